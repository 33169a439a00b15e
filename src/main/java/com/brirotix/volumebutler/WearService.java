/*
 * Background service that registers itself to receive callbacks from its base service. It vibrates
 * with a pattern sent from the handheld and opens WearActivity when the openVolumeButlerWear
 * message arrives.
 */
package com.brirotix.volumebutler;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;

import com.google.android.gms.wearable.DataMap;
import com.brirotix.volumebutler.resource.BaseWearService;
import com.brirotix.volumebutler.resource.Utils;
import com.brirotix.volumebutler.resource.interfaces.WearCallbacks;

public class WearService extends BaseWearService implements WearCallbacks {

    @Override
    public void onCreate() {
        super.onCreate();

        // Registers this service as the callback receiver only after the base setup in
        // super.onCreate has run.
        setCallbacks(this);
    }

    @Override
    public void OnSyncDataItemTask(DataMap dataMap) {
        if (dataMap.containsKey("wearNotificationVibrate")) {
            String strVibrate = dataMap.getString("wearNotificationVibrate");
            Utils.d("VIBRATE PATTERN: " + strVibrate);
            if (!TextUtils.isEmpty(strVibrate)) {
                long[] vibratePattern = Utils.parseVibrate(strVibrate);

                // Get instance of Vibrator from current Context
                final Vibrator v = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                if (v != null) {
                    // A repeat index of -1 plays the parsed pattern once, with no looping.
                    v.vibrate(vibratePattern, -1);
                }
            }
        }
    }

    @Override
    public void OnGetMessageTask(final String path) {
        // new Handler() binds to the looper of the thread this runs on, so the launch is queued
        // there rather than run inline.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if ("openVolumeButlerWear".equals(path)) {
                    Intent intent = new Intent(getApplicationContext(), WearActivity.class);
                    // Starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });
    }
}
