package com.brirotix.volumebutler.resource.extensions;

import kotlin.Unit;
import kotlin.coroutines.experimental.Continuation;
import kotlin.coroutines.experimental.CoroutinesKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.experimental.CoroutineStart;
import kotlinx.coroutines.experimental.Job;
import kotlinx.coroutines.experimental.android.HandlerContextKt;

/**
 * Entry points that create weave coroutines on the UI context and start them.
 */
public final class SuspensionsKt {
    /**
     * Sets the exception handler of a [tryWeave] and starts its coroutine.
     * @param onException lambda to be used if an exception is thrown within [tryWeave].
     * @return the started [WeaveCoroutine].
     */
    public static final WeaveCoroutine catch_(TryWeave $receiver, Function1<? super Throwable, Unit> onException) {
        Intrinsics.checkParameterIsNotNull($receiver, "$receiver");
        Intrinsics.checkParameterIsNotNull(onException, "onException");
        // The handler is set before the start, so a failure raised while starting still finds
        // onException.
        $receiver.getCoroutine().setOnException(onException);
        // Ties the coroutine to the UI context's job when there is one. A null parent leaves it
        // unparented.
        $receiver.getCoroutine().initParentJob((Job) HandlerContextKt.getUI().get(Job.Key));
        // Uses the coroutine itself as the completion, so afterCompletion sees the block's
        // outcome.
        CoroutinesKt.startCoroutine($receiver.getBlock(), $receiver.getCoroutine(), (Continuation) $receiver.getCoroutine());
        return $receiver.getCoroutine();
    }

    /**
     * Wraps the block together with a new [AndroidCoroutine]; the coroutine is started by [catch_].
     * @return the wrapped block as a [TryWeave].
     */
    public static final TryWeave tryWeave(Object $receiver,
            Function2<? super WeaveCoroutine, ? super Continuation<? super Unit>, ? extends Object> block) {
        Intrinsics.checkParameterIsNotNull($receiver, "$receiver");
        Intrinsics.checkParameterIsNotNull(block, "block");
        // Nothing runs yet. The block starts only when catch_ is called on the returned TryWeave.
        return new TryWeave((WeaveCoroutine) (new AndroidCoroutine(HandlerContextKt.getUI())), block);
    }

    /**
     * Launches a new weave coroutine that runs the given block.
     * @return the new AndroidCoroutine as a [Job].
     */
    public static final Job weave(Function2<? super WeaveCoroutine, ? super Continuation<? super Unit>, ? extends Object> block) {
        Intrinsics.checkParameterIsNotNull(block, "block");
        WeaveCoroutine coroutine = (WeaveCoroutine) (new AndroidCoroutine(HandlerContextKt.getUI()));
        // Without a parent job, cancelling anything else never cancels this coroutine.
        coroutine.initParentJob((Job) HandlerContextKt.getUI().get(Job.Key));
        // Default start dispatches block through the UI context instead of running it inline.
        CoroutineStart.DEFAULT.invoke(block, (WeaveCoroutine) coroutine, (Continuation) coroutine);
        return (Job) coroutine;
    }
}
