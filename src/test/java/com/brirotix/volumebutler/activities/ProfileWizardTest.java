/*
 * Robolectric tests that drive the profile wizards through their own views. Values are set
 * directly on the widgets, Next is clicked page by page, and the outcome is read back from
 * ProfileStore and DefaultProfileLookup. The tests cover adding from the profile list, editing an
 * existing profile, refusing to save without a name, and both ways out of the first-install
 * wizard. The main looper is idled after each step so that work posted by the activities has run
 * before the next check.
 */
package com.brirotix.volumebutler.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.fragments.ProfilesFragment;
import com.brirotix.volumebutler.model.Profile;
import com.brirotix.volumebutler.storage.ProfileStore;
import com.brirotix.volumebutler.utils.ContextKeeper;
import com.brirotix.volumebutler.utils.DefaultProfileLookup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProfileWizardTest {

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(ContextKeeper.class);
    }

    /**
     * Takes the activity through its start-up lifecycle with the given intent, then runs posted
     * tasks so the first page is ready.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Taps Next until the wizard finishes (or stays on its last page). */
    private static void finish(Activity activity, int pages) {
        // Idling after each click lets the next page settle before the following click; clicks
        // past the last page are simply sent.
        for (int i = 0; i < pages; i++) {
            activity.findViewById(R.id.next_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void pickIcon(Activity activity, String name) {
        GridView grid = activity.findViewById(R.id.gridview);
        // Under Robolectric the grid has no size until it is measured and laid out, and without a
        // layout it creates no child views to search.
        grid.measure(1000, 1000);
        grid.layout(0, 0, 1000, 1000);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Icons are matched by the tag on their image view, which holds the icon name. Only
            // children created by the 1000 x 1000 layout are searched.
            if (name.equals(grid.getChildAt(i).findViewById(R.id.iv_icon).getTag())) {
                grid.performItemClick(grid.getChildAt(i), i, 0);
            }
        }
    }

    @Test
    public void aProfileAddedThroughTheWizardIsStoredWithItsValuesAndListed() {
        // The event type given to the picker must come through unchanged in the wizard intent, as
        // the next assertion checks.
        Intent pickerIntent = ProfilePickerActivity.companion.createIntent(RuntimeEnvironment.getApplication(), 1);
        ProfilePickerActivity picker = open(ProfilePickerActivity.class, pickerIntent);
        ProfilesFragment list = (ProfilesFragment) picker.getSupportFragmentManager().findFragmentById(R.id.container);
        list.onAddItem();
        // The wizard start is taken from the shadow, not launched, and then built by hand below.
        Intent wizardIntent = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(1, wizardIntent.getIntExtra("eventType", 0));

        X_CreateProfileActivity wizard = open(X_CreateProfileActivity.class, wizardIntent);
        ((SeekBar) wizard.findViewById(R.id.sb_media)).setProgress(5);
        ((SeekBar) wizard.findViewById(R.id.sb_ringer)).setProgress(0);
        ((CheckBox) wizard.findViewById(R.id.cb_vibrate_when_ringing)).setChecked(true);
        ((CheckBox) wizard.findViewById(R.id.cb_vibrate_when_possible)).setChecked(true);
        // performClick runs the radio button's click handling, not just its checked state.
        wizard.findViewById(R.id.rb_priority).performClick();
        ((EditText) wizard.findViewById(R.id.profileName)).setText("Work");
        pickIcon(wizard, "zz_ic_action_mustache");
        finish(wizard, 5);

        // isFinishing shows that the wizard closed itself after saving.
        assertTrue(wizard.isFinishing());
        List<Profile> stored = ProfileStore.getProfiles(wizard);
        assertEquals(1, stored.size());
        Profile p = stored.get(0);
        assertEquals("Work", p.name);
        assertEquals("zz_ic_action_mustache", p.icon);
        assertEquals(5, p.mediaVolume);
        assertEquals(0, p.ringVolume);
        // With both vibrate boxes ticked, the stored vibrate value is 1 and vibrateWhenRinging is
        // true.
        assertEquals(1, p.vibrate);
        assertTrue(p.vibrateWhenRinging);
        assertEquals(NotificationManager.INTERRUPTION_FILTER_PRIORITY, p.dndMode);
        // The newly added profile is also recorded as the default profile.
        assertEquals(p.id, DefaultProfileLookup.getDefaultProfileId(wizard));

        // The wizard's result is handed back to the picker by hand, because separately built
        // activities do not pass results to each other. The list shows the profile only after
        // this.
        shadowOf(picker).receiveResult(wizardIntent, shadowOf(wizard).getResultCode(), shadowOf(wizard).getResultIntent());
        assertEquals(1, list.getProfilesAdapter().getItemCount());
        assertEquals("Work", list.getProfilesAdapter().getItem(0).name);
    }

    @Test
    public void editingTheNameKeepsTheOtherFields() {
        Profile p = new Profile();
        p.name = "Night";
        p.icon = "zz_ic_action_volume_vibrate";
        p.mediaVolume = 3;
        p.alarmVolume = 6;
        p.vibrate = 1;
        p.vibrateWhenRinging = true;
        p.ringtoneUri = "content://media/internal/audio/media/7";
        p.dndMode = NotificationManager.INTERRUPTION_FILTER_ALARMS;
        ProfileStore.insert(RuntimeEnvironment.getApplication(), p);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), X_CreateProfileActivity.class);
        intent.putExtra("eventType", 2);
        // The existing profile goes in the item extra with event type 2, and every field set above
        // must survive the edit.
        intent.putExtra("item", p);
        X_CreateProfileActivity wizard = open(X_CreateProfileActivity.class, intent);
        ((EditText) wizard.findViewById(R.id.profileName)).setText("Late night");
        // Opens the sound picker and cancels it, to show that a cancelled pick leaves the stored
        // ringtone unchanged.
        wizard.findViewById(R.id.btn_profile_sound).performClick();
        shadowOf(wizard).receiveResult(shadowOf(wizard).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        finish(wizard, 5);

        List<Profile> stored = ProfileStore.getProfiles(wizard);
        assertEquals(1, stored.size());
        Profile q = stored.get(0);
        assertEquals("Late night", q.name);
        // The same id and a stored count of one show that the profile was updated, not stored
        // again as a copy.
        assertEquals(p.id, q.id);
        assertEquals(p.icon, q.icon);
        assertEquals(3, q.mediaVolume);
        assertEquals(6, q.alarmVolume);
        assertEquals(1, q.vibrate);
        assertTrue(q.vibrateWhenRinging);
        assertEquals("content://media/internal/audio/media/7", q.ringtoneUri);
        assertEquals(NotificationManager.INTERRUPTION_FILTER_ALARMS, q.dndMode);
    }

    @Test
    public void withoutANameNothingIsStored() {
        X_CreateProfileActivity wizard = open(X_CreateProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), X_CreateProfileActivity.class).putExtra("eventType", 1));
        // With an empty name the wizard stays open and nothing is written.
        finish(wizard, 5);
        assertFalse(wizard.isFinishing());
        assertEquals(0, ProfileStore.getProfiles(wizard).size());
    }

    @Test
    public void skipOnTheFirstInstallWizardStoresOneDefaultProfileAndReturnsOk() {
        X_FirstInstallActivity wizard = open(X_FirstInstallActivity.class, new Intent());
        // On the first-install wizard the previous button serves as skip, as the test name and
        // assertions show.
        wizard.findViewById(R.id.prev_button).performClick();

        assertTrue(wizard.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(wizard).getResultCode());
        List<Profile> stored = ProfileStore.getProfiles(wizard);
        assertEquals(1, stored.size());
        // Skipping still leaves exactly one stored profile, and that profile is recorded as the
        // default.
        assertEquals(stored.get(0).id, DefaultProfileLookup.getDefaultProfileId(wizard));
    }

    @Test
    public void theFirstInstallWizardStoresTheEnteredProfileAndReturnsOk() {
        X_FirstInstallActivity wizard = open(X_FirstInstallActivity.class, new Intent());
        ((EditText) wizard.findViewById(R.id.profileName)).setText("Home");
        finish(wizard, 5);

        assertTrue(wizard.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(wizard).getResultCode());
        assertEquals("Home", ProfileStore.getProfiles(wizard).get(0).name);
    }
}
