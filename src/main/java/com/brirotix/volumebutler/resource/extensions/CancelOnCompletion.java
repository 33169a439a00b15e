/*
 * Completion callback on a continuation that cancels the AsyncTask, allowing interruption, only
 * when the continuation ended by cancellation. Normal completion leaves the task alone.
 */
package com.brirotix.volumebutler.resource.extensions;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import kotlinx.coroutines.experimental.CancellableContinuation;

final class CancelOnCompletion extends Lambda implements Function1 {
    final CancellableContinuation $cont;
    final BackgroundTask task;

    CancelOnCompletion(CancellableContinuation cancellableContinuation, BackgroundTask bgTask) {
        super(1);
        $cont = cancellableContinuation;
        task = bgTask;
    }

    @Override
    public Object invoke(Object cause) {
        // The cause is passed along, but the decision depends on the continuation's state, not on
        // the cause.
        cancelIfCancelled((Throwable) cause);
        return Unit.INSTANCE;
    }

    public final void cancelIfCancelled(Throwable it) {
        if ($cont.isCancelled()) {
            this.task.cancel(true);
        }
    }
}
