/*
 * Runs CreateScheduleActivity through the current wizard pages using helpers from
 * SchedulesScreenTest, namely layout, pickProfile, page and finish. It sets the start and end
 * times by calling the date-time page's private listeners through reflection, without opening the
 * time pickers. The schedule is then read back by name and its profile, days, enabled flag and
 * times are checked.
 */
package com.brirotix.volumebutler.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.activities.CreateScheduleActivity;
import com.brirotix.volumebutler.model.Profile;
import com.brirotix.volumebutler.model.Schedule;
import com.brirotix.volumebutler.storage.ProfileStore;
import com.brirotix.volumebutler.storage.ScheduleRepository;
import com.brirotix.volumebutler.utils.ContextKeeper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The older schedule wizard (CreateScheduleActivity) on the current pages. */
@RunWith(RobolectricTestRunner.class)
public class OlderScheduleWizardTest {

    @Test
    public void theOlderWizardStoresTheEnteredSchedule() {
        Context context = RuntimeEnvironment.getApplication();
        // The content provider is set up before any store call, and "Home" is stored before the
        // activity starts, so the profile list has an entry to pick.
        Robolectric.setupContentProvider(ContextKeeper.class);
        Profile home = new Profile();
        home.name = "Home";
        ProfileStore.insert(context, home);

        // setup runs the activity through its creation lifecycle so its views exist before the
        // SchedulesScreenTest helpers use them.
        AppCompatActivity activity = Robolectric.buildActivity(CreateScheduleActivity.class).setup().get();
        SchedulesScreenTest.layout(activity.getWindow().getDecorView());
        SchedulesScreenTest.pickProfile(activity);
        activity.findViewById(R.id.tb_mon).performClick();
        Fragment dateTime = SchedulesScreenTest.page(activity, X_CreateFragment_DateTime.class);
        ((com.sleepbot.datetimepicker.time.TimePickerDialog.OnTimeSetListener) ReflectionHelpers.getField(dateTime, "startTimeListener")).onTimeSet(null, 7, 5);
        ((com.sleepbot.datetimepicker.time.TimePickerDialog.OnTimeSetListener) ReflectionHelpers.getField(dateTime, "endTimeListener")).onTimeSet(null, 8, 45);
        // finish names the schedule "Morning", which is the key used to read it back below.
        SchedulesScreenTest.finish(activity, "Morning");

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Schedule saved = ScheduleRepository.getByName(context, "Morning");
        assertEquals(home.id, saved.profileId);
        // Only Monday was toggled, so Sunday must stay false while the schedule is saved enabled.
        assertTrue(saved.enabled && saved.monday && !saved.sunday);
        // Comparing minutes since midnight checks hour and minute together: 7 * 60 + 5 = 425 for
        // the start and 8 * 60 + 45 = 525 for the end.
        assertEquals(7 * 60 + 5, saved.startHour * 60 + saved.startMinute);
        assertEquals(8 * 60 + 45, saved.endHour * 60 + saved.endMinute);
    }
}
