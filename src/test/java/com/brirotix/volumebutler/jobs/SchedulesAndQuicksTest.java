/*
 * Runs the schedule and quick-profile engines end to end on Robolectric: it stores profiles and
 * schedules, lets the scheduler set alarms, reads the pending broadcast back from the shadow
 * AlarmManager, and delivers it by hand to the receiver that would get it. Quick runs go through
 * the job dispatcher, so bindJobService must run first to make the job service reachable.
 * idleUntil then drains the main looper until the current profile changes. setUp makes Home the
 * default profile, and the tests check that ending a schedule or a quick falls back to it.
 */
package com.brirotix.volumebutler.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.brirotix.volumebutler.model.Profile;
import com.brirotix.volumebutler.model.ProfileConstants;
import com.brirotix.volumebutler.model.Quick;
import com.brirotix.volumebutler.model.Schedule;
import com.brirotix.volumebutler.receivers.QuickScheduleNotificationReceiver;
import com.brirotix.volumebutler.storage.ProfileStore;
import com.brirotix.volumebutler.storage.QuickStore;
import com.brirotix.volumebutler.storage.ScheduleRepository;
import com.brirotix.volumebutler.utils.ContextKeeper;
import com.brirotix.volumebutler.utils.CurrentProfile;
import com.brirotix.volumebutler.utils.DefaultProfileLookup;
import com.brirotix.volumebutler.utils.ProfileApplier;
import com.firebase.jobdispatcher.JobAlarmReceiver;
import com.firebase.jobdispatcher.JobService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SchedulesAndQuicksTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private Profile home;
    private Profile work;

    @Before
    public void setUp() {
        // Every test registers ContextKeeper as a content provider before it touches storage, so
        // that provider is in place before any store is used.
        Robolectric.setupContentProvider(ContextKeeper.class);
        home = profile("Home");
        work = profile("Work");
        DefaultProfileLookup.setDefaultProfile(context, home.id);
    }

    private Profile profile(String name) {
        Profile p = new Profile();
        p.name = name;
        ProfileStore.insert(context, p);
        return p;
    }

    /**
     * The end hour wraps past midnight, so a start at 23 ends at 0:30. When everyDay is false,
     * only the last day flag stays true, and the Sunday test relies on that flag.
     */
    private Schedule schedule(int startHour, boolean everyDay) {
        Schedule s = new Schedule(null, "Office", null, true, startHour, 0, (startHour + 1) % 24, 30,
                everyDay, everyDay, everyDay, everyDay, everyDay, everyDay, true);
        s.profileId = work.id;
        ScheduleRepository.insert(context, s);
        return s;
    }

    private ShadowAlarmManager.ScheduledAlarm nextAlarm() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
    }

    /** The alarm's broadcast as it arrives when due (created a minute earlier). */
    private Intent fired(ShadowAlarmManager.ScheduledAlarm alarm) {
        // Copying the intent leaves the PendingIntent's saved intent unchanged, so one alarm can
        // be fired more than once.
        Intent intent = new Intent(shadowOf(alarm.operation).getSavedIntent());
        return intent.putExtra("timeCreated", System.currentTimeMillis() - 60000);
    }

    private void idleUntil(String profileId) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        // Polls for at most 5 s, sleeping 5 ms between main-looper drains, because the switch is
        // finished off the test thread. On timeout it returns quietly and leaves the failure to
        // the assertion that follows.
        while (!profileId.equals(CurrentProfile.getCurrentId()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    @Test
    public void scheduleAlarmAppliesItsProfileAtStartAndTheDefaultAtEnd() {
        // Starting two hours from now keeps the alarm in the future. At 22:xx the start wraps to
        // hour 0, which an every-day schedule still reaches tomorrow.
        Schedule s = schedule((Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 2) % 24, true);
        ProfileScheduler.schedule(context);

        ShadowAlarmManager.ScheduledAlarm alarm = nextAlarm();
        assertNotNull(alarm);
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        Intent start = fired(alarm);
        assertEquals(s.id, start.getStringExtra("scheduleID"));
        assertTrue(start.getBooleanExtra("isStartTime", false));

        new SchedulesAlarmReceiver().onReceive(context, start);
        assertEquals(work.id, CurrentProfile.getCurrentId());

        // The same broadcast with isStartTime set to false plays the end alarm, which should
        // switch back to the default profile chosen in setUp.
        new SchedulesAlarmReceiver().onReceive(context, start.putExtra("isStartTime", false));
        assertEquals(home.id, CurrentProfile.getCurrentId());
    }

    @Test
    public void aSundayOnlyScheduleFiresOnSunday() {
        schedule(10, false);
        ProfileScheduler.schedule(context);

        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(nextAlarm().getTriggerAtMs());
        assertEquals(Calendar.SUNDAY, at.get(Calendar.DAY_OF_WEEK));
        assertTrue(at.get(Calendar.HOUR_OF_DAY) == 10 || at.get(Calendar.HOUR_OF_DAY) == 11);
    }

    private Quick runQuick() {
        // Applies Home first so there is a previous profile for the quick to restore later.
        new ProfileApplier().apply(home, ProfileConstants.ApplyMode.NONE);
        Quick quick = new Quick(null, null, work.id, true, 0, 1, 0L, null);
        QuickStore.insert(context, quick);
        QuickSchedulesJob.triggerDueQuicks();
        assertEquals(work.id, CurrentProfile.getCurrentId());
        bindJobService(QuickSchedulesJob.class);
        return quick;
    }

    /**
     * Binds the job service for its own jobs only, as the dispatcher binds it. Its background part
     * runs on the main thread, so it ends within the test.
     */
    public static void bindJobService(Class<? extends JobService> job) {
        Application context = RuntimeEnvironment.getApplication();
        // AsyncTask work then runs inline on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // When the dispatcher's execute intent names this job, bindService returns the binder of a
        // real service instance created here.
        shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.firebase.jobdispatcher.ACTION_EXECUTE").setClassName(context, job.getName()),
                new ComponentName(context, job), Robolectric.setupService(job).onBind(null));
    }

    @Test
    public void quickRunRestoresThePreviousProfileWhenItsTimeIsUp() throws InterruptedException {
        Quick quick = runQuick();
        // The alarm left by the quick run reaches JobAlarmReceiver, which leads to the bound job.
        // The restore finishes later, so the test polls for it.
        new JobAlarmReceiver().onReceive(context, fired(nextAlarm()));

        idleUntil(home.id);
        assertEquals(home.id, CurrentProfile.getCurrentId());
        assertFalse(QuickStore.getQuick(context, quick.id).enabled);
    }

    @Test
    public void stopFromTheNotificationRestoresAtOnce() throws InterruptedException {
        Quick quick = runQuick();
        // The notification action asks to disable this quick by its id. Like the timed end, it
        // should restore Home and mark the quick disabled.
        new QuickScheduleNotificationReceiver().onReceive(context,
                new Intent("com.example.volumebutlerextras.ACTION_QUICK_SCHEDULE").putExtra("do", "DISABLE").putExtra("quickID", quick.id));

        idleUntil(home.id);
        assertEquals(home.id, CurrentProfile.getCurrentId());
        assertFalse(QuickStore.getQuick(context, quick.id).enabled);
    }
}
