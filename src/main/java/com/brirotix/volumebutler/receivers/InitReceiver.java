/*
 * Schedules the initial setup job when the device finishes booting or when this app's package is
 * replaced, and ignores every other action.
 */
package com.brirotix.volumebutler.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

import com.brirotix.volumebutler.jobs.InitializeSetupJob;

public final class InitReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(intent, "intent");
        // Both branches make the same schedule call, so setup is scheduled after a restart and
        // after an app update alike.
        if (Intrinsics.areEqual(Intent.ACTION_BOOT_COMPLETED, intent.getAction())) {
            InitializeSetupJob.Companion.schedule();
        } else if (Intrinsics.areEqual(Intent.ACTION_MY_PACKAGE_REPLACED, intent.getAction())) {
            InitializeSetupJob.Companion.schedule();
        }
    }
}
