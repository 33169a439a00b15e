/*
 * Drives the Wi-Fi rule flow as the system would below Android O. A supplicant state broadcast
 * goes to WifiEventReceiver, which starts a handler service, and the test then runs that handler's
 * onHandleIntent itself with the same intent. A rule for SSID Home is stored and that SSID is set
 * as the current connection. COMPLETED must then apply the rule's connect profile, and
 * DISCONNECTED its disconnect profile.
 */
package com.brirotix.volumebutler.wifi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.brirotix.volumebutler.model.Profile;
import com.brirotix.volumebutler.model.WiFi;
import com.brirotix.volumebutler.storage.ProfileStore;
import com.brirotix.volumebutler.storage.WiFiEventStore;
import com.brirotix.volumebutler.utils.ContextKeeper;
import com.brirotix.volumebutler.utils.CurrentProfile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WifiTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Saved so that tearDown can restore SDK_INT, a static field that the test overwrites.
     */
    private final int sdk = Build.VERSION.SDK_INT;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(ContextKeeper.class);
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    private String profile(String name) {
        Profile p = new Profile();
        p.name = name;
        ProfileStore.insert(context, p);
        return p.id;
    }

    private void supplicant(SupplicantState state) {
        new WifiEventReceiver().onReceive(context, new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NEW_STATE, (android.os.Parcelable) state));
        // The receiver must start a service for each state, or started is null; the started
        // intent's class name picks the handler to run.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (started.getComponent().getClassName().equals(WifiConnectedHandler.class.getName())) {
            // Called directly with the started intent, so the handler's work is done before the
            // next assertion.
            Robolectric.buildService(WifiConnectedHandler.class).create().get().onHandleIntent(started);
        } else {
            Robolectric.buildService(WifiDisconnectedHandler.class).create().get().onHandleIntent(started);
        }
    }

    @Test
    public void connectingToTheStoredNetworkAppliesItsProfilesAndLeavingItTheOther() {
        WiFi rule = new WiFi();
        rule.enabled = true;
        rule.ssid = "Home";
        rule.connectProfileId = profile("At home");
        rule.disconnectProfileId = profile("Away");
        WiFiEventStore.insert(context, rule);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        // The current connection is given the rule's SSID, Home.
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);

        // The receiver and handlers act below Android O only.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        supplicant(SupplicantState.COMPLETED);
        assertEquals(rule.connectProfileId, CurrentProfile.getCurrentId());
        supplicant(SupplicantState.DISCONNECTED);
        assertEquals(rule.disconnectProfileId, CurrentProfile.getCurrentId());
    }
}
