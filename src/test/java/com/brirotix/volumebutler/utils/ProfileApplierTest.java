/*
 * Robolectric tests of ProfileApplier and FeatureLimits. Applying a stored profile must set each
 * audio stream, the ringer mode, the current profile id and an applied counter, and must record
 * one history entry. The Do Not Disturb filter may only change when notification policy access is
 * granted. storedProfile builds the profile for both applier tests, varying only its DND mode.
 */
package com.brirotix.volumebutler.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;

import com.brirotix.volumebutler.model.History;
import com.brirotix.volumebutler.model.Profile;
import com.brirotix.volumebutler.model.ProfileConstants;
import com.brirotix.volumebutler.storage.HistoryController;
import com.brirotix.volumebutler.storage.ProfileStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProfileApplierTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Robolectric creates no manifest providers; on a device ContextKeeper starts before the app.
        Robolectric.setupContentProvider(ContextKeeper.class);
    }

    /**
     * Distinct volumes per stream let each assertion tell the streams apart, and ringVolume 0 with
     * vibrate 1 is expected to yield RINGER_MODE_VIBRATE.
     */
    private Profile storedProfile(int dndMode) {
        Profile p = new Profile();
        p.name = "Meeting";
        p.systemVolume = 1;
        p.ringVolume = 0;
        p.vibrate = 1;
        p.notificationVolume = 2;
        p.mediaVolume = 3;
        p.alarmVolume = 4;
        p.inCallVolume = 2;
        p.dndMode = dndMode;
        ProfileStore.insert(context, p);
        return p;
    }

    @Test
    public void applyingAStoredProfileSetsVolumesRingerAndRecordsHistory() {
        Profile p = storedProfile(0);
        // apply takes the stored profile id, an event type and an apply mode, and returns a flag
        // the test expects to be true here.
        assertTrue(new ProfileApplier().apply(p.id, ProfileConstants.getChargingEventType(), ProfileConstants.ApplyMode.CONNECT));

        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(1, am.getStreamVolume(AudioManager.STREAM_SYSTEM));
        assertEquals(0, am.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals(2, am.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
        assertEquals(3, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(4, am.getStreamVolume(AudioManager.STREAM_ALARM));
        assertEquals(2, am.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, am.getRingerMode());
        assertEquals(p.id, CurrentProfile.getCurrentId());
        // The applied counter starts at 0 in a fresh test, so one apply must leave it at 1.
        assertEquals(1, Preferences.getInstance().getInt(ProfileApplier.Keys.appliedCountKey(), 0));

        // The single history entry keeps the profile id in note and the event type in startVolume.
        List<History> history = HistoryController.getAll(context);
        assertEquals(1, history.size());
        assertEquals(p.id, history.get(0).note);
        assertEquals(ProfileConstants.getChargingEventType(), history.get(0).startVolume);
    }

    @Test
    public void doNotDisturbChangesOnlyWithAccess() {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Profile p = storedProfile(NotificationManager.INTERRUPTION_FILTER_ALARMS);

        // Without policy access the filter must stay at INTERRUPTION_FILTER_ALL even though the
        // profile asks for alarms only; once access is granted the same apply must set it.
        shadowOf(nm).setNotificationPolicyAccessGranted(false);
        new ProfileApplier().apply(p.id, ProfileConstants.getDefaultEventType(), ProfileConstants.ApplyMode.NONE);
        assertEquals(NotificationManager.INTERRUPTION_FILTER_ALL, nm.getCurrentInterruptionFilter());

        shadowOf(nm).setNotificationPolicyAccessGranted(true);
        new ProfileApplier().apply(p.id, ProfileConstants.getDefaultEventType(), ProfileConstants.ApplyMode.NONE);
        assertEquals(NotificationManager.INTERRUPTION_FILTER_ALARMS, nm.getCurrentInterruptionFilter());
    }

    @Test
    public void aFreeLimitRefusesTheNextItemWhileUnpaid() {
        // For schedules, isWithinLimit must accept a count of 1 and refuse 2 until
        // setPremium(true), after which 2 is accepted.
        assertTrue(FeatureLimits.isWithinLimit(FeatureLimits.FragmentType.SCHEDULES, 1));
        assertEquals(false, FeatureLimits.isWithinLimit(FeatureLimits.FragmentType.SCHEDULES, 2));
        FeatureLimits.setPremium(true);
        assertTrue(FeatureLimits.isWithinLimit(FeatureLimits.FragmentType.SCHEDULES, 2));
    }
}
