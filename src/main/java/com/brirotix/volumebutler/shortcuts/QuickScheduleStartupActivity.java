package com.brirotix.volumebutler.shortcuts;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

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
                if (quickToDeactivate.active) {
                    quickToDeactivate.active = false;
                    QuickStore.saveActive(this, quickToDeactivate.id, false);
                    QuickStore.clearSchedule(this, quickToDeactivate.id);

                    // Update Quick Schedule Notification
                    NotificationUpdater.Companion.updateAll(this);
                }
            }

            // apply change for the selected Quick Schedule
            toRunQuick.active = true;
            QuickStore.saveActive(this, toRunQuick.id, true);

            // Runs only after every saveActive call of this pass, before the notification for the
            // target is refreshed.
            QuickStore.applyChanges();
            NotificationUpdater.Companion.updateQuick(this, toRunQuick.id);
        }

        // immediately close this activity
        finish();
    }
}
