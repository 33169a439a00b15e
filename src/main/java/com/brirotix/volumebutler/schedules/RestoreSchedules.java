/*
 * Sets up the single alarm that drives schedule start and finish events. From ScheduleUtils'
 * entries it picks the first whose time is now or later; failing that, it picks the first whose
 * time one week later is now or later. It then registers a repeating RTC alarm for
 * ScheduleReceiver that carries the schedule ID and whether the entry is a start time. A fixed
 * request code with FLAG_UPDATE_CURRENT means each run replaces the previous alarm and its extras
 * instead of adding another.
 */
package com.brirotix.volumebutler.schedules;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.IBinder;

import com.brirotix.volumebutler.utils.ScheduleUtils;
import com.brirotix.volumebutler.model.ScheduleHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Restores the repeating alarm for schedules
 */
public class RestoreSchedules extends IntentService {

  public RestoreSchedules() {
    super( "RestoreSchedules" );
  }

  @Override
  public IBinder onBind( Intent intent ) {
    return null;
  }

  @Override
  protected void onHandleIntent( Intent intent ) {

    // Get a list of all the schedules
    final List<ScheduleHelper> schedules = ScheduleUtils.getScheduleHelpers( getApplicationContext() );

    final Date now = Calendar.getInstance().getTime();
    ScheduleHelper scheduleHelperNextToGo = null;

    // Get today's date and then disregard seconds and milliseconds
    Calendar cal = Calendar.getInstance();
    cal.set( Calendar.SECOND, 0 );
    cal.set( Calendar.MILLISECOND, 0 );
    // This value is only used when a match is found, and a match always overwrites it.
    Date nextRunDate = cal.getTime();

    boolean found = false;

    // Look for today's schedule that hasn't occurred yet
    for( ScheduleHelper scheduleHelper : schedules ) {
      int temp = now.compareTo( scheduleHelper.getDate() );
      // Date.compareTo returns -1, 0 or 1, so this accepts entries at or after now; taking the
      // first such entry relies on the order of the list.
      if( temp == -1 || temp == 0 ) {
        found = true;
        nextRunDate = scheduleHelper.getDate();
        scheduleHelperNextToGo = scheduleHelper;

        break;
      }


    }

    // Take the soonest of next week's schedule times
    if( !found ) {
      for( ScheduleHelper scheduleHelper : schedules ) {

        // Get next week's date based on this week's schedule time
        Calendar nextWeek = Calendar.getInstance();
        nextWeek.setTime( scheduleHelper.getDate() );
        nextWeek.set( Calendar.SECOND, 0 );
        nextWeek.set( Calendar.MILLISECOND, 0 );
        // An entry at Monday 08:00 that has already passed becomes the following Monday at 08:00,
        // with seconds and milliseconds cleared.
        nextWeek.add( Calendar.WEEK_OF_YEAR, 1 );

        final int temp = now.compareTo( nextWeek.getTime() );

        if( temp == -1 || temp == 0 ) {
          found = true;
          nextRunDate = nextWeek.getTime();
          scheduleHelperNextToGo = scheduleHelper;

          break;
        }

      }
    }

    if( found && scheduleHelperNextToGo != null ) {

      // Setup the repeating alarm for the next schedule
      Intent runnableIntent = new Intent( getApplicationContext(), ScheduleReceiver.class );
      runnableIntent.putExtra( "scheduleID", scheduleHelperNextToGo.schedule.id );
      runnableIntent.putExtra( "isStartTime", scheduleHelperNextToGo.enabled );
      PendingIntent runnable = PendingIntent.getBroadcast( getApplicationContext(), 554689, runnableIntent, PendingIntent.FLAG_UPDATE_CURRENT );

      // Get the AlarmManager and set the alarm
      AlarmManager alarmManager = (AlarmManager) getSystemService( ALARM_SERVICE );
      // RTC does not wake the device. INTERVAL_DAY repeats the alarm daily until this service runs
      // again and replaces it.
      alarmManager.setRepeating( AlarmManager.RTC, nextRunDate.getTime(),
              AlarmManager.INTERVAL_DAY, runnable );
    }
  }

}
