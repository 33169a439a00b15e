/*
 * Switches activity-recognition updates on or off to match the motionDrivingOnOff preference. Both
 * the shared instance and the two-argument constructor end in run. run builds the service pending
 * intent for ActivityRecognitionIntentService and then either requests updates every minute or
 * removes them.
 */
package com.brirotix.volumebutler.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.brirotix.volumebutler.services.ActivityRecognitionIntentService;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionClient;

/**
 * Requests activity-recognition updates (sent to ActivityRecognitionIntentService) while the
 * driving profile is switched on, and removes them when it is off.
 */
public final class MotionController {

    public enum RecognitionAction {REQUEST, REMOVE}

    public static final MotionController instance = new MotionController();

    private static final long INTERVAL_MILLIS = 60 * 1000;

    private MotionController() {
    }

    public MotionController(Context context, RecognitionAction action) {
        // Creating an object through this constructor performs the request or removal at once; the
        // object itself holds no state.
        run(context, action);
    }

    public static void setup() {
        instance.update();
    }

    /** Follows the driving switch (pref motionDrivingOnOff). */
    public void update() {
        run(ContextKeeper.getAppContext(), Preferences.getInstance().getBoolean("motionDrivingOnOff", false)
                ? RecognitionAction.REQUEST : RecognitionAction.REMOVE);
    }

    private static void run(Context context, RecognitionAction action) {
        // Both branches use the same request code and flags, so they get the same PendingIntent,
        // which is what lets a REMOVE cancel an earlier REQUEST.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0,
                new Intent(context, ActivityRecognitionIntentService.class), flags);
        ActivityRecognitionClient client = ActivityRecognition.getClient(context);
        if (action == RecognitionAction.REQUEST) {
            client.requestActivityUpdates(INTERVAL_MILLIS, pendingIntent);
        } else {
            client.removeActivityUpdates(pendingIntent);
        }
    }
}
