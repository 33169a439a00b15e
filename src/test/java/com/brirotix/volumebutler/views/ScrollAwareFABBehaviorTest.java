/*
 * Runs ScrollAwareFABBehavior under Robolectric. A nested scroll that consumes 10 pixels downward
 * must leave the button GONE, and one that consumes -10 upward must make it VISIBLE again. No
 * coordinator layout is passed, and the button is both the child and the target.
 */
package com.brirotix.volumebutler.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.FloatingActionButton;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.brirotix.volumebutler.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScrollAwareFABBehaviorTest {

    @Test
    public void scrollingDownHidesTheButtonAndScrollingUpShowsIt() {
        FloatingActionButton fab = new FloatingActionButton(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        ScrollAwareFABBehavior behavior = new ScrollAwareFABBehavior(fab.getContext(), null);

        behavior.onNestedScroll(null, fab, fab, 0, 10, 0, 0);
        // Lets main-thread work, delayed work included, run for two seconds first, so a hide that
        // completes late still counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, fab.getVisibility());

        behavior.onNestedScroll(null, fab, fab, 0, -10, 0, 0);
        // There is no idling here, so the button must be VISIBLE as soon as the call returns.
        assertEquals(View.VISIBLE, fab.getVisibility());
    }
}
