/*
 * Turns charger plug and unplug broadcasts into ChargingService starts that carry a
 * chargingEventState extra, true for connected and false for disconnected. Each start is delayed
 * 2000 ms through a Handler. From API 26 on the receiver does nothing at all.
 */
package com.brirotix.volumebutler.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import com.brirotix.volumebutler.services.ChargingService;

public class ChargingReceiver extends BroadcastReceiver {

    private Intent createServiceIntent(Context context, boolean chargerPlugged)
    {
        Intent intent = new Intent(context, ChargingService.class);
        intent.putExtra("chargingEventState", chargerPlugged);
        return intent;
    }

    private void onPowerConnected(final Context context)
    {
        // Handler() binds to the looper of the thread running onReceive, so the start happens on
        // that thread two seconds after onReceive has returned.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                context.startService(createServiceIntent(context, true));
            }
        }, 2000);
    }

    private void onPowerDisconnected(final Context context)
    {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                context.startService(createServiceIntent(context, false));
            }
        }, 2000);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Skip this Receiver for SDK 26 or higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return;
        }

        // Actions other than power connected or disconnected fall through untouched.
        String actionString = intent.getAction();
        if (Intent.ACTION_POWER_CONNECTED.equals(actionString)) {
            onPowerConnected(context);
        } else if (Intent.ACTION_POWER_DISCONNECTED.equals(actionString)) {
            onPowerDisconnected(context);
        }
    }
}
