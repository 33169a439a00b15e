/*
 * Tests the Wi-Fi and app-control rule screens, the app-control accessibility service and the
 * Essentials fragment. Setup stores two profiles, "At home" and "Away", and the rules must end up
 * holding their ids as begin and end profiles. Wizards are driven by tapping rows on their profile
 * pages, filling fields reached through the page helper and pressing next a fixed number of times.
 * List fragments run in a plain FragmentActivity, and results for the activities they start are
 * fed back through receiveResult. Broadcasts and accessibility events are sent directly, and
 * CurrentProfile is read after each one.
 */
package com.brirotix.volumebutler.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.activities.X_CreateAppControlActivity;
import com.brirotix.volumebutler.activities.X_CreateWiFiActivity;
import com.brirotix.volumebutler.model.AppControl;
import com.brirotix.volumebutler.model.Profile;
import com.brirotix.volumebutler.model.WiFi;
import com.brirotix.volumebutler.services.AppControlService;
import com.brirotix.volumebutler.storage.AppControlStore;
import com.brirotix.volumebutler.storage.ProfileStore;
import com.brirotix.volumebutler.storage.WiFiEventStore;
import com.brirotix.volumebutler.utils.ContextKeeper;
import com.brirotix.volumebutler.utils.CurrentProfile;
import com.brirotix.volumebutler.utils.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WifiAppControlTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private String home;
    private String away;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(ContextKeeper.class);
        home = profile("At home");
        away = profile("Away");
    }

    /**
     * Stores a profile under the given name and returns the id it holds after the insert.
     */
    private String profile(String name) {
        Profile p = new Profile();
        p.name = name;
        ProfileStore.insert(context, p);
        return p.id;
    }

    /**
     * Idles first so the list's data has been posted, then measures and lays out the list so the
     * holder at the requested position exists before it is clicked.
     */
    static void tapRow(View root, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = root.findViewById(R.id.listView);
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Taps row 0 (home) on the begin/connected page and row 1 (away) on the end/disconnected one. */
    private static void pickProfiles(FragmentActivity wizard) {
        for (Fragment f : wizard.getSupportFragmentManager().getFragments()) {
            if (f instanceof X_CreateFragment_SelectProfile) {
                // Each profile page carries a "typeCode" argument. A page with typeCode 1 taps row
                // 0 (At home) and a page with typeCode 2 taps row 1 (Away), which puts home in the
                // begin slot and away in the end slot.
                tapRow(f.getView(), f.getArguments().getInt("typeCode") - 1);
            }
        }
    }

    private static <T> T page(FragmentActivity wizard, Class<T> type) {
        for (Fragment f : wizard.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        // Like SchedulesScreenTest's page, but the AssertionError names the full class name.
        throw new AssertionError(type.getName());
    }

    /**
     * Presses next the given number of times, then idles so anything posted by the last press has
     * run before the test reads the stores.
     */
    private static void finish(Activity wizard, int pages) {
        for (int i = 0; i < pages; i++) wizard.findViewById(R.id.next_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void theWifiWizardStoresARuleForTheCurrentNetwork() {
        // Fakes a current connection with SSID "Home". Only the rule's name is typed, so the
        // stored SSID is expected to come from this connection.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        X_CreateWiFiActivity wizard = Robolectric.buildActivity(X_CreateWiFiActivity.class).setup().get();
        pickProfiles(wizard);
        page(wizard, X_CreateFragment_DateTime.class).getView().<ToggleButton>findViewById(R.id.tb_mon).setChecked(true);
        page(wizard, X_CreateFragment_WiFiName.class).getView().<EditText>findViewById(R.id.name).setText("Home Wi-Fi");
        // The Wi-Fi wizard needs five presses of next, against four for the app-control wizard.
        finish(wizard, 5);

        assertEquals(Activity.RESULT_OK, shadowOf(wizard).getResultCode());
        // Only this rule has been stored, so index 0 is the one just created.
        WiFi rule = WiFiEventStore.getAll(context).get(0);
        assertEquals("Home", rule.ssid);
        assertEquals("Home Wi-Fi", rule.name);
        assertEquals(home, rule.connectProfileId);
        assertEquals(away, rule.disconnectProfileId);
        assertTrue(rule.monday && rule.enabled);
    }

    @Test
    public void theWifiListOpensTheWizardOnceThePermissionIsThereAndListsItsResult() {
        WifiFragment fragment = new WifiFragment();
        FragmentActivity activity = host(fragment);
        // The first tap, made before location permission is granted, shows the
        // "WifiControlDialog". After ACCESS_FINE_LOCATION is granted, the same tap starts the
        // wizard with eventType 1.
        fragment.getView().findViewById(R.id.plus_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("WifiControlDialog"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        fragment.getView().findViewById(R.id.plus_icon).performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, add.getIntExtra("eventType", 0));

        // The rule is stored and returned as the wizard's result by hand. The list is expected to
        // show it at row 0, and tapping that row opens X_CreateWiFiActivity with the same rule as
        // "item".
        WiFi rule = new WiFi();
        rule.name = "Office";
        WiFiEventStore.insert(context, rule);
        shadowOf(activity).receiveResult(add, Activity.RESULT_OK, new Intent().putExtra("item", rule));
        tapRow(fragment.getView(), 0);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(X_CreateWiFiActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(rule.id, edit.<WiFi>getParcelableExtra("item").id);
    }

    @Test
    public void theAppControlWizardStoresTheAppAndItsProfilesAndLeavesItOffTheNextPicker() {
        // AsyncTasks run inline on the calling thread, so the app list loads during setup instead
        // of on a background thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Installs a package with a main activity that has a launcher intent filter, so the app
        // picker has exactly this one launchable app to offer.
        PackageInfo app = new PackageInfo();
        app.packageName = "com.example.music";
        shadowOf(context.getPackageManager()).installPackage(app);
        ComponentName main = new ComponentName(app.packageName, app.packageName + ".Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, launcher);

        X_CreateAppControlActivity wizard = Robolectric.buildActivity(X_CreateAppControlActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A hidden empty view confirms the picker listed the installed app before row 0 is tapped.
        assertEquals(View.GONE, page(wizard, X_CreateFragment_AppControlPicker.class).getView().findViewById(R.id.empty).getVisibility());
        tapRow(page(wizard, X_CreateFragment_AppControlPicker.class).getView(), 0);
        pickProfiles(wizard);
        finish(wizard, 4);

        AppControl rule = AppControlStore.getAll(context).get(0);
        assertEquals(app.packageName, rule.packageName);
        assertEquals(home, rule.connectProfileId);
        assertEquals(away, rule.disconnectProfileId);
        assertEquals(Activity.RESULT_OK, shadowOf(wizard).getResultCode());

        // The next wizard's picker leaves the app out, also when its view is made again.
        FragmentActivity next = Robolectric.buildActivity(X_CreateAppControlActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment picker = page(next, X_CreateFragment_AppControlPicker.class);
        int shown = picker.getView().<RecyclerView>findViewById(R.id.listView).getAdapter().getItemCount();
        next.getSupportFragmentManager().beginTransaction().detach(picker).commitNow();
        next.getSupportFragmentManager().beginTransaction().attach(picker).commitNow();
        assertEquals(shown, picker.getView().<RecyclerView>findViewById(R.id.listView).getAdapter().getItemCount());
    }

    @Test
    public void addingAnAppControlAsksForTheAccessibilityServiceUntilItIsOn() {
        AppControlFragment fragment = new AppControlFragment();
        FragmentActivity activity = host(fragment);
        // While the accessibility service is off, the add tap shows "AppControlDialog". Its
        // positive button opens the system accessibility settings.
        fragment.getView().findViewById(R.id.plus_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.support.v4.app.DialogFragment dialog = (android.support.v4.app.DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("AppControlDialog");
        ((android.support.v7.app.AlertDialog) dialog.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // Writing this app's AppControlService into the enabled-services setting makes the next
        // add tap start the wizard instead of the dialog.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                context.getPackageName() + "/com.brirotix.volumebutler.services.AppControlService");
        fragment.getView().findViewById(R.id.plus_icon).performClick();
        assertEquals(X_CreateAppControlActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Builds a TYPE_WINDOW_STATE_CHANGED event for a package; the test feeds such events to the
     * service as apps come to the front.
     */
    private static AccessibilityEvent window(String pkg) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(pkg);
        return event;
    }

    @Test
    public void anAppComingToTheFrontAppliesItsBeginProfileAndLeavingItItsEndProfile() {
        AppControl rule = new AppControl();
        rule.packageName = "com.example.music";
        rule.enabled = true;
        rule.connectProfileId = home;
        rule.disconnectProfileId = away;
        AppControlStore.insert(context, rule);
        AppControlService service = Robolectric.buildService(AppControlService.class).create().get();
        // onServiceConnected is protected in AccessibilityService, and building the service does
        // not call it, so the test calls it through reflection.
        ReflectionHelpers.callInstanceMethod(service, "onServiceConnected");
        // The sequence is launcher, then the music app, then launcher again: entering the app must
        // make home current, and leaving it must make away current.
        service.onAccessibilityEvent(window("com.example.launcher"));
        service.onAccessibilityEvent(window(rule.packageName));
        assertEquals(home, CurrentProfile.getCurrentId());
        service.onAccessibilityEvent(window("com.example.launcher"));
        assertEquals(away, CurrentProfile.getCurrentId());
    }

    @Test
    public void aListedBluetoothDeviceConnectingAppliesTheProfilePickedInEssentials() {
        EssentialsFragment fragment = new EssentialsFragment();
        FragmentActivity activity = host(fragment);
        View view = fragment.getView();
        // Turns on Bluetooth handling, then answers the device request with two names. Child 0 is
        // then checked, and the loop below expects that to be "Car Kit".
        view.findViewById(R.id.cb_bluetooth).performClick();
        context.sendBroadcast(new Intent("com.volumebutler.essentials.REQUEST_DEVICES_RESPONSE")
                .putStringArrayListExtra("devices", new ArrayList<>(Arrays.asList("Car Kit", "Headset"))));
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) view.findViewById(R.id.bluetoothDeviceContainer)).getChildAt(0).findViewById(R.id.checkbox).performClick();
        // The connected-profile button starts a picker, and its result is fed back with the "At
        // home" profile.
        view.findViewById(R.id.btn_profile_connected_bluetooth).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("item", ProfileStore.getProfile(context, home)));

        // Headset is sent first and must not make home current. Car Kit, the only checked device,
        // must make it current.
        for (String device : new String[]{"Headset", "Car Kit"}) {
            context.sendBroadcast(new Intent("com.brirotix.volumebutler.BLUETOOTH_CONNECTED_ACTION")
                    .setPackage(context.getPackageName()).putExtra("deviceName", device).putExtra("deviceAddress", "00:11"));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(device.equals("Car Kit"), home.equals(CurrentProfile.getCurrentId()));
        }
    }

    @Test
    public void essentialsKeepsItsPickWhenThePickerIsCancelledAndAsksANewViewForTheDevices() {
        EssentialsFragment fragment = new EssentialsFragment();
        FragmentActivity activity = host(fragment);
        // The first round picks home with RESULT_OK, and the second cancels. The stored
        // smsProfileID must still be home, so a cancelled picker leaves the earlier pick in place.
        for (int result : new int[]{Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
            fragment.getView().findViewById(R.id.btn_profile_sms).performClick();
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), result,
                    new Intent().putExtra("item", ProfileStore.getProfile(context, home)));
        }
        assertEquals(home, Preferences.getInstance().getString("smsProfileID", ""));

        context.sendBroadcast(new Intent("com.volumebutler.essentials.REQUEST_DEVICES_RESPONSE")
                .putStringArrayListExtra("devices", new ArrayList<>(Arrays.asList("Car Kit"))));
        shadowOf(Looper.getMainLooper()).idle();
        // Recorded broadcasts are cleared while the fragment is detached, so the first broadcast
        // recorded after attach comes from the rebuilt view. That broadcast must be a new
        // REQUEST_DEVICES request.
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        shadowOf((Application) context).clearBroadcastIntents();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        assertEquals("com.volumebutler.essentials.REQUEST_DEVICES",
                shadowOf((Application) context).getBroadcastIntents().get(0).getAction());
    }
}
