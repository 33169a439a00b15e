/*
 * Connects one block to a suspended continuation through AsyncTask. The worker stores any failure
 * in the error field, and the post-execute step reads it to resume with either the value or the
 * exception.
 */
package com.brirotix.volumebutler.resource.extensions;

import android.os.AsyncTask;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.experimental.CancellableContinuation;

/**
 * Runs block on an AsyncTask worker and resumes the continuation with its result (or its failure)
 * on the main thread.
 */
public final class BackgroundTask extends AsyncTask {
    final CancellableContinuation continuation;
    final Function0 block;
    private Throwable error;

    BackgroundTask(CancellableContinuation continuation, Function0 block) {
        this.continuation = continuation;
        this.block = block;
    }

    @Override
    public Object doInBackground(Object[] params) {
        // The untyped override only casts the arguments and forwards them, so the block runs in
        // one place.
        Void[] voidParams = (Void[]) params;
        return this.doInBackground(voidParams);
    }

    protected Object doInBackground(Void... params) {
        Intrinsics.checkParameterIsNotNull(params, "params");
        try {
            return this.block.invoke();
        } catch (Throwable e) {
            this.error = e;
            return null;
        }
    }

    /**
     * AsyncTask calls onCancelled instead of this method on a cancelled task, so a cancelled task
     * does not resume the continuation here.
     */
    @Override
    protected void onPostExecute(Object result) {
        if (this.error != null) {
            this.continuation.resumeWithException(this.error);
        } else {
            this.continuation.resume(result);
        }
    }
}
