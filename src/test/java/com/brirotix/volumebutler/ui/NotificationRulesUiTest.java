/*
 * Robolectric tests for the notification-rule screens: the creation wizard, the edit screen,
 * NotificationFragment's list and profile filter, and the access dialog. A further check has
 * NotificationListener vibrate for a posted notification. Rules are written straight to
 * NotificationDao by rule() and profiles to ProfileStore by profile(), which ExtrasUiTest also
 * calls. installLaunchableApp registers fake launcher apps so the wizard's app picker has rows.
 * Lists fill after some delay, so tests poll with idleUntil and lay a list out by hand before
 * clicking its rows.
 */
package com.brirotix.volumebutler.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Process;
import android.os.Vibrator;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.activities.X_CreateNotificationActivity;
import com.brirotix.volumebutler.activities.X_EditNotificationActivity;
import com.brirotix.volumebutler.dialogs.NotificationListenerDialog;
import com.brirotix.volumebutler.fragments.NotificationFragment;
import com.brirotix.volumebutler.fragments.X_CreateFragment_AppPicker;
import com.brirotix.volumebutler.fragments.X_CreateFragment_SelectProfile;
import com.brirotix.volumebutler.model.Notifications;
import com.brirotix.volumebutler.model.Profile;
import com.brirotix.volumebutler.notifications.NotificationListener;
import com.brirotix.volumebutler.storage.NotificationDao;
import com.brirotix.volumebutler.storage.ProfileStore;
import com.brirotix.volumebutler.utils.ContextKeeper;
import com.brirotix.volumebutler.utils.CurrentProfile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationRulesUiTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(ContextKeeper.class);
    }

    /**
     * Unlike the helper in TriggerServicesTest, this returns the whole Profile so callers can
     * change its fields or hand it to a picker result.
     */
    static Profile profile(String name) {
        Profile p = new Profile();
        p.name = name;
        ProfileStore.insert(RuntimeEnvironment.getApplication(), p);
        return p;
    }

    /**
     * Polls instead of idling once: each pass runs the main looper's queued work, then sleeps 5 ms
     * so work off the main thread can finish and post back. It stops when done is met or 5000 ms
     * have passed, and returns quietly on timeout, so callers assert the condition again
     * afterwards.
     */
    static void idleUntil(Condition done) {
        long end = System.currentTimeMillis() + 5000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(5); } catch (InterruptedException ignored) { }
        } while (!done.met() && System.currentTimeMillis() < end);
    }

    /**
     * Stop test for idleUntil, written by callers as a lambda.
     */
    interface Condition { boolean met(); }

    /**
     * Robolectric lays nothing out by itself, so the list is measured with 1000 for both specs and
     * laid out in a 1000-pixel square. Without that, findViewHolderForAdapterPosition finds no
     * holder and the click throws.
     */
    static void clickRow(View root, int position) {
        RecyclerView list = root.findViewById(R.id.listView);
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Finds the wizard page of the given class among the activity's attached fragments and fails
     * with that class name if none is attached.
     */
    private <T extends Fragment> T page(AppCompatActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError(type.getSimpleName());
    }

    /**
     * Registers an activity with a MAIN/LAUNCHER intent filter in the shadow package manager, so
     * the package shows up as a launchable app.
     */
    private void installLaunchableApp(String pkg) {
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /**
     * Posts a bare notification from pkg with id 1, then advances the main looper 600 ms so any
     * work the listener posted with a delay up to that long has run before the vibrator is read.
     */
    private void post(NotificationListener listener, String pkg) {
        listener.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, 0, 0,
                new Notification(), Process.myUserHandle(), null, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
    }

    @Test
    public void aRuleMadeInTheWizardVibratesForItsAppUnderItsProfileOnly() {
        Profile work = profile("Work");
        installLaunchableApp("com.chat");
        installLaunchableApp("com.mail");
        X_CreateNotificationActivity wizard = Robolectric.buildActivity(X_CreateNotificationActivity.class,
                new Intent(context, X_CreateNotificationActivity.class).putExtra("eventType", 1)).setup().get();
        View apps = page(wizard, X_CreateFragment_AppPicker.class).getView();
        RecyclerView appList = apps.findViewById(R.id.listView);
        // The app list's adapter is only set once the installed apps have loaded, so the test
        // waits for it before using the page.
        idleUntil(() -> appList.getAdapter() != null);

        // Row 0 on the profile page is chosen; Work is the only stored profile in this test.
        clickRow(page(wizard, X_CreateFragment_SelectProfile.class).getView(), 0);
        assertEquals(3, appList.getAdapter().getItemCount()); // the two apps and this app's own launcher entry
        clickRow(apps, 0); // com.chat, sorted by label
        ((EditText) wizard.findViewById(R.id.etxt_pattern)).setText("0,100,200");
        // Four Next clicks carry the wizard through its remaining pages until it finishes with
        // RESULT_OK.
        for (int i = 0; i < 4; i++) wizard.findViewById(R.id.next_button).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(wizard).getResultCode());
        List<Notifications> stored = NotificationDao.getNotifications(context, work.id, "com.chat");
        assertEquals(1, stored.size());

        NotificationListener listener = Robolectric.buildService(NotificationListener.class).create().get();
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Three posts separate the conditions. The first has the wrong package under Work, the
        // second the right package under another profile id, and the third both match. Only the
        // last may vibrate, with the typed text 0,100,200 turned into that long pattern.
        CurrentProfile.setCurrentId(work.id);
        post(listener, "com.mail");
        assertNull(shadowOf(vibrator).getPattern());
        CurrentProfile.setCurrentId("999");
        post(listener, "com.chat");
        assertNull(shadowOf(vibrator).getPattern());
        CurrentProfile.setCurrentId(work.id);
        post(listener, "com.chat");
        assertArrayEquals(new long[]{0, 100, 200}, shadowOf(vibrator).getPattern());
    }

    @Test
    public void theEditScreenChangesTheStoredPattern() {
        Notifications rule = rule("1", "com.chat", "100");
        X_EditNotificationActivity edit = Robolectric.buildActivity(X_EditNotificationActivity.class,
                new Intent(context, X_EditNotificationActivity.class).putExtra("eventType", 2).putExtra("item", rule)).setup().get();
        ((EditText) edit.findViewById(R.id.etxt_pattern)).setText("300,400");
        // On the edit screen a single Next click saves the changed pattern.
        edit.findViewById(R.id.next_button).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // The pattern text lives in the rule's message field, the same field rule() fills.
        assertEquals("300,400", NotificationDao.get(context, rule.id).message);
    }

    /**
     * Inserts a rule named after its package whose message holds the pattern text; the returned
     * object carries the id insert filled in, which later lookups use.
     */
    private Notifications rule(String profileId, String pkg, String pattern) {
        Notifications n = new Notifications();
        n.profileId = profileId;
        n.packageName = pkg;
        n.name = pkg;
        n.message = pattern;
        NotificationDao.insert(context, n);
        return n;
    }

    @Test
    public void theListShowsTheSheetsProfileAndAllItsRulesAfterCreate() {
        Profile a = profile("A");
        Profile b = profile("B");
        rule(a.id, "com.a", "1");
        rule(b.id, "com.b1", "1");
        // Lists this app's NotificationListener in the secure setting for granted listener access,
        // so the fragment shows the list rather than the permission request.
        Settings.Secure.putString(context.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(context, NotificationListener.class).flattenToString());
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        NotificationFragment fragment = NotificationFragment.Companion.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.listView);
        // Two rules under two profiles are stored, yet the list is expected to settle at one row,
        // the rules of a single profile.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());

        fragment.getView().findViewById(R.id.plus_icon).performClick();
        // The plus button opens the create wizard for a result; that result is delivered by hand
        // below instead of by running the wizard.
        Intent create = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(X_CreateNotificationActivity.class.getName(), create.getComponent().getClassName());

        Notifications added = rule(b.id, "com.b2", "1");
        // The new rule for B comes back with request code 1002, and the list must grow to two
        // rows, matching B's two rules.
        fragment.onActivityResult(1002, Activity.RESULT_OK, new Intent().putExtra("item", added));
        idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void theFilterListsTheProfilesAndPickingOneFiltersTheList() {
        Profile b = profile("B");
        rule(profile("A").id, "com.a", "1");
        rule(b.id, "com.b1", "1");
        rule(b.id, "com.b2", "1");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        NotificationFragment fragment = NotificationFragment.Companion.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.listView);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        // The filter row holds one entry per stored profile; it is laid out by hand, like the rule
        // list, before its children are counted.
        RecyclerView filter = fragment.getView().findViewById(R.id.filterRecyclerView);
        filter.measure(1000, 1000);
        filter.layout(0, 0, 1000, 1000);
        assertEquals(2, filter.getChildCount());
        // Choosing B must switch the list to B's two rules.
        filter.findViewHolderForAdapterPosition(1).itemView.performClick(); // B
        idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void withoutAccessAddShowsTheDialogWhoseButtonOpensTheListenerSettings() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        NotificationFragment fragment = NotificationFragment.Companion.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // With no listener access recorded in settings, the permission request view is shown.
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.permissionsRequestView).getVisibility());

        fragment.getView().findViewById(R.id.plus_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationListenerDialog dialog = (NotificationListenerDialog) host.getSupportFragmentManager()
                .findFragmentByTag(NotificationListenerDialog.class.getSimpleName());
        // Back is pressed to check the dialog ignores it: after idling it must still be attached
        // and showing.
        dialog.getDialog().onBackPressed(); // only a button closes it
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isAdded() && dialog.getDialog().isShowing());
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The positive button starts the notification-listener settings screen for a result from
        // the host activity.
        Intent settings = shadowOf(host).getNextStartedActivityForResult().intent;
        assertTrue(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS.equals(settings.getAction()));
    }
}
