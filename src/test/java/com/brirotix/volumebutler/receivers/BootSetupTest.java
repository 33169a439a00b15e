/*
 * Checks what happens on boot and on package replacement. InitReceiver and BootReceiver should set
 * the alarm of each enabled schedule and start a setup job that copies the device's default
 * ringtone into profiles that have none. setUp stores one profile and binds InitializeSetupJob, so
 * the job can run within the test. runSetupJob then polls until the ringtone appears.
 */
package com.brirotix.volumebutler.receivers;

import static com.brirotix.volumebutler.jobs.SchedulesAndQuicksTest.bindJobService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;

import com.brirotix.volumebutler.jobs.InitializeSetupJob;
import com.brirotix.volumebutler.model.Profile;
import com.brirotix.volumebutler.model.Schedule;
import com.brirotix.volumebutler.storage.ProfileStore;
import com.brirotix.volumebutler.storage.ScheduleRepository;
import com.brirotix.volumebutler.utils.ContextKeeper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class BootSetupTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private Profile work;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(ContextKeeper.class);
        work = new Profile();
        work.name = "Work";
        ProfileStore.insert(context, work);
        bindJobService(InitializeSetupJob.class);
    }

    private Schedule schedule(boolean enabled) {
        // Two hours ahead, wrapping at midnight, so the alarm is always in the future. For
        // example, 23:xx gives 1 and ends at 2:00.
        int hour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 2) % 24;
        Schedule s = new Schedule(null, "Office", null, enabled, hour, 0, (hour + 1) % 24, 0,
                true, true, true, true, true, true, true);
        s.profileId = work.id;
        ScheduleRepository.insert(context, s);
        return s;
    }

    private Intent nextAlarm() {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Returns null when no alarm is set; otherwise returns the intent saved in the next
        // alarm's PendingIntent.
        return shadowOf(alarms).peekNextScheduledAlarm() == null ? null
                : shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent();
    }

    /** Lets the setup job run in the background until the profile has a ringtone (or 20 s pass). */
    private void runSetupJob() throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        // The job writes the ringtone in the background, so this waits up to 20 s, draining the
        // main looper every 5 ms.
        while (ProfileStore.getProfile(context, work.id).ringtoneUri == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    @Test
    public void bootCompletedSetsTheAlarmOfTheEnabledScheduleAndFillsMissingRingtones() throws InterruptedException {
        Schedule on = schedule(true);
        // This becomes the ringtone that the setup job should copy into the Work profile, whose
        // ringtoneUri starts out null.
        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, Uri.parse("content://media/ring/7"));

        new InitReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));

        Intent alarm = nextAlarm();
        assertNotNull(alarm);
        assertEquals(on.id, alarm.getStringExtra("scheduleID"));
        runSetupJob();
        assertEquals("content://media/ring/7", ProfileStore.getProfile(context, work.id).ringtoneUri);
    }

    @Test
    public void anUpdateRunsTheSetupAndOtherActionsDoNothing() {
        Schedule on = schedule(true);
        // SCREEN_ON has to leave the alarms untouched; MY_PACKAGE_REPLACED has to do the same work
        // as a boot.
        new InitReceiver().onReceive(context, new Intent(Intent.ACTION_SCREEN_ON));
        assertNull(nextAlarm());
        new InitReceiver().onReceive(context, new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        assertEquals(on.id, nextAlarm().getStringExtra("scheduleID"));
    }

    @Test
    public void aDisabledScheduleGetsNoAlarm() {
        schedule(false);
        // BootReceiver is also checked, and it must skip a schedule stored with enabled set to
        // false.
        new BootReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(nextAlarm());
    }
}
