/*
 * Tests the quick-schedule screens: the create wizard, the picker activity and the drawer list
 * fragment. Setup stores two profiles, Home and Work, and one quick named "Meeting" that refers to
 * Work and is created with enabled false. The helpers that lay out views, pick a profile and
 * finish the wizard come from SchedulesScreenTest, and the job-service binding comes from
 * SchedulesAndQuicksTest. The last test follows the quick from its start through the shortcut
 * action, which makes Work current and enables the quick, to its stop from the list, which brings
 * Home back.
 */
package com.brirotix.volumebutler.fragments;

import static com.brirotix.volumebutler.fragments.SchedulesScreenTest.finish;
import static com.brirotix.volumebutler.fragments.SchedulesScreenTest.layout;
import static com.brirotix.volumebutler.fragments.SchedulesScreenTest.pickProfile;
import static com.brirotix.volumebutler.jobs.SchedulesAndQuicksTest.bindJobService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.activities.QuickSchedulePickerActivity;
import com.brirotix.volumebutler.activities.X_CreateQuickActivity;
import com.brirotix.volumebutler.jobs.QuickSchedulesJob;
import com.brirotix.volumebutler.model.Profile;
import com.brirotix.volumebutler.model.ProfileConstants;
import com.brirotix.volumebutler.model.Quick;
import com.brirotix.volumebutler.resource.AppShortcutManager;
import com.brirotix.volumebutler.shortcuts.QuickScheduleStartupActivity;
import com.brirotix.volumebutler.storage.ProfileStore;
import com.brirotix.volumebutler.storage.QuickStore;
import com.brirotix.volumebutler.utils.ContextKeeper;
import com.brirotix.volumebutler.utils.CurrentProfile;
import com.brirotix.volumebutler.utils.ProfileApplier;

import antistatic.spinnerwheel.AbstractWheel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuickScreenTest {

    private final android.app.Application context = RuntimeEnvironment.getApplication();
    private Profile home;
    private Profile work;
    private Quick quick;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(ContextKeeper.class);
        home = new Profile();
        home.name = "Home";
        ProfileStore.insert(context, home);
        work = new Profile();
        work.name = "Work";
        ProfileStore.insert(context, work);
        quick = new Quick(null, null, work.id, false, 0, 1, 0L, null);
        quick.name = "Meeting";
        QuickStore.insert(context, quick);
    }

    @Test
    public void theWizardStoresProfileAndDuration() {
        AppCompatActivity activity = Robolectric.buildActivity(X_CreateQuickActivity.class).setup().get();
        layout(activity.getWindow().getDecorView());
        // pickProfile taps row 0 of the profile page, and the assertions below expect that row to
        // be Home.
        pickProfile(activity);
        ((AbstractWheel) activity.findViewById(R.id.hour)).setCurrentItem(1);
        ((AbstractWheel) activity.findViewById(R.id.minute1)).setCurrentItem(3);
        ((AbstractWheel) activity.findViewById(R.id.minute2)).setCurrentItem(0);
        // finish types the name on the name page and presses next four times to reach the end of
        // the wizard.
        finish(activity, "Lunch");

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Quick saved = shadowOf(activity).getResultIntent().getParcelableExtra("item");
        // Reloads the quick from the store by the returned id, so the assertions check what was
        // saved and not only the parcel in the result.
        saved = QuickStore.getQuick(context, saved.id);
        assertEquals("Lunch", saved.name);
        assertEquals(home.id, saved.profileId);
        // With the wheels at hour 1 and minute digits 3 and 0, the test expects the duration split
        // into volume = 1 (hours) and ringMode = 30 (minutes).
        assertEquals(1, saved.volume);
        assertEquals(30, saved.ringMode);
        // A quick created by the wizard is stored switched off until it is started.
        assertFalse(saved.enabled);
    }

    /**
     * The intent's action decides what a tap does: with a null action the picker returns the
     * tapped quick as a result, and with the shortcut action it starts the quick.
     */
    private RecyclerView picker(String action) {
        Intent intent = new Intent(context, QuickSchedulePickerActivity.class).setAction(action);
        Activity activity = Robolectric.buildActivity(QuickSchedulePickerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.listView);
        layout(list);
        return list;
    }

    @Test
    public void thePickerReturnsTheTappedQuick() {
        RecyclerView list = picker(null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity activity = (Activity) list.getContext();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(quick.id, ((Quick) shadowOf(activity).getResultIntent().getParcelableExtra("item")).id);
    }

    /** The shortcut's action starts the quick; a tap on the running quick restores the previous profile. */
    @Test
    public void theShortcutStartsTheQuickAndTappingItInTheListStopsIt() throws InterruptedException {
        // Home is applied first, so there is a previous profile for the later stop to restore.
        new ProfileApplier().apply(home, ProfileConstants.ApplyMode.NONE);
        RecyclerView list = picker(AppShortcutManager.QUICK_SCHEDULES_ACTION);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // With the shortcut action, the tap starts QuickScheduleStartupActivity instead of setting
        // a result. Robolectric does not launch started activities, so the test builds that
        // activity from the captured intent.
        Intent start = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(QuickScheduleStartupActivity.class.getName(), start.getComponent().getClassName());
        Robolectric.buildActivity(QuickScheduleStartupActivity.class, start).setup();
        assertEquals(work.id, CurrentProfile.getCurrentId());
        assertTrue(QuickStore.getQuick(context, quick.id).enabled);

        // The drawer list: tapping the running quick stops it through its job.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Hosts the drawer fragment in a plain AppCompatActivity and commits it at once, so its
        // list exists for the layout below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, QuickFragment.newInstance()).commitNow();
        // The job service is bound before the tap because, per the comment above, the stop is
        // carried out through QuickSchedulesJob.
        bindJobService(QuickSchedulesJob.class);
        layout(host.getWindow().getDecorView());
        list = host.findViewById(R.id.listView);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The stop finishes asynchronously. The loop idles the main looper every 5 ms until Home
        // is current again or 5 seconds pass, and the assertions below then report a stop that
        // never happened.
        long end = System.currentTimeMillis() + 5000;
        while (!home.id.equals(CurrentProfile.getCurrentId()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals(home.id, CurrentProfile.getCurrentId());
        assertFalse(QuickStore.getQuick(context, quick.id).enabled);
    }
}
