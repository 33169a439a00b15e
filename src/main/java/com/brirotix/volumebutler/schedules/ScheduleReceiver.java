/*
 * Handles the schedule alarm set by RestoreSchedules. A start event looks up the schedule by ID
 * and applies its profile in CONNECT mode. A finish event first asks handleMissedSchedule whether
 * a start entry fell in the last two minutes at the same minute as this schedule's end; if so, it
 * applies that start profile instead, and otherwise it applies the default profile in DISCONNECT
 * mode. Every path that applies a profile then starts RestoreSchedules, which sets the next alarm.
 */
package com.brirotix.volumebutler.schedules;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.brirotix.volumebutler.model.ProfileConstants;
import com.brirotix.volumebutler.storage.ProfileStore;
import com.brirotix.volumebutler.storage.ScheduleRepository;
import com.brirotix.volumebutler.utils.DefaultProfileLookup;
import com.brirotix.volumebutler.utils.Logger;
import com.brirotix.volumebutler.utils.ProfileApplier;
import com.brirotix.volumebutler.utils.ScheduleUtils;
import com.brirotix.volumebutler.model.Profile;
import com.brirotix.volumebutler.model.Schedule;
import com.brirotix.volumebutler.model.ScheduleHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

public class ScheduleReceiver extends BroadcastReceiver {

  /**
   * Applies an already loaded profile for a finish event; starting RestoreSchedules afterwards
   * chains this alarm to the next one.
   */
  private void applyProfile( Context context, Profile profile ) {
    new ProfileApplier().apply( profile, ProfileConstants.getScheduleEventType(), ProfileConstants.ApplyMode.DISCONNECT );
    context.startService( new Intent( context, RestoreSchedules.class ) );
  }

  /**
   * Used when a finish coincides with another schedule's start, so the starting schedule's profile
   * is applied instead of the default.
   */
  private void applyProfileIdConflictFix( Context context, String profileID ) {
    new ProfileApplier().apply( profileID, ProfileConstants.getScheduleEventType(), ProfileConstants.ApplyMode.CONNECT );
    context.startService( new Intent( context, RestoreSchedules.class ) );
  }

  /**
   * Runs for start events, with the profile ID taken from the looked-up schedule.
   */
  private void applyProfileIdFromSchedule( Context context, String profileID ) {
    new ProfileApplier().apply( profileID, ProfileConstants.getScheduleEventType(), ProfileConstants.ApplyMode.CONNECT );
    context.startService( new Intent( context, RestoreSchedules.class ) );
  }

  // This method handles schedules that have failed to occur based on when the phone was turned off
  public boolean handleMissedSchedule( Context context, String scheduleId ) {

    // Get a time range between now and two minutes ago
    Calendar rightNow = Calendar.getInstance();
    // The window excludes both ends: an entry counts only if it is strictly after now minus two
    // minutes and strictly before now. At 10:00:30 it covers 09:58:30 to 10:00:30.
    GregorianCalendar twoMinutesAgo = new GregorianCalendar();
    twoMinutesAgo.setTimeInMillis( rightNow.getTimeInMillis() );
    twoMinutesAgo.add( Calendar.MINUTE, -2 );

    // Lookup the finish schedule
    Schedule schedule = ScheduleRepository.getSchedule( context, scheduleId );
    // An unknown schedule returns false, so onReceive falls back to the default profile.
    if( schedule == null ) {
      return false;
    }
    // Only the minute of this value is compared later, so the day and hour settings do not affect
    // the match. An end time of 17:30 matches any entry in the window at minute 30.
    GregorianCalendar scheduleFinishTime = new GregorianCalendar();
    scheduleFinishTime.set( Calendar.DAY_OF_WEEK, rightNow.get( Calendar.DAY_OF_WEEK ) );
    scheduleFinishTime.set( Calendar.HOUR_OF_DAY, schedule.endHour );
    scheduleFinishTime.set( Calendar.MINUTE, schedule.endMinute );

    Logger.log( "=====================================" );
    Logger.log( "Looking for missed schedules based on: " + schedule.name );

    // Get a list of all the schedules
    final List<ScheduleHelper> schedules = ScheduleUtils.getScheduleHelpers( context );
    List<ScheduleHelper> matches = new ArrayList<>();

    // Look for any schedules that occurred between the range we are looking for
    for( ScheduleHelper scheduleHelper : schedules ) {

      GregorianCalendar tempTime = new GregorianCalendar();
      tempTime.setTimeInMillis( scheduleHelper.getDate().getTime() );

      if( tempTime.after( twoMinutesAgo ) && tempTime.before( rightNow ) ) {
        Logger.log( "FOUND SCHEDULE BETWEEN TIMES: " + scheduleHelper.schedule.name );
        matches.add( scheduleHelper );
      }
    }

    // If we found a match for the range, then double check by finishing the schedule
    if( matches.size() > 0 ) {

      // getScheduleHelpers returns them sorted by date already

      // Check the occurrence of the schedule match and the current occurrence
      for( ScheduleHelper scheduleHelper : matches ) {
        GregorianCalendar tempTimeCheck = new GregorianCalendar();
        tempTimeCheck.setTimeInMillis( scheduleHelper.getDate().getTime() );

        if( tempTimeCheck.get( Calendar.MINUTE ) == scheduleFinishTime.get( Calendar.MINUTE ) ) {
          Logger.log( "MATCH FOUND: " + scheduleHelper.schedule.name );
          Logger.log( "Match is start time: " + ( scheduleHelper.enabled ? "YES" : "NO" ) );

          // Apply the profile for the start of the schedule
          if( scheduleHelper.enabled ) {
            applyProfileIdConflictFix( context, scheduleHelper.schedule.profileId );
            return true;
          }

        }
      }

    }

    return false;
  }

  @Override
  public void onReceive( Context context, Intent intent ) {

    Bundle extras = intent.getExtras();

    if( extras != null ) {
      final String scheduleID = extras.getString( "scheduleID" );
      // A missing flag reads as false, so such an intent is handled as a finish event.
      final boolean isStartTime = extras.getBoolean( "isStartTime" );

      // Only try to apply a profile if scheduleID came through
      if( isStartTime ) {

        // An empty or missing ID skips the start branch without applying anything or restarting
        // RestoreSchedules.
        if( !TextUtils.isEmpty( scheduleID ) ) {
          final Schedule schedule = ScheduleRepository.getSchedule( context, scheduleID );
          if( schedule != null ) {
            applyProfileIdFromSchedule( context, schedule.profileId );
          }
        }

      } else { // Handle "finish" schedule times

        // Try to handle a missed schedule
        boolean success = handleMissedSchedule( context, scheduleID );
        // False means no start entry coincided with this finish, so the default profile takes
        // over.
        if( !success ) {

          // Load and apply the default profile
          String defaultProfileId = DefaultProfileLookup.getDefaultProfileId( context );
          if( !TextUtils.isEmpty( defaultProfileId ) ) {
            Profile profile = ProfileStore.getProfile( context, defaultProfileId );
            if( profile != null ) {
              applyProfile( context, profile );
            }
          } else {
            // Nothing is applied here and RestoreSchedules is not started, so the existing daily
            // repeating alarm stays as it was.
            Logger.warn( "*** No Default Schedule Set ***" );
          }

        }
      }

    }

  }
}
