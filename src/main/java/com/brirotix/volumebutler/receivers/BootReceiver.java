/*
 * Listens for device boot and, once boot has completed, schedules InitializeSetupJob. The action
 * is logged first, and a null intent is tolerated in both the log line and the check.
 */
package com.brirotix.volumebutler.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirotix.volumebutler.jobs.InitializeSetupJob;
import com.brirotix.volumebutler.resource.Utils;

public final class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    	Utils.d("BootReceiver:onReceive(" + (intent != null ? intent.getAction() : null) + ')');
    	
        // Other actions are logged but schedule nothing.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent != null ? intent.getAction() : null)) {
            InitializeSetupJob.Companion.schedule();
        }
    }

}
