/*
 * Base for coroutines that hold an optional exception handler and give subclasses two hooks:
 * running a block in the background while the caller is suspended, and posting a block to the UI.
 * The handler is only stored here. AndroidCoroutine's completion handling reads it and uses the
 * default coroutine exception handling when it is null.
 */
package com.brirotix.volumebutler.resource.extensions;

import kotlin.Unit;
import kotlin.coroutines.experimental.Continuation;
import kotlin.coroutines.experimental.CoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.experimental.AbstractCoroutine;

public abstract class WeaveCoroutine extends AbstractCoroutine<Unit> {
    private Function1<? super Throwable, Unit> onException;

    public final Function1<Throwable, Unit> getOnException() {
        return (Function1<Throwable, Unit>) this.onException;
    }

    public final void setOnException(Function1<? super Throwable, Unit> onException) {
        this.onException = onException;
    }

    /**
     * Runs the block in the background and hands its result to the suspended caller.
     */
    public abstract <T> Object inBackground(Function0<? extends T> block, Continuation<? super T> continuation) throws Throwable;

    public abstract void onUI(Function0<Unit> block);

    public WeaveCoroutine(CoroutineContext coroutineContext) {
        super(coroutineContext, true);
        Intrinsics.checkParameterIsNotNull(coroutineContext, "coroutineContext");
    }
}
