/*
 * Publishes the current profile's name and icon as DashClock extension data. onUpdateData looks up
 * the current profile id, resolves its name and icon resource, fills an ExtensionData whose click
 * intent opens the home action and publishes it. onStartCommand runs the same update each time the
 * service is started.
 */
package com.brirotix.volumebutler.services;

import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

import com.google.android.apps.dashclock.api.DashClockExtension;
import com.google.android.apps.dashclock.api.ExtensionData;
import com.brirotix.volumebutler.utils.CurrentProfile;
import com.brirotix.volumebutler.utils.Logger;
import com.brirotix.volumebutler.utils.ProfileNames;

public final class DashClockService extends DashClockExtension {

    /**
     * Updates the current data provided by the dashboard
     */
    @Override
    protected void onUpdateData(int reason) {
        // Any exception during lookup or publishing is logged and nothing is published, so the
        // dashboard keeps its previous data.
        try {
            String currentProfileId = CurrentProfile.getCurrentId();
            String currentProfileName = ProfileNames.getName(getApplicationContext(), currentProfileId);
            String currentProfileIconName = ProfileNames.getIconName(getApplicationContext(), currentProfileId);
            int currentProfileIconResource = CurrentProfile.getIconResource(getApplicationContext(), currentProfileIconName);

            ExtensionData data = new ExtensionData();

            data.visible(true);
            // The profile name is passed to both status and expandedTitle.
            data.status(currentProfileName);
            data.expandedTitle(currentProfileName);
            data.icon(currentProfileIconResource);

            // Implicit intent resolved by its action string.
            Intent runMainAppIntent = new Intent("com.brirotix.volumebutler.VOLUME_BUTLER_HOME");
            data.clickIntent(runMainAppIntent);
            publishUpdate(data);

        } catch (Exception e) {
            Logger.warn("dashClock failure: " + e);
        }
    }

    /**
     * Updates the data on every start and does not ask the system to restart the service.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Throws if the intent is null.
        Intrinsics.checkParameterIsNotNull(intent, "intent");
        // The reason value is not read by onUpdateData.
        onUpdateData(0);
        return START_NOT_STICKY;
    }
}
