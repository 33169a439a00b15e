/*
 * Drives the two older engines directly. QueueQuickService applies a quick's profile and sets an
 * alarm that QuickReceiver handles. RestoreSchedules sets schedule alarms that ScheduleReceiver
 * handles. Each service's onHandleIntent is called through reflection, so it runs on the test
 * thread. The alarm's saved intent is then delivered to the matching receiver. setUp makes Home
 * the current profile, so the tests can check that the old profile is restored.
 */
package com.brirotix.volumebutler.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.brirotix.volumebutler.model.Profile;
import com.brirotix.volumebutler.model.ProfileConstants;
import com.brirotix.volumebutler.model.Quick;
import com.brirotix.volumebutler.model.Schedule;
import com.brirotix.volumebutler.receivers.QuickReceiver;
import com.brirotix.volumebutler.schedules.RestoreSchedules;
import com.brirotix.volumebutler.schedules.ScheduleReceiver;
import com.brirotix.volumebutler.storage.ProfileStore;
import com.brirotix.volumebutler.storage.QuickStore;
import com.brirotix.volumebutler.storage.ScheduleRepository;
import com.brirotix.volumebutler.utils.ContextKeeper;
import com.brirotix.volumebutler.utils.CurrentProfile;
import com.brirotix.volumebutler.utils.DefaultProfileLookup;
import com.brirotix.volumebutler.utils.ProfileApplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

/** The older versions' engines: QueueQuickService + QuickReceiver, RestoreSchedules + ScheduleReceiver. */
@RunWith(RobolectricTestRunner.class)
public class OlderAlarmPairsTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private Profile home;
    private Profile work;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(ContextKeeper.class);
        home = new Profile();
        home.name = "Home";
        ProfileStore.insert(context, home);
        work = new Profile();
        work.name = "Work";
        ProfileStore.insert(context, work);
        // Home becomes the current profile, so there is a profile for the quick's alarm to
        // restore.
        new ProfileApplier().apply(home, ProfileConstants.ApplyMode.NONE);
    }

    private Intent nextAlarm() {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // There is no null check here, so a test that reads this with no alarm set fails with a
        // NullPointerException.
        return shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent();
    }

    @Test
    public void queuedQuickAppliesItsProfileAndItsAlarmRestoresThePreviousOne() {
        Quick quick = new Quick(null, null, work.id, true, 0, 1, 0L, null);
        QuickStore.insert(context, quick);
        // Calling onHandleIntent directly runs the work at once on this thread, with an empty
        // intent.
        ReflectionHelpers.callInstanceMethod(Robolectric.setupService(QueueQuickService.class), "onHandleIntent",
                ReflectionHelpers.ClassParameter.from(Intent.class, new Intent()));
        assertEquals(work.id, CurrentProfile.getCurrentId());

        // Delivering the quick's alarm should switch back to Home and disable the quick.
        new QuickReceiver().onReceive(context, nextAlarm());
        assertEquals(home.id, CurrentProfile.getCurrentId());
        assertFalse(QuickStore.getQuick(context, quick.id).enabled);
    }

    @Test
    public void restoredScheduleAlarmAppliesItsProfileAtStartAndTheDefaultAtEnd() {
        DefaultProfileLookup.setDefaultProfile(context, home.id);
        // Two hours ahead, wrapping at midnight, keeps the start alarm in the future.
        int hour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 2) % 24;
        Schedule s = new Schedule(null, "Office", null, true, hour, 0, (hour + 1) % 24, 0, true, true, true, true, true, true, true);
        s.profileId = work.id;
        ScheduleRepository.insert(context, s);
        ReflectionHelpers.callInstanceMethod(Robolectric.setupService(RestoreSchedules.class), "onHandleIntent",
                ReflectionHelpers.ClassParameter.from(Intent.class, new Intent()));

        Intent start = nextAlarm();
        assertEquals(s.id, start.getStringExtra("scheduleID"));
        new ScheduleReceiver().onReceive(context, start);
        assertEquals(work.id, CurrentProfile.getCurrentId());
        // The copied intent with isStartTime set to false plays the end alarm, which should apply
        // the default profile, Home.
        new ScheduleReceiver().onReceive(context, new Intent(start).putExtra("isStartTime", false));
        assertEquals(home.id, CurrentProfile.getCurrentId());
    }
}
