/*
 * Follows one ring of the circles widget from tap to result. Clicking the media ring in the
 * rendered widget must start WidgetCirclesPopup with the ring's view id as resId. Releasing the
 * popup's seek bar must set the music stream to the bar's progress. The app button must start
 * InitActivity and finish the popup.
 */
package com.brirotix.volumebutler.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.SeekBar;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.activities.InitActivity;
import com.brirotix.volumebutler.utils.ContextKeeper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WidgetCirclesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(ContextKeeper.class);
    }

    @Test
    public void aRingOpensItsPopupWhichSetsTheStreamOnReleaseAndOpensTheApp() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        int widgetId = widgets.createWidget(WidgetCircles4x1.class, R.layout.widget_circles_4x1);
        // Lets main-thread work posted while the widget is created run first, so the rendered view
        // is in place before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        widgets.getViewFor(widgetId).findViewById(R.id.ib_media).performClick();
        // Each getNextStartedActivity call takes the oldest started intent, so this call gets the
        // popup and the later one gets the app.
        Intent popupIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WidgetCirclesPopup.class.getName(), popupIntent.getComponent().getClassName());
        assertEquals(R.id.ib_media, popupIntent.getIntExtra("resId", 0));

        WidgetCirclesPopup popup = Robolectric.buildActivity(WidgetCirclesPopup.class, popupIntent).setup().get();
        SeekBar bar = popup.findViewById(R.id.seekbar);
        bar.setProgress(3);
        // setProgress sends no touch events, so the release is delivered by hand; progress 3 must
        // become music volume 3.
        popup.onStopTrackingTouch(bar);
        assertEquals(3, ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));

        popup.findViewById(R.id.appButton).performClick();
        assertEquals(InitActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(popup.isFinishing());
    }
}
