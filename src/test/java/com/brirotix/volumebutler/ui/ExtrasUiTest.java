/*
 * Robolectric tests of ExtrasFragment hosted in a bare AppCompatActivity: its driving and
 * volume-lock check boxes and the profile pickers behind them. They also cover the lock
 * notification and the receiver that turns the lock off, and ShortcutsActivity. A picker round
 * trip is simulated in pick: the button is clicked, the test checks that ProfilePickerActivity was
 * started for a result, then calls onActivityResult with the chosen Profile under the "item"
 * extra. Stored settings are read back through Preferences, and the active profile through
 * CurrentProfile.
 */
package com.brirotix.volumebutler.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.CheckBox;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.activities.ProfilePickerActivity;
import com.brirotix.volumebutler.fragments.ExtrasFragment;
import com.brirotix.volumebutler.jobs.SchedulesAlarmReceiver;
import com.brirotix.volumebutler.model.Profile;
import com.brirotix.volumebutler.model.ProfileConstants;
import com.brirotix.volumebutler.model.Schedule;
import com.brirotix.volumebutler.receivers.VolumeLockReceiver;
import com.brirotix.volumebutler.shortcuts.ShortcutsActivity;
import com.brirotix.volumebutler.storage.ProfileStore;
import com.brirotix.volumebutler.storage.ScheduleRepository;
import com.brirotix.volumebutler.utils.ContextKeeper;
import com.brirotix.volumebutler.utils.CurrentProfile;
import com.brirotix.volumebutler.utils.Preferences;
import com.brirotix.volumebutler.utils.ProfileApplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ExtrasUiTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private AppCompatActivity host;
    private ExtrasFragment fragment;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(ContextKeeper.class);
        // setup() takes the host through create, start and resume, so the fragment can be
        // committed with commitNow and its view exists before any test touches it.
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        fragment = ExtrasFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    /** Taps the profile button, checks the picker opened, and hands the profile back. */
    private void pick(int buttonId, int requestCode, Profile profile) {
        // If the button does not start an activity for a result, the next call returns null and
        // the test fails right here.
        fragment.getView().findViewById(buttonId).performClick();
        Intent picker = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(ProfilePickerActivity.class.getName(), picker.getComponent().getClassName());
        // The result is handed straight to onActivityResult rather than routed from the started
        // activity, so the request code passed in must be the one the fragment checks for that
        // button.
        fragment.onActivityResult(requestCode, Activity.RESULT_OK, new Intent().putExtra("item", profile));
    }

    @Test
    public void drivingSwitchAndProfileAreStored() {
        Profile car = NotificationRulesUiTest.profile("Car");
        // Each click toggles the stored flag; the second click further down turns it off again.
        fragment.getView().findViewById(R.id.cb_driving).performClick();
        assertTrue(Preferences.getInstance().getBoolean("motionDrivingOnOff", false));
        pick(R.id.btn_profile_driving, 1928, car);
        assertEquals(car.id, Preferences.getInstance().getString("motionDrivingProifleId", ""));
        assertEquals("Car", ((Button) fragment.getView().findViewById(R.id.btn_profile_driving)).getText().toString());

        // A cancelled result with no data must leave the stored driving profile id unchanged.
        fragment.onActivityResult(1928, Activity.RESULT_CANCELED, null);
        assertEquals(car.id, Preferences.getInstance().getString("motionDrivingProifleId", ""));
        fragment.getView().findViewById(R.id.cb_driving).performClick();
        assertFalse(Preferences.getInstance().getBoolean("motionDrivingOnOff", true));
    }

    @Test
    public void volumeLockShowsItsNotificationWhoseActionTurnsItOff() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A lock profile is picked before the box is ticked; ticking must store the flag and post
        // exactly one notification.
        pick(R.id.btn_volume_lock, 1929, NotificationRulesUiTest.profile("Lock"));
        fragment.getView().findViewById(R.id.cb_volume_lock).performClick();
        assertTrue(Preferences.getInstance().getBoolean("lockOnOff", false));
        assertEquals(1, shadowOf(manager).getAllNotifications().size());

        // The receiver gets the DISABLE action directly, and idling the main looper runs any work
        // it posted before the flag, the notification count and the check box are read.
        new VolumeLockReceiver().onReceive(context, new Intent("com.example.volumebutlerextras.ACTION_VOLUME_LOCK").putExtra("do", "DISABLE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Preferences.getInstance().getBoolean("lockOnOff", true));
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
        assertFalse(((CheckBox) fragment.getView().findViewById(R.id.cb_volume_lock)).isChecked());
    }

    @Test
    public void theVolumeLockHoldsItsProfileUntilUnticked() {
        // Media volumes of 3 and 12 make the music stream show which of the two profiles is
        // actually in force.
        Profile lock = NotificationRulesUiTest.profile("Lock");
        lock.mediaVolume = 3;
        ProfileStore.update(context, lock);
        Profile loud = NotificationRulesUiTest.profile("Loud");
        loud.mediaVolume = 12;
        ProfileStore.update(context, loud);
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        pick(R.id.btn_volume_lock, 1929, lock);
        fragment.getView().findViewById(R.id.cb_volume_lock).performClick();
        // Ticking the lock applies its profile at once, both as the current id and on the music
        // stream.
        assertEquals(lock.id, CurrentProfile.getCurrentId());
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        Schedule office = new Schedule(null, "Office", null, true, 9, 0, 17, 0, true, true, true, true, true, true, true);
        office.profileId = loud.id;
        ScheduleRepository.insert(context, office);
        // The schedule's start alarm is delivered straight to SchedulesAlarmReceiver; while the
        // lock is on it must change neither the current profile nor the music volume.
        new SchedulesAlarmReceiver().onReceive(context, new Intent().putExtra("scheduleID", office.id).putExtra("isStartTime", true));
        assertEquals(lock.id, CurrentProfile.getCurrentId());
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Unticking releases the lock, after which an explicit apply of the loud profile takes
        // effect.
        fragment.getView().findViewById(R.id.cb_volume_lock).performClick();
        new ProfileApplier().apply(loud, ProfileConstants.ApplyMode.NONE);
        assertEquals(loud.id, CurrentProfile.getCurrentId());
        assertEquals(12, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void theShortcutsScreenReturnsAShortcutForAPickedProfile() {
        // The button only starts ShortcutsActivity from the host; that activity is then built on
        // its own with the ACTION_CREATE_SHORTCUT intent a launcher would send.
        fragment.getView().findViewById(R.id.ib_shortcuts).performClick();
        assertEquals(ShortcutsActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        Profile quiet = NotificationRulesUiTest.profile("Quiet");
        ShortcutsActivity shortcuts = Robolectric.buildActivity(ShortcutsActivity.class,
                new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get();
        shortcuts.findViewById(R.id.ib_single_profile).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(shortcuts).getNextStartedActivityForResult();
        // receiveResult delivers the picked profile as if the picker had returned, after which the
        // activity must report RESULT_OK with a result intent and be finishing.
        shadowOf(shortcuts).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("item", quiet));

        assertEquals(Activity.RESULT_OK, shadowOf(shortcuts).getResultCode());
        assertTrue(shortcuts.isFinishing());
        assertTrue(shadowOf(shortcuts).getResultIntent() != null);
    }

    @Test
    public void withoutALauncherRequestTheVolumeLockShortcutIsPinned() {
        // Built with no ACTION_CREATE_SHORTCUT intent, the volume-lock button must pin a shortcut
        // through ShortcutManager, checked by its id.
        ShortcutsActivity shortcuts = Robolectric.buildActivity(ShortcutsActivity.class).setup().get();
        shortcuts.findViewById(R.id.ib_volume_lock).performClick();
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        assertEquals("volumeLockShortcut", manager.getPinnedShortcuts().get(0).getId());
    }
}
