/*
 * Applies a profile when another app broadcasts an apply request. The profile id comes from the
 * intent's extras and is applied with the default event type and ApplyMode.NONE. Other actions, or
 * a request without extras, do nothing.
 */
package com.brirotix.volumebutler.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brirotix.volumebutler.model.ProfileConstants;
import com.brirotix.volumebutler.utils.ProfileApplier;

public class RequestReceiver extends BroadcastReceiver {
    public RequestReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.brirotix.volumebutler.REQUEST_TO_APPLY_PROFILE".equals(intent.getAction())) {

            Bundle extras = intent.getExtras();

            if (extras != null) {
                extras.getString("appName");
                String profileId = extras.getString("profileId");
                // If the extras have no "profileId", getString gives null and that null is passed
                // on to apply.
                new ProfileApplier().apply(profileId, ProfileConstants.getDefaultEventType(), ProfileConstants.ApplyMode.NONE);
                return;
            }

        }

    }

}
