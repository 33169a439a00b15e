/*
 * Routes Wi-Fi broadcasts to handler services on releases before Android O. A radio switched off
 * or a supplicant disconnect starts WifiDisconnectedHandler, and a completed supplicant
 * association starts WifiConnectedHandler. Every other state is only logged or ignored.
 */
package com.brirotix.volumebutler.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;

import com.brirotix.volumebutler.utils.Logger;

/**
 * This listener will listen to WIFI state changes.
 */

public class WifiEventReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Does nothing from Android O on
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) return;

		final String action = intent.getAction();

		if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
			// A missing state extra falls back to WIFI_STATE_UNKNOWN. Like ENABLING and DISABLING,
			// that value matches no case and does nothing.
			final int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
			switch (state) {
				case WifiManager.WIFI_STATE_ENABLED:
					Logger.debug("WIFI: (CONNECTED) BUT DOING NOTHING");
					break;
				case WifiManager.WIFI_STATE_DISABLED:
					Logger.debug("WIFI: DISCONNECTED");
					final Intent wifiDisconnected = new Intent(context, WifiDisconnectedHandler.class);
					context.startService(wifiDisconnected);
					break;
			}
		} else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
			Logger.debug("WIFI: SUPPLICANT STATE CHANGED");
			final Bundle b = intent.getExtras();

			if (b != null) {
				// Bundle.get returns Object, so the parcelable SupplicantState has to be cast. A
				// missing extra gives null and is skipped below.
				SupplicantState state = (SupplicantState) b.get(WifiManager.EXTRA_NEW_STATE);

				if (state != null) {

					// Only COMPLETED and DISCONNECTED act. Intermediate states such as SCANNING or
					// ASSOCIATING pass through without starting a service.
					if (state.equals(SupplicantState.COMPLETED)) {
						Logger.debug("WIFI: CONNECTED");
						final Intent wifiConnected = new Intent(context, WifiConnectedHandler.class);
						context.startService(wifiConnected);
					} else if (state.equals(SupplicantState.DISCONNECTED)) {
						Logger.debug("WIFI: DISCONNECTED BUT NOT BY USER");
						final Intent wifiDisconnected = new Intent(context, WifiDisconnectedHandler.class);
						context.startService(wifiDisconnected);
					}

				}

			}

		}
	}
}
