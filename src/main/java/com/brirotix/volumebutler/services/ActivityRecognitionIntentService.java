package com.brirotix.volumebutler.services;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.brirotix.volumebutler.model.ProfileConstants;
import com.brirotix.volumebutler.utils.CurrentProfile;
import com.brirotix.volumebutler.utils.Logger;
import com.brirotix.volumebutler.utils.Preferences;
import com.brirotix.volumebutler.utils.ProfileApplier;

/**
 * Receives activity recognition results. This class compares the previous and the new recognized activity.
 * If the user starts driving and a motion profile is configured, it will be applied.
 */
public class ActivityRecognitionIntentService extends IntentService {

    // KEY WILL BE SAVED TO PREFERENCES IN ORDER TO VALIDATE ACTIVITY TRANSITION STUFF
    private static final String KEY_PREVIOUS_ACTIVITY_TYPE = "com.brirotix.volumebutler.activityrecognition.KEY_PREVIOUS_ACTIVITY_TYPE";

    /**
     * The name is used for the IntentService worker thread.
     */
    public ActivityRecognitionIntentService() {
        super("ActivityRecognitionIntentService");
    }

    /**
     * Applies the configured motion profile if the activity changed to driving.
     *
     * @param currentActivity the current activity called by activity-recognition client
     * @param confidence      of the current activity
     */
    private void handleActivityChange(int currentActivity, int confidence) {
        // Non-moving results, e.g. still, never overwrite the stored type, so walking, then still,
        // then walking again counts as no change.
        if (!isRelevantActivity(currentActivity)) {
            return;
        }

        // don't enable profile in case of unsecure detection
        if (confidence <= 74) {
            // Only a confidence of 75 or more passes. An unsure reading is not recorded, so a later
            // confident reading of the same activity is still a change.
            return;
        }

        // record activity data
        // only a changed activity goes on
        if (!recordActivityChange(currentActivity)) {
            return;
        }

        // only driving enables the profile
        if (currentActivity != DetectedActivity.IN_VEHICLE) {
            return;
        }

        if (Preferences.getInstance().getBoolean("motionDrivingOnOff", false)) {
            final String enableProfileID = Preferences.getInstance().getString(
                    "motionDrivingProifleId", null);

            String currentProfileId = CurrentProfile.getCurrentId();
            // Nothing is applied when no driving profile is configured or when it is already the
            // current profile, so the profile is not reapplied.
            if (!TextUtils.isEmpty(enableProfileID) && !enableProfileID.equals(currentProfileId)) {
                new ProfileApplier().apply(enableProfileID, ProfileConstants.getDrivingEventType(), ProfileConstants.ApplyMode.NONE);
            }
        }
    }

    /**
     * Saves current activity to preferences if it differs from the saved one
     *
     * @param activityType the current activity type
     * @return true = activity changed and has been saved <br>
     *         false = same activity as before
     */
    private boolean recordActivityChange(int activityType) {
        // -1 means nothing stored yet; DetectedActivity types are never negative.
        int previousActivityType = Preferences
                .getInstance()
                .getInt(KEY_PREVIOUS_ACTIVITY_TYPE, -1);

        if (previousActivityType != activityType) {
            // The stored type is what the next result is compared against.
            Preferences.getInstance().putInt(KEY_PREVIOUS_ACTIVITY_TYPE, activityType);
            return true;
        }
        return false;
    }

    /**
     * Returns true if the activity is one of the moving activities (vehicle, bicycle, on foot, walking, running).
     *
     * @param activityType the detected activity type
     * @return true = relevant activity
     */
    private boolean isRelevantActivity(int activityType) {
        switch (activityType) {
            case DetectedActivity.IN_VEHICLE:
            case DetectedActivity.ON_BICYCLE:
            case DetectedActivity.ON_FOOT:
            case DetectedActivity.WALKING:
            case DetectedActivity.RUNNING:
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.debug("MOTION ActivityRecognitionService onHandleIntent()");

        // Intents without a recognition result are ignored.
        if (ActivityRecognitionResult.hasResult(intent)) {
            ActivityRecognitionResult result = ActivityRecognitionResult.extractResult(intent);
            DetectedActivity mostProbableActivity = result.getMostProbableActivity();
            int confidence = mostProbableActivity.getConfidence();
            int activityType = mostProbableActivity.getType();

            // The first relevant reading only seeds the stored type and returns. It never applies
            // a profile, even when that reading is driving.
            int previousActivityType = Preferences
                    .getInstance()
                    .getInt(KEY_PREVIOUS_ACTIVITY_TYPE, -1);

            // if there is no previous activity saved, write first data entry.
            if (previousActivityType == -1) {
                // we do not record activities we are not interested in - e.g. still
                if (isRelevantActivity(activityType)) {
                    Preferences.getInstance().putInt(KEY_PREVIOUS_ACTIVITY_TYPE, activityType);
                }
                return;
            }

            handleActivityChange(activityType, confidence);
        }
    }
}
