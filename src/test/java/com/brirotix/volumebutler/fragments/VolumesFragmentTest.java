/*
 * Tests the volume sliders screen, VolumesFragment, hosted in a plain AppCompatActivity and run
 * against Robolectric's AudioManager. The show helper first sets whether the device reports
 * telephony. It then adds the fragment and lays out the whole window, so the sliders have a real
 * width for touch events. The tests check that a slider reads and writes its stream volume, that
 * the settings broadcast refreshes the sliders, and that rows hide according to a stored
 * preference and the telephony feature.
 */
package com.brirotix.volumebutler.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.utils.ContextKeeper;
import com.brirotix.volumebutler.utils.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VolumesFragmentTest {

    /**
     * The action of the broadcast that makes the fragment reload the sliders. The test also passes
     * this same string as the receiver permission when sending it.
     */
    private static final String ACTION = "com.brirotix.volumebutler.SETTINGS_CHANGED_BROADCAST";
    private AudioManager audio;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(ContextKeeper.class);
        audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
    }

    private View show(boolean phone) {
        // The telephony feature is set before the activity and fragment are built, and each show
        // builds new ones, so the second call in rowsFollowTheSettingsAndTheDevice sees the
        // changed feature.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, phone);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, VolumesFragment.newInstance()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // Lays out the window's root and not just one row, so every container and slider gets
        // measured.
        View root = activity.findViewById(R.id.media_container).getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1000, 2000);
        return root;
    }

    @Test
    public void releasingTheMediaSliderSetsTheMediaVolume() {
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        SeekBar media = show(true).findViewById(R.id.sb_media);
        // The slider starts at the stream's current value, 3, and its maximum matches the music
        // stream's maximum volume.
        assertEquals(3, media.getProgress());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), media.getMax());

        long now = SystemClock.uptimeMillis();
        // The touch lands one pixel inside the right edge, so the down and up events drag the
        // slider to its maximum. After the release, the music stream is expected to be at that
        // maximum.
        float x = media.getWidth() - 1;
        media.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        media.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 5, 0));

        assertEquals(media.getMax(), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void theSettingsBroadcastRefreshesTheSliders() {
        View root = show(true);
        // The alarm stream is changed after the fragment is showing, so only the broadcast can
        // bring the new value 2 into the slider.
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 2, 0);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ACTION), ACTION);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((SeekBar) root.findViewById(R.id.sb_alarm)).getProgress());
    }

    @Test
    public void rowsFollowTheSettingsAndTheDevice() {
        // With systemVolumeExist false, the system row is hidden even on a phone. The speakerphone
        // row is also expected to be hidden while the ring row stays visible.
        Preferences.getInstance().putBoolean("systemVolumeExist", false);
        View root = show(true);
        assertEquals(View.GONE, root.findViewById(R.id.system_container).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.ring_container).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.speakerphone_container).getVisibility());

        // Without telephony, the ring and in-call rows are hidden, and the fragment is expected to
        // store ringerAndNotificationVolumesMerged as true.
        root = show(false);
        assertEquals(View.GONE, root.findViewById(R.id.ring_container).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.incall_container).getVisibility());
        assertTrue(Preferences.getInstance().getBoolean("ringerAndNotificationVolumesMerged", false));
    }
}
