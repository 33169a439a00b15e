/*
 * Formats an hour and minute the way the device shows times, following its 12- or 24-hour setting.
 */
package com.brirotix.volumebutler.utils;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Calendar;

/** Helpers for showing schedule times. */
public final class ScheduleList {

    private ScheduleList() {
    }

    /** hour:minute in the device's 12/24-hour format. */
    public static final class TimeFormatter {

        private TimeFormatter() {
        }

        public static String format(Context context, int hour, int minute) {
            // Today's date carries the hour and minute; only the time part is printed, so 14 and 5
            // give 14:05 or 2:05 PM.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            return DateFormat.getTimeFormat(context).format(calendar.getTime());
        }
    }
}
