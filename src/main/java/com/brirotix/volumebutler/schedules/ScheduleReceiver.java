package com.brirotix.volumebutler.schedules;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.brirotix.volumebutler.data.ProfileLoader;
import com.brirotix.volumebutler.data.ScheduleStore;
import com.brirotix.volumebutler.helpers.DebugLog;
import com.brirotix.volumebutler.helpers.DebugNotifier;
import com.brirotix.volumebutler.helpers.DefaultScheduleStore;
import com.brirotix.volumebutler.helpers.ProfileApplier;
import com.brirotix.volumebutler.helpers.ScheduleHelperComparator;
import com.brirotix.volumebutler.helpers.ScheduleHelperLoader;
import com.brirotix.volumebutler.model.Profile;
import com.brirotix.volumebutler.model.Schedule;
import com.brirotix.volumebutler.model.ScheduleHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

public class ScheduleReceiver extends BroadcastReceiver {

  private void applyProfile( Context context, Profile profile ) {
    new ProfileApplier( context ).apply( profile, "ScheduleReceiver" );
    context.startService( new Intent( context, RestoreSchedules.class ) );
  }

  private void applyProfileIdConflictFix( Context context, String profileID ) {
    new ProfileApplier( context ).applyProfileId( profileID, "ScheduleReceiver - Conflict Fix" );
    context.startService( new Intent( context, RestoreSchedules.class ) );
  }

  private void applyProfileIdFromSchedule( Context context, String profileID ) {
    new ProfileApplier( context ).applyProfileId( profileID, "ScheduleReceiver" );
    context.startService( new Intent( context, RestoreSchedules.class ) );
  }

  // This method handles schedules that have failed to occur based on when the phone was turned off
  public boolean handleMissedSchedule( Context context, String scheduleId ) {

    // Get a time range between now and two minutes ago
    Calendar rightNow = Calendar.getInstance();
    GregorianCalendar twoMinutesAgo = new GregorianCalendar();
    twoMinutesAgo.setTimeInMillis( rightNow.getTimeInMillis() );
    twoMinutesAgo.add( Calendar.MINUTE, -2 );

    // Lookup the finish schedule
    Schedule schedule = ScheduleStore.getSchedule( context, scheduleId );
    GregorianCalendar scheduleFinishTime = new GregorianCalendar();
    scheduleFinishTime.set( Calendar.DAY_OF_WEEK, rightNow.get( Calendar.DAY_OF_WEEK ) );
    scheduleFinishTime.set( Calendar.HOUR_OF_DAY, schedule.hour );
    scheduleFinishTime.set( Calendar.MINUTE, schedule.minute );

    DebugLog.log( "=====================================" );
    DebugLog.log( "Looking for missed schedules based on: " + schedule.name );

    // Get a list of all the schedules
    final List<ScheduleHelper> schedules = ScheduleHelperLoader.loadAll( context );
    List<ScheduleHelper> matches = new ArrayList<>();

    // Look for any schedules that occurred between the range we are looking for
    for( ScheduleHelper scheduleHelper : schedules ) {

      GregorianCalendar tempTime = new GregorianCalendar();
      tempTime.setTimeInMillis( scheduleHelper.time.getTime() );

      if( tempTime.after( twoMinutesAgo ) && tempTime.before( rightNow ) ) {
        DebugLog.log( "FOUND SCHEDULE BETWEEN TIMES: " + scheduleHelper.schedule.name );
        matches.add( scheduleHelper );
      }
    }

    // If we found a match for the range, then double check by finishing the schedule
    if( matches.size() > 0 ) {

      // We now have to sort by the placement
      Collections.sort( schedules, new ScheduleHelperComparator() );

      // Check the occurrence of the schedule match and the current occurrence
      for( ScheduleHelper scheduleHelper : matches ) {
        GregorianCalendar tempTimeCheck = new GregorianCalendar();
        tempTimeCheck.setTimeInMillis( scheduleHelper.time.getTime() );

        if( tempTimeCheck.get( Calendar.MINUTE ) == scheduleFinishTime.get( Calendar.MINUTE ) ) {
          DebugLog.log( "MATCH FOUND: " + scheduleHelper.schedule.name );
          DebugLog.log( "Match is start time: " + ( scheduleHelper.startTime ? "YES" : "NO" ) );

          // Apply the profile for the start of the schedule
          if( scheduleHelper.startTime ) {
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
      final boolean isStartTime = extras.getBoolean( "isStartTime" );

      // Only try to apply a profile if scheduleID came through
      if( isStartTime ) {

        if( !TextUtils.isEmpty( scheduleID ) ) {
          final Schedule schedule = ScheduleStore.getSchedule( context, scheduleID );
          applyProfileIdFromSchedule( context, schedule.profileId );
        }

      } else { // Handle "finish" schedule times

        // Try to handle a missed schedule
        boolean success = handleMissedSchedule( context, scheduleID );
        if( !success ) {

          // Load and apply the default profile
          String defaultProfileId = DefaultScheduleStore.getDefaultProfileId( context );
          if( !TextUtils.isEmpty( defaultProfileId ) ) {
            Profile profile = ProfileLoader.load( context, defaultProfileId );
            if( profile != null ) {
              applyProfile( context, profile );
            }
          } else {
            DebugNotifier.notify( context, "*** No Default Schedule Set ***" );
          }

        }
      }

    }

  }
}
