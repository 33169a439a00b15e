package com.brirotix.volumebutler.resource.extensions;

import kotlin.Unit;
import kotlin.coroutines.experimental.Continuation;
import kotlin.coroutines.experimental.CoroutineContext;
import kotlin.coroutines.experimental.jvm.internal.CoroutineIntrinsics;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.experimental.CancellableContinuation;
import kotlinx.coroutines.experimental.CancellableContinuationImpl;
import kotlinx.coroutines.experimental.CoroutineExceptionHandlerKt;
import kotlinx.coroutines.experimental.Job;
import kotlinx.coroutines.experimental.JobSupport;
import kotlinx.coroutines.experimental.android.HandlerContext;
import kotlinx.coroutines.experimental.android.HandlerContextKt;

import java.util.concurrent.CancellationException;

/**
 * A WeaveCoroutine that runs UI blocks by posting to a handler context and background blocks on an
 * AsyncTask.
 */
public final class AndroidCoroutine extends WeaveCoroutine {
    private final HandlerContext handlerContext;

    /**
     * Creates a new instance of {@link AndroidCoroutine} bound to the UI handler context.
     */
    public AndroidCoroutine() {
        // The no-argument form uses the main-thread UI context.
        this(HandlerContextKt.getUI());
    }

    /**
     * Creates a new instance of {@link AndroidCoroutine}.
     *
     * @param handlerContext the handler context used for UI execution blocks.
     */
    public AndroidCoroutine(HandlerContext handlerContext) {
        super((CoroutineContext) handlerContext);
        Intrinsics.checkParameterIsNotNull(handlerContext, "handlerContext");
        this.handlerContext = handlerContext;
    }

    @Override
    protected void afterCompletion(Object state, int mode) {
        // Normal completion needs nothing here. Only a failed state is handled.
        if (state instanceof JobSupport.CompletedExceptionally) {
            /*If an exception function has been defined in order to handle exceptions,
            it is used instead of the default handling.*/
            if (getOnException() != null) {
                // Cancellation is not a failure here, so onException never receives a
                // CancellationException.
                if (!(((JobSupport.CompletedExceptionally) state).getException() instanceof CancellationException)) {
                    Job parent = (Job) getContext().get(Job.Key);
                    // The parent job gets the failure first. If it cancels, the local handler is
                    // skipped. With no parent, the local handler always runs.
                    boolean isCancelled = parent != null ? parent.cancel(((JobSupport.CompletedExceptionally) state).getException()) : false;
                    if (!isCancelled) {
                        ((JobSupport.CompletedExceptionally) state).getException().printStackTrace();
                        if (getOnException() != null) {
                            getOnException().invoke(((JobSupport.CompletedExceptionally) state).getException());
                        }
                    }
                }
            } else {
                // Without onException, every failure, cancellation included, goes to the standard
                // coroutine exception handling for this context.
                CoroutineExceptionHandlerKt.handleCoroutineException(this.handlerContext, ((JobSupport.CompletedExceptionally) state).getException());
            }
        }
    }

    /**
     * Launches new background task with asyncTask.
     *
     * @param block the block to be executed in the background.
     * @return the result of the background task.
     */
    @Override
    public <T> Object inBackground(Function0<? extends T> block, Continuation<? super T> continuation) throws Throwable {
        // Suspends the caller until block finishes on an AsyncTask worker. The result is delivered
        // through onPostExecute, so the caller resumes on the main thread.
        Continuation cont = CoroutineIntrinsics.normalizeContinuation(continuation);
        // Create a cancellable continuation.
        CancellableContinuationImpl cancellable = new CancellableContinuationImpl(cont, 1);
        cancellable.initCancellability();
        CancellableContinuation cancellableContinuation = (CancellableContinuation) cancellable;

        BackgroundTask backgroundTask = new BackgroundTask(cancellableContinuation, block);
        // Cancel the background task once the continuation is cancelled.
        cancellableContinuation.invokeOnCompletion((Function1) (new CancelOnCompletion(cancellableContinuation, backgroundTask)), true);

        // Each call starts a new AsyncTask, and AsyncTask.execute is meant to be called from the
        // main thread.
        backgroundTask.execute(new Void[0]);

        // Returns the suspension marker while the task runs. The real value arrives later through
        // resume.
        return cancellable.getResult();
    }

    /**
     * Handles actions on the UI thread.
     *
     * @param block the block to execute on the UI thread.
     */
    @Override
    public void onUI(Function0<Unit> block) {
        Intrinsics.checkParameterIsNotNull(block, "block");

        // Posts to the handler's thread even when already on it, so block runs later rather than
        // inline.
        handlerContext.dispatch((CoroutineContext) handlerContext, (Runnable) (new UiRunnable(block)));
    }
}
