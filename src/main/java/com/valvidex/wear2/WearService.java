/*
 * Background wearable service that reacts to data items and messages through the WearCallbacks it
 * registers on its base class. A synced vibration pattern string is parsed and played once on the
 * device vibrator, and a message on the open path launches MainWearActivity.
 */
package com.valvidex.wear2;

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
        // Registers this service so the base class delivers sync and message events here; done
        // after super.onCreate so the base is set up first.
        setCallbacks(this);
    }

    @Override
    public void OnSyncDataItemTask(DataMap dataMap) {
        if (dataMap.containsKey("wearNotificationVibrate")) {
            String pattern = dataMap.getString("wearNotificationVibrate");
            Utils.d("VIBRATE PATTERN: " + pattern);
            // A missing or empty pattern skips vibrating; the repeat index of -1 plays the parsed
            // pattern once.
            if (!TextUtils.isEmpty(pattern)) {
                long[] array = Utils.parseVibrate(pattern);
                Vibrator vibrator = (Vibrator) getApplicationContext()
                        .getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null) {
                    vibrator.vibrate(array, -1);
                }
            }
        }
    }

    @Override
    public void OnGetMessageTask(final String messagePath) {
        // Handler() binds to the calling thread's looper, so the launch runs on that thread after
        // the current callback returns.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if ("openVolumeButlerWear".equals(messagePath)) {
                    Intent startIntent = new Intent(getApplicationContext(), MainWearActivity.class);
                    // Starting an activity from a service context requires a new task.
                    startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startIntent);
                }
            }
        });
    }
}
