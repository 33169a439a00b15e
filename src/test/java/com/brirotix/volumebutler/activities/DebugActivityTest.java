/*
 * Robolectric tests of the debug screen. The first stores a profile, a default profile, a schedule
 * and a log line, then checks that the screen shows the log and that clearing the database from
 * the menu removes all of them. The second checks that sharing hands a chooser three attachments,
 * writes a database copy and logs a schedule dump. ContextKeeper is registered as a content
 * provider before each test so that code reading its context finds one.
 */
package com.brirotix.volumebutler.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.model.Profile;
import com.brirotix.volumebutler.model.Schedule;
import com.brirotix.volumebutler.storage.ProfileStore;
import com.brirotix.volumebutler.storage.ScheduleRepository;
import com.brirotix.volumebutler.utils.ContextKeeper;
import com.brirotix.volumebutler.utils.DefaultProfileLookup;
import com.brirotix.volumebutler.utils.Logger;
import com.brirotix.volumebutler.utils.LogFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(ContextKeeper.class);
    }

    @Test
    public void showsTheLogAndClearDatabaseLeavesAnEmptyDatabase() {
        Profile profile = new Profile();
        profile.name = "Home";
        ProfileStore.insert(context, profile);
        // A default profile gives the clear step one more thing to remove; hasDefaultProfile is
        // checked afterwards.
        DefaultProfileLookup.setDefaultProfile(context, profile.id);
        ScheduleRepository.insert(context, new Schedule());
        LogFile.log("debug line");

        DebugActivity activity = Robolectric.buildActivity(DebugActivity.class).setup().get();
        assertTrue(((TextView) activity.findViewById(R.id.fileText)).getText().toString().contains("debug line"));
        // Only the start of the action bar title is compared with the debug label.
        assertTrue(activity.getSupportActionBar().getTitle().toString().startsWith(context.getString(R.string.common_debug)));

        // Runs the clear-database menu action through the activity's menu handling.
        shadowOf(activity).clickMenuItem(R.id.menu_clear_db);
        assertEquals(0, ProfileStore.getProfiles(context).size());
        assertEquals(0, ScheduleRepository.getAll(context).size());
        assertFalse(DefaultProfileLookup.hasDefaultProfile(context));
        // Inserting again shows that the cleared database still accepts writes, not just that it
        // is empty.
        ProfileStore.insert(context, profile);
        assertEquals(1, ProfileStore.getProfiles(context).size());
    }
    @Test
    public void shareSendsTheLogTheDatabaseCopyAndThePreferences() throws Exception {
        Schedule schedule = new Schedule();
        schedule.name = "Nights";
        schedule.enabled = true;
        schedule.monday = true;
        ScheduleRepository.insert(context, schedule);
        DebugActivity activity = Robolectric.buildActivity(DebugActivity.class).setup().get();

        shadowOf(activity).clickMenuItem(R.id.menu_share);
        Intent chooser = null;
        // The share result does not arrive at once. The loop runs queued main-looper tasks every 5
        // ms until an activity start is recorded or 30 seconds pass. On timeout chooser stays null
        // and the next line fails.
        for (long end = System.currentTimeMillis() + 30000; chooser == null && System.currentTimeMillis() < end; Thread.sleep(5)) {
            shadowOf(Looper.getMainLooper()).idle();
            chooser = shadowOf(activity).getNextStartedActivity();
        }
        // The chooser wraps the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The three streams are the log, the database copy and the preferences, as the test name
        // lists them.
        assertEquals(3, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        // The database copy is written into the log directory and must not be empty.
        assertTrue(new File(Logger.getLogDirectory(), "VolumeButlerDatabase").length() > 0);
        // Checks the exact dump format: the weekday heading, then the schedule's id and name.
        assertTrue(LogFile.readLog().contains("** MONDAY **\n-- Profile: (" + schedule.id + " = Nights)"));
    }
}
