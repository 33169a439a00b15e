/*
 * Reads the profile id that the widget row put in the intent and applies it as a hand-applied
 * event with ApplyMode.NONE, so it carries no connect or disconnect meaning.
 */
package com.brirotix.volumebutler.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirotix.volumebutler.model.ProfileConstants;
import com.brirotix.volumebutler.utils.ProfileApplier;
import com.brirotix.volumebutler.widgets.ProfileListFactory;
import com.brirotix.volumebutler.widgets.WidgetProfileListProvider;

/**
 * A tap on a row of the profile-list widget: applies that row's profile and redraws the widget's
 * current-profile header.
 */
public class WidgetProfileApplyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String profileId = intent.getStringExtra(ProfileListFactory.EXTRA_PROFILE_ID);
        // A missing or empty id skips the apply call through short-circuit evaluation, and a false
        // result from apply skips the refresh.
        if (!TextUtils.isEmpty(profileId)
                && new ProfileApplier().apply(profileId, ProfileConstants.getDefaultEventType(), ProfileConstants.ApplyMode.NONE)) {
            // An explicit intent with no action, addressed to the provider class, so no other
            // receiver gets it.
            context.sendBroadcast(new Intent(context, WidgetProfileListProvider.class));
        }
    }
}
