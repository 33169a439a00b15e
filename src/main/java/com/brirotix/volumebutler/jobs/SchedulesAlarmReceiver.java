/*
 * Handles a schedule alarm broadcast by reading the scheduleID, timeCreated and isStartTime
 * extras. A start alarm applies the schedule's profile in CONNECT mode. Any other alarm applies
 * the default profile in DISCONNECT mode. After either branch, ProfileScheduler.reschedule sets up
 * the next alarm. An alarm whose timeCreated lies within 5 seconds of now is logged as an error,
 * and nothing is applied or rescheduled.
 */
package com.brirotix.volumebutler.jobs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import kotlin.text.StringsKt;

import com.brirotix.volumebutler.model.Profile;
import com.brirotix.volumebutler.model.ProfileConstants;
import com.brirotix.volumebutler.model.Schedule;
import com.brirotix.volumebutler.storage.ProfileStore;
import com.brirotix.volumebutler.storage.ScheduleRepository;
import com.brirotix.volumebutler.utils.ContextKeeper;
import com.brirotix.volumebutler.utils.DefaultProfileLookup;
import com.brirotix.volumebutler.utils.Logger;
import com.brirotix.volumebutler.utils.LogFile;
import com.brirotix.volumebutler.utils.ProfileApplier;

import java.util.Date;

public final class SchedulesAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            Bundle intentExtra = intent.getExtras();
            if (intentExtra != null) {
                // Only a present bundle lacking scheduleID stops here; a null intent or null
                // extras fall through, and the null timeCreated below then routes them to the
                // error branch.
                if (!intentExtra.containsKey("scheduleID")) {
                    Logger.error("Error, SchedulesAlarmReceiver does not contain scheudleId.");
                    return;
                }
            }
        }
        // Stays null unless both intent and extras exist. A present bundle without the key yields
        // 0, so the check below sees the full current epoch time and passes.
        Long timeCreated = null;
        if (intent != null) {
            Bundle timeExtras = intent.getExtras();
            if (timeExtras != null) {
                timeCreated = timeExtras.getLong("timeCreated", 0L);
            }
        }

        // Example: timeCreated 1000 ms before now gives |1000| < 5000 and is rejected; 6000 ms
        // before now passes. Because of Math.abs, a timestamp up to 5 seconds in the future is
        // rejected as well.
        if (timeCreated != null && Math.abs(System.currentTimeMillis() - timeCreated.longValue()) >= 5000L) {
            // Falls back to the application context when the receiver is handed a null context.
            Context appContext = context != null ? context : ContextKeeper.getAppContext();
            String scheduleId = null;
            // The intent and its extras are non-null here, since timeCreated could only be set
            // when both existed.
            Bundle scheduleExtras = intent.getExtras();
            if (scheduleExtras != null) {
                scheduleId = scheduleExtras.getString("scheduleID");
            }

            boolean startTime = true;
            Bundle startTimeExtras = intent.getExtras();
            if (startTimeExtras != null) {
                // A bundle without the isStartTime key reads as false, which takes the
                // end-of-schedule branch.
                startTime = startTimeExtras.getBoolean("isStartTime");
            }

            LogFile.log("SchedulesAlarmReceiver:onReceive() at " + Logger.formatDate(new Date()) + " with " + scheduleId
                    + " and startTime is " + startTime);
            if (startTime) {
                boolean isBlank;
                // A null, empty or whitespace-only id counts as blank.
                if (scheduleId != null && !StringsKt.isBlank(scheduleId)) {
                    isBlank = false;
                } else {
                    isBlank = true;
                }

                if (!isBlank) {
                    // If no schedule matches the id, nothing is applied, but the reschedule below
                    // still runs.
                    Schedule schedule = ScheduleRepository.getSchedule(appContext, scheduleId);
                    if (schedule != null) {
                        ProfileApplier profileApplier = new ProfileApplier();
                        // This branch applies by profile id, while the end branch loads the
                        // Profile object first and passes that.
                        profileApplier.apply(schedule.profileId, ProfileConstants.getScheduleEventType(),
                                ProfileConstants.ApplyMode.CONNECT);
                    }
                } else {
                    LogFile.log("*** No Schedule to Apply ***");
                }
            } else {
                // The end branch ignores scheduleId and applies whatever profile is stored as the
                // default.
                String profileId = DefaultProfileLookup.getDefaultProfileId(appContext);
                boolean isBlank;
                if (profileId != null && !StringsKt.isBlank(profileId)) {
                    isBlank = false;
                } else {
                    isBlank = true;
                }

                if (!isBlank) {
                    Profile profile = ProfileStore.getProfile(appContext, profileId);
                    if (profile != null) {
                        ProfileApplier profileApplier = new ProfileApplier();
                        profileApplier.apply(profile, ProfileConstants.getScheduleEventType(),
                                ProfileConstants.ApplyMode.DISCONNECT);
                    }
                } else {
                    LogFile.log("*** No Default Schedule Set ***");
                }
            }

            // Runs after both branches, even when no profile was applied, so the alarm chain
            // continues.
            ProfileScheduler.reschedule(appContext, true);
        } else {
            Logger.error("Error, SchedulesAlarmReceiver time created was less than 5 seconds.");
        }
    }
}
