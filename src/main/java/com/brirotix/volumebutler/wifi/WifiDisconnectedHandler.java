/*
 * Reacts to a Wi-Fi disconnect on releases before Android O. It takes the first network recorded
 * in WiFiEventStore and passes it to WifiUtils.applyWifiState as disconnected.
 */
package com.brirotix.volumebutler.wifi;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.brirotix.volumebutler.model.WiFi;
import com.brirotix.volumebutler.storage.WiFiEventStore;
import com.brirotix.volumebutler.utils.WifiUtils;

import java.util.ArrayList;

public class WifiDisconnectedHandler extends IntentService {

    public WifiDisconnectedHandler() {
        // The name passed to IntentService labels its worker thread.
        super("WifiDisconnectedHandler");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Does nothing from Android O on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) return;

        final Context context = this.getApplicationContext();
        final ArrayList<WiFi> recentlyDisconnected = WiFiEventStore.getWifiList(context);
        // A null or empty list leaves nothing to apply. Only the entry at index 0 is used, copied
        // into a WifiEntry from its ssid, bssid and id.
        if (recentlyDisconnected != null && recentlyDisconnected.size() > 0) {
            WiFi last = recentlyDisconnected.get(0);
            final WifiEntry wifiConfiguration = new WifiEntry(last.ssid, last.bssid, last.id);
            WifiUtils.applyWifiState(context, false, wifiConfiguration);
        }
    }
}
