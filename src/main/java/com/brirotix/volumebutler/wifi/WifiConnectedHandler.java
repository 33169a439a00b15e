/*
 * On devices below Android O, reads the Wi-Fi network currently connected and hands it to
 * WifiUtils.applyWifiState with the connected flag set. IntentService runs each intent on its
 * worker thread, one at a time.
 */
package com.brirotix.volumebutler.wifi;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;

import com.brirotix.volumebutler.utils.WifiUtils;

/**
 * Applies the connect profile of the rules for the network the device has just connected to.
 */
public class WifiConnectedHandler extends IntentService {

    public WifiConnectedHandler() {
        // The name labels the IntentService worker thread.
        super("WifiConnectedHandler");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Like WifiDisconnectedHandler, does nothing from Android O on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) return;

        WifiEntry current = WifiUtils.getCurrentWifi(getApplicationContext());
        // When no network is current, nothing is applied.
        if (current != null) {
            WifiUtils.applyWifiState(getApplicationContext(), true, current);
        }
    }
}
