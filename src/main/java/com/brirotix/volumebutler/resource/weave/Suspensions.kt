/*
 * Runs coroutine blocks on the main thread and lets them suspend while work runs on an AsyncTask
 * thread. weave starts an AndroidCoroutine at once. tryWeave only pairs a new coroutine with its
 * block; catch_ then sets the handler before starting it. Inside a block, inBackground suspends
 * until BackgroundTask resumes it from onPostExecute, and onUI posts work to the handler without
 * waiting.
 */
package com.brirotix.volumebutler.resource.weave

import android.os.AsyncTask
import kotlinx.coroutines.experimental.AbstractCoroutine
import kotlinx.coroutines.experimental.CancellableContinuation
import kotlinx.coroutines.experimental.CoroutineStart
import kotlinx.coroutines.experimental.android.HandlerContext
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.handleCoroutineException
import kotlinx.coroutines.experimental.suspendCancellableCoroutine
import java.util.concurrent.CancellationException
import kotlin.coroutines.experimental.CoroutineContext

/**
 * Base for coroutines that hand work to a background thread and back to the UI. A set onException
 * replaces the default failure handling in AndroidCoroutine.
 * (Kotlin form of resource/extensions/WeaveCoroutine.java.)
 */
abstract class WeaveCoroutine(coroutineContext: CoroutineContext) : AbstractCoroutine<Unit>(coroutineContext, true) {
    /** Null until set. While null, failures use the default coroutine exception handling. */
    var onException: ((Throwable) -> Unit)? = null

    /** Runs the block in the background and hands its result to the suspended caller. */
    abstract suspend fun <T> inBackground(block: () -> T): T

    /** Runs block on the UI context without suspending the caller. */
    abstract fun onUI(block: () -> Unit)
}

/**
 * A WeaveCoroutine that runs UI blocks by posting to a handler context and background blocks on an
 * AsyncTask.
 */
class AndroidCoroutine(private val handlerContext: HandlerContext = UI) : WeaveCoroutine(handlerContext) {

    /**
     * Called when the coroutine ends with an error or a cancellation; it picks between the
     * caller's handler and the library's default handling.
     */
    override fun onCompletedExceptionally(exception: Throwable) {
        val handler = onException
        if (handler != null) {
            // Cancellation is not a failure here, so onException never receives it.
            if (exception !is CancellationException) {
                exception.printStackTrace()
                handler(exception)
            }
        } else {
            // With no handler set, the error goes to the library's coroutine exception handling
            // for this context.
            handleCoroutineException(handlerContext, exception)
        }
    }

    /**
     * Suspends the caller; the continuation is resumed later on the main thread by
     * BackgroundTask.onPostExecute.
     */
    override suspend fun <T> inBackground(block: () -> T): T = suspendCancellableCoroutine { cont ->
        val task = BackgroundTask(cont, block)
        // Cancel the background task once the continuation is cancelled.
        cont.invokeOnCompletion { if (cont.isCancelled) task.cancel(true) }
        // The cancellation hook is attached before the task starts, so cancelling the coroutine at
        // any point while the task runs also cancels the task.
        task.execute()
    }

    override fun onUI(block: () -> Unit) {
        // Posts the block rather than running it inline, so it runs later even when called from
        // the main thread.
        handlerContext.dispatch(handlerContext, Runnable { block() })
    }
}

/**
 * Runs block on an AsyncTask worker and resumes the continuation with its result (or its failure)
 * on the main thread.
 */
private class BackgroundTask<T>(val continuation: CancellableContinuation<T>, val block: () -> T) : AsyncTask<Void, Void, T>() {
    /**
     * Written on the worker thread and read in onPostExecute on the main thread, after AsyncTask
     * hands over the result.
     */
    private var error: Throwable? = null

    override fun doInBackground(vararg params: Void?): T? = try {
        block()
    } catch (e: Throwable) {
        error = e
        null
    }

    @Suppress("UNCHECKED_CAST")
    override fun onPostExecute(result: T?) {
        val e = error
        // error is checked first, so a block that returned null still resumes with null; the cast
        // is unchecked because T may be nullable.
        if (e != null) continuation.resumeWithException(e) else continuation.resume(result as T)
    }
}

/**
 * Pairs a coroutine that has not started with its block, so catch_ can attach the exception
 * handler before starting it.
 */
class TryWeave(val coroutine: WeaveCoroutine, val block: suspend WeaveCoroutine.() -> Unit)

/** Wraps the block together with a new [AndroidCoroutine]; the coroutine is started by [catch_]. */
fun Any.tryWeave(block: suspend WeaveCoroutine.() -> Unit): TryWeave = TryWeave(AndroidCoroutine(UI), block)

/** Sets the exception handler of a [tryWeave] and starts its coroutine. */
infix fun TryWeave.catch_(onException: (Throwable) -> Unit): WeaveCoroutine {
    /**
     * Set before start, so no failure of the block can end the coroutine before the handler is in
     * place.
     */
    coroutine.onException = onException
    coroutine.start(CoroutineStart.DEFAULT, coroutine, block)
    return coroutine
}

/** The same as [catch_], called as `catch_(tryWeave { }, { })`. */
@JvmName("catchOf")
fun catch_(tryWeave: TryWeave, onException: (Throwable) -> Unit): WeaveCoroutine = tryWeave.catch_(onException)

/** Launches a new weave coroutine that runs the given block. */
fun weave(block: suspend WeaveCoroutine.() -> Unit): WeaveCoroutine {
    val coroutine = AndroidCoroutine(UI)
    // Starts at once with no onException, so failures take the default path in
    // onCompletedExceptionally.
    coroutine.start(CoroutineStart.DEFAULT, coroutine, block)
    return coroutine
}
