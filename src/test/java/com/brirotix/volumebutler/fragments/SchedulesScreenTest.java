/*
 * Tests the schedule creation wizard and the schedule list fragment, and provides the static
 * helpers layout, page, pickProfile and finish that QuickScreenTest imports. Each test starts with
 * one stored profile, Work, and stores schedules directly through the schedule helper when it
 * needs them. Wizard tests find controls on each page by id, then press next until the wizard
 * ends. List tests host SchedulesFragment in a plain activity, where row 0 is the default-profile
 * row and stored schedules follow it. Alarms are read back through Robolectric's AlarmManager
 * shadow.
 */
package com.brirotix.volumebutler.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.activities.ProfilePickerActivity;
import com.brirotix.volumebutler.activities.X_CreateScheduleActivity;
import com.brirotix.volumebutler.model.Profile;
import com.brirotix.volumebutler.model.Schedule;
import com.brirotix.volumebutler.storage.ProfileStore;
import com.brirotix.volumebutler.storage.ScheduleRepository;
import com.brirotix.volumebutler.utils.ContextKeeper;
import com.brirotix.volumebutler.utils.DefaultProfileLookup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SchedulesScreenTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private Profile work;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(ContextKeeper.class);
        work = new Profile();
        work.name = "Work";
        ProfileStore.insert(context, work);
    }

    /**
     * Exact 1000x2000 specs give every view a real size, so RecyclerViews create holders for their
     * rows. The idle afterwards runs anything posted during measure and layout.
     */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 2000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first fragment of the given type in the activity's fragment manager. If none
     * matches, it throws an AssertionError carrying the type's simple name, which fails the test
     * with that name.
     */
    static <T extends Fragment> T page(AppCompatActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError(type.getSimpleName());
    }

    /** Picks the first profile on the wizard's profile page. */
    static void pickProfile(AppCompatActivity activity) {
        RecyclerView list = page(activity, X_CreateFragment_SelectProfile.class).getView().findViewById(R.id.listView);
        layout(list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    static void finish(AppCompatActivity activity, String name) {
        ((EditText) page(activity, X_CreateFragment_Name.class).getView().findViewById(R.id.name)).setText(name);
        // Four presses of next carry the wizard from its current page to the end. Both the
        // schedule wizard and the quick wizard rely on this count.
        for (int i = 0; i < 4; i++) activity.findViewById(R.id.next_button).performClick();
    }

    private static Schedule schedule(String profileId, int startHour, boolean enabled) {
        // The schedule runs for one hour, from startHour:00 to startHour+1:00, so starts at 8 and
        // 12 give two distinct schedules.
        Schedule s = new Schedule(null, "Gym", null, enabled, startHour, 0, startHour + 1, 0, true, true, true, true, true, true, true);
        s.profileId = profileId;
        ScheduleRepository.insert(RuntimeEnvironment.getApplication(), s);
        return s;
    }

    private AlarmManager alarms() {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    @Test
    public void theWizardStoresProfileDaysAndTimesAndSetsTheAlarm() throws Exception {
        // The "eventType" extra is set to 1 for the wizard activity.
        AppCompatActivity activity = Robolectric.buildActivity(X_CreateScheduleActivity.class,
                new Intent(context, X_CreateScheduleActivity.class).putExtra("eventType", 1)).setup().get();
        layout(activity.getWindow().getDecorView());
        pickProfile(activity);
        // Toggles Sunday and Wednesday only; the saved day flags are checked below, with Monday
        // expected to stay off.
        activity.findViewById(R.id.tb_sun).performClick();
        activity.findViewById(R.id.tb_wed).performClick();
        Fragment dateTime = page(activity, X_CreateFragment_DateTime.class);
        // The times are set by calling the page's private listener fields through reflection, as
        // the time picker dialog would on confirm, without driving the dialog itself.
        Object start = ReflectionHelpers.getField(dateTime, "startTimeListener");
        Object end = ReflectionHelpers.getField(dateTime, "endTimeListener");
        ((com.sleepbot.datetimepicker.time.TimePickerDialog.OnTimeSetListener) start).onTimeSet(null, 9, 15);
        ((com.sleepbot.datetimepicker.time.TimePickerDialog.OnTimeSetListener) end).onTimeSet(null, 17, 30);
        finish(activity, "Office");

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Schedule saved = ScheduleRepository.getByName(context, "Office");
        assertEquals(work.id, saved.profileId);
        assertTrue(saved.enabled && saved.sunday && saved.wednesday && !saved.monday);
        // The times are compared as minutes since midnight: 9*60+15 = 555 and 17*60+30 = 1050.
        assertEquals(9 * 60 + 15, saved.startHour * 60 + saved.startMinute);
        assertEquals(17 * 60 + 30, saved.endHour * 60 + saved.endMinute);
        // Unwraps the next scheduled alarm's PendingIntent to the intent it was made from, and
        // checks that it carries the new schedule's id as "scheduleID".
        Intent alarm = shadowOf(shadowOf(alarms()).peekNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(saved.id, alarm.getStringExtra("scheduleID"));
    }

    @Test
    public void theWizardWithoutTimesStoresNothing() {
        // This wizard is built without the eventType extra and gets no times. Finishing it must
        // store nothing and must leave the activity open.
        AppCompatActivity activity = Robolectric.buildActivity(X_CreateScheduleActivity.class).setup().get();
        layout(activity.getWindow().getDecorView());
        pickProfile(activity);
        activity.findViewById(R.id.tb_mon).performClick();
        finish(activity, "Nothing");
        assertNull(ScheduleRepository.getByName(context, "Nothing"));
        assertFalse(activity.isFinishing());
    }

    private AppCompatActivity showList() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, SchedulesFragment.Companion.newInstance()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        layout(host.getWindow().getDecorView());
        return host;
    }

    @Test
    public void theDefaultRowComesFirstAndIsChangedThroughThePicker() {
        schedule(work.id, 8, true);
        AppCompatActivity host = showList();
        RecyclerView list = host.findViewById(R.id.listView);
        // One stored schedule gives two rows, because the default row always comes first.
        assertEquals(2, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping the default row starts ProfilePickerActivity for a result, captured here from
        // the shadow.
        Intent picker = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(ProfilePickerActivity.class.getName(), picker.getComponent().getClassName());
        Fragment fragment = host.getSupportFragmentManager().getFragments().get(0);
        // Robolectric does not deliver the result back, so it is handed to the fragment directly,
        // with request code 1004 and Work as the "item" extra. The fragment is expected to save
        // Work as the default profile.
        fragment.onActivityResult(1004, Activity.RESULT_OK, new Intent().putExtra("item", work));
        assertEquals(work.id, DefaultProfileLookup.getDefaultProfileId(context));
    }

    @Test
    public void theFreeLimitCountsSchedulesNotTheDefaultRow() {
        schedule(work.id, 8, true);
        AppCompatActivity host = showList();
        Fragment fragment = host.getSupportFragmentManager().getFragments().get(0);
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.menu_add));
        assertEquals(X_CreateScheduleActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        schedule(work.id, 12, true);
        host = showList();
        fragment = host.getSupportFragmentManager().getFragments().get(0);
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.menu_add));
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void switchingAScheduleOffClearsItsAlarm() {
        Schedule s = schedule(work.id, 8, true);
        // Schedules the alarms for the stored enabled schedule, so there is an alarm for the
        // switch to clear.
        com.brirotix.volumebutler.jobs.ProfileScheduler.schedule(context);
        assertNotNull(shadowOf(alarms()).peekNextScheduledAlarm());
        AppCompatActivity host = showList();
        RecyclerView list = host.findViewById(R.id.listView);
        ((CheckBox) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cb_onOff)).performClick();
        assertFalse(ScheduleRepository.getSchedule(context, s.id).enabled);
        assertNull(shadowOf(alarms()).peekNextScheduledAlarm());
    }
}
