/*
 * Robolectric tests of the settings screens. They check that switches and a spinner write
 * preferences that CallPrefs and DefaultProfileLookup read back, and that a colour picked in the
 * colour dialog is stored. Backup does nothing while the app is unpaid, and a backup-and-restore
 * round trip brings back a deleted profile and a changed preference. The advanced screen's
 * manual-volume boxes turn off automatic detection, and the profiles-widget setup stores a slot
 * and returns the widget id.
 */
package com.brirotix.volumebutler.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Spinner;

import com.brirotix.volumebutler.PreferencesBackup;
import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.SettingsBackup;
import com.brirotix.volumebutler.model.Profile;
import com.brirotix.volumebutler.storage.ProfileStore;
import com.brirotix.volumebutler.utils.CallPrefs;
import com.brirotix.volumebutler.utils.ContextKeeper;
import com.brirotix.volumebutler.utils.DefaultProfileLookup;
import com.brirotix.volumebutler.utils.Logger;
import com.brirotix.volumebutler.utils.Preferences;
import com.brirotix.volumebutler.widgets.WidgetProfiles4x1;
import com.pavelsikun.vintagechroma.ChromaDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Application app;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(ContextKeeper.class);
        app = RuntimeEnvironment.getApplication();
        // The storage permission is granted up front so that no permission check stops the file
        // steps.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
    }

    private SettingsActivity open() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Runs the tasks the activity posted while starting.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void aSwitchStoresItsKeyAndTheDefaultSectionIsWhatTheMainScreenReads() {
        Activity activity = open();
        // The click turns the switch on from its starting state, so the stored flag reads true.
        activity.findViewById(R.id.sw_custom_ringer).performClick();
        assertTrue(CallPrefs.isCustomRingerEnabled());
        activity.findViewById(R.id.cb_volumes_visible_wrapper).performClick();
        assertTrue(CallPrefs.isVolumesInNotificationEnabled());

        ((Spinner) activity.findViewById(R.id.spinner_default_screen)).setSelection(2);
        // A Spinner reports its selection through a posted callback, hence the idle before reading
        // the stored screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, DefaultProfileLookup.getDefaultScreen());
    }

    @Test
    public void theNotificationSetupIsShownAndOpensTheSlots() {
        Activity activity = open();
        View setup = activity.findViewById(R.id.btn_notification_setup);
        assertTrue(setup.isShown());
        setup.performClick();
        assertEquals(NotificationProfilesActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPickedColourIsStoredForTheWidgets() {
        FragmentActivity activity = open();
        activity.findViewById(R.id.btn_icon_color).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ChromaDialog dialog = (ChromaDialog) activity.getSupportFragmentManager().findFragmentByTag("ChromaDialog");
        // Sets the colour on the dialog directly instead of moving its sliders.
        dialog.setColor(0xFF112233);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xFF112233, CallPrefs.getIconColor(app));
    }

    @Test
    public void whileUnpaidBackupWritesNothing() {
        Activity activity = open();
        activity.findViewById(R.id.btn_backup).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // While the app is unpaid, no dialog opens and no preferences file is written.
        assertNull(org.robolectric.shadows.ShadowDialog.getLatestDialog());
        assertFalse(new File(Logger.getLogDirectory(), "preferences.txt").exists());
    }

    @Test
    public void restoreBringsBackTheBackedUpProfilesAndPreferences() {
        Profile quiet = new Profile();
        quiet.name = "Quiet";
        ProfileStore.insert(app, quiet);
        // A tab and a newline in the value check that the backup format keeps such characters
        // intact.
        Preferences.getInstance().putString("note", "a\tb\nc");
        // Both backups must report success before the data is changed.
        assertTrue(PreferencesBackup.backup(app) && SettingsBackup.backup(app));

        // Deleting the profile and changing the preference gives restore something to undo.
        ProfileStore.delete(app, quiet.id);
        Preferences.getInstance().putString("note", "changed");
        assertTrue(PreferencesBackup.restore(app) && SettingsBackup.restore(app));

        assertEquals("Quiet", ProfileStore.getProfile(app, quiet.id).name);
        assertEquals("a\tb\nc", Preferences.getInstance().getString("note", ""));
    }

    @Test
    public void manualVolumeHandlingStandsForDetection() {
        ActivityController<AdvancedSettingsActivity> controller = Robolectric.buildActivity(AdvancedSettingsActivity.class).setup();
        Activity activity = controller.get();
        // The assertions show the boxes are linked. Each click also changes other keys, ending
        // with manualSetRinger and autoDetectKey both false.
        activity.findViewById(R.id.cb_ringer).performClick();
        assertTrue(Preferences.getInstance().getBoolean("manualSetNotification", false));
        activity.findViewById(R.id.cb_ringer_notification).performClick();
        assertFalse(Preferences.getInstance().getBoolean("manualSetRinger", true));
        assertFalse(Preferences.getInstance().getBoolean("autoDetectKey", true));

        activity.finish();
        // The ringer-volume setting is checked only after finish and pause, once the activity has
        // left the screen.
        controller.pause();
        assertFalse(CallPrefs.isRingerVolumeEnabled());
    }

    @Test
    public void theProfilesWidgetSetupStoresTheSlotsAndReturnsTheWidget() {
        Profile quiet = new Profile();
        quiet.name = "Quiet";
        ProfileStore.insert(app, quiet);
        // Registers a placed widget with the shadow manager so the setup screen receives a valid
        // widget id.
        int widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(WidgetProfiles4x1.class, R.layout.widget_profiles_4x1);
        Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        ProfilesWidgetSetupActivity activity = Robolectric.buildActivity(ProfilesWidgetSetupActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Picks slot three, then the first profile in the list for it.
        activity.findViewById(R.id.ib_three).performClick();
        RecyclerView list = activity.findViewById(R.id.listView);
        // Measuring and laying out makes the RecyclerView bind its view holders; without this,
        // findViewHolderForAdapterPosition returns null.
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(activity).clickMenuItem(R.id.menu_save);

        // The slot is stored under widgetId||3, the same key that WidgetRenderer.slotKey builds
        // and applyLayoutSettings reads.
        assertEquals(quiet.id, Preferences.getInstance().getString(widgetId + "||3", ""));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The setup returns the widget id with RESULT_OK, as a widget configuration screen does.
        assertEquals(widgetId, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
    }
}
