/*
 * Checks that failures inside a tryWeave block, including ones thrown inside inBackground, reach
 * the catch_ handler. It also checks that a value from an earlier inBackground call comes back
 * first. The handler is called later through the main looper, so each test polls until it has run.
 */
package com.brirotix.volumebutler.resource.weave

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WeaveTest {

    /**
     * Waits at most 5 s, draining the main looper and sleeping 5 ms each time. It ends quietly on
     * timeout, and the assertions report any failure.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    @Test
    fun failureInBlockReachesCatch() {
        var caught: Throwable? = null
        tryWeave { throw IllegalStateException("boom") } catch_ { caught = it }
        idleUntil { caught != null }
        assertEquals("boom", caught?.message)
    }

    @Test
    fun backgroundResultThenBackgroundFailureReachesCatch() {
        var result = 0
        var caught: Throwable? = null
        // Called in plain function form rather than the infix form. The first background call must
        // give its result (21 * 2 = 42) before the second one throws.
        catch_(tryWeave {
            result = inBackground { 21 * 2 }
            inBackground<Unit> { throw IllegalArgumentException("bg") }
        }, { caught = it })
        idleUntil { caught != null }
        assertEquals(42, result)
        assertEquals("bg", caught?.message)
    }
}
