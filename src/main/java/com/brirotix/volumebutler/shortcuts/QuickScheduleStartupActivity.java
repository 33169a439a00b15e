package com.brirotix.volumebutler.shortcuts;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.brirotix.volumebutler.jobs.QuickSchedulesJob;
import com.brirotix.volumebutler.model.Quick;
import com.brirotix.volumebutler.storage.QuickStore;
import com.brirotix.volumebutler.utils.NotificationUpdater;

/**
 * Starts the Quick schedule that a shortcut points to.
 * The activity has no layout of its own -- it's here as a dispatcher.
 */
public class QuickScheduleStartupActivity extends AppCompatActivity {


    /**
     * Create runtime
     *
     * @param savedInstanceState Object which contains possible saved runtime data
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are null when the activity is opened without a shortcut payload; then nothing
        // changes and the activity just closes.
        super.onCreate(savedInstanceState);

        Bundle extraData = getIntent().getExtras();

        if (extraData != null) {

            String quickId = extraData.getString("quickID");
            // The target is looked up before the loop. If it is already active, the loop switches
            // it off and clears its schedule, and it is then turned back on below.
            Quick toRunQuick = QuickStore.getQuick(this, quickId);
            // turn off all active Quick Schedules
            for (String id : QuickStore.getQuickIds(this)) {
                Quick quickToDeactivate = QuickStore.getQuick(this, id);

                // save all Quick Schedules that have changed
                if (quickToDeactivate.enabled) {
                    quickToDeactivate.enabled = false;
                    QuickStore.setEnabled(this, quickToDeactivate.id, false);
                    QuickStore.stopQuick(this, quickToDeactivate.id);

                    // Update Quick Schedule Notification
                    NotificationUpdater.update(this);
                }
            }

            // apply change for the selected Quick Schedule
            toRunQuick.enabled = true;
            QuickStore.setEnabled(this, toRunQuick.id, true);

            // Runs only after every saveActive call of this pass, before the notification for the
            // target is refreshed.
            QuickSchedulesJob.triggerDueQuicks();
            NotificationUpdater.update(this);
        }

        // immediately close this activity
        finish();
    }
}
