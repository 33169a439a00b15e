/*
 * Handles volume-lock notification actions kept under the lockOnOff preference. DISABLE forces the
 * lock off and hides its notification. TOGGLE flips the stored value and, when turning the lock
 * on, applies the current profile before showing the notification. Both paths end with the same
 * local broadcast so open screens can refresh.
 */
package com.brirotix.volumebutler.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.brirotix.volumebutler.model.ProfileConstants;
import com.brirotix.volumebutler.utils.NotificationUpdater;
import com.brirotix.volumebutler.utils.Preferences;
import com.brirotix.volumebutler.utils.ProfileApplier;

public class VolumeLockReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {

        if ("com.example.volumebutlerextras.ACTION_VOLUME_LOCK".equals(intent.getAction())) {

            Bundle extras = intent.getExtras();
            if (extras != null) {
                String doAction = extras.getString("do");

                if (!TextUtils.isEmpty(doAction)) {
                    if (doAction.equals("DISABLE")) {

                        // Writes false even when the lock is already off, so repeated DISABLE
                        // actions leave the same state.
                        Preferences.getInstance().putBoolean("lockOnOff", false);
                        NotificationUpdater.INSTANCE.hideVolumeLockNotification(context);

                        // Inform others by sending a broadcast message
                        Intent lockBroadcast = new Intent("com.example.volumebutlerextras.VOLUME_LOCK_NOTIFICATION_CHANGED");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(lockBroadcast);

                    } else if (doAction.equals("TOGGLE")) {

                        // A missing preference counts as off, so the first TOGGLE turns the lock
                        // on.
                        final boolean isOn = Preferences.getInstance().getBoolean("lockOnOff", false);

                        // Toggle lock
                        Preferences.getInstance().putBoolean("lockOnOff", !isOn);

                        // isOn holds the value before the flip, so false means the lock was just
                        // turned on. For example, lockOnOff false becomes true, the current
                        // profile is applied with ApplyMode.NONE and the lock notification is
                        // shown.
                        if (!isOn) {
                            ProfileApplier applier = new ProfileApplier();
                            applier.apply(ProfileConstants.getCurrentProfile(), ProfileConstants.ApplyMode.NONE);

                            NotificationUpdater.INSTANCE.showVolumeLockNotification(context);
                        } else {
                            NotificationUpdater.INSTANCE.hideVolumeLockNotification(context);
                        }

                        // Inform others by sending a broadcast message
                        Intent lockBroadcast = new Intent("com.example.volumebutlerextras.VOLUME_LOCK_NOTIFICATION_CHANGED");
                        // Sent after the preference and the notification are updated, so receivers
                        // read the new state.
                        LocalBroadcastManager.getInstance(context).sendBroadcast(lockBroadcast);
                    }
                }
            }
        }
    }
}
