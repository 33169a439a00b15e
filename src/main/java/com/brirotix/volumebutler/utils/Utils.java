/*
 * Formats the time-of-day part of a Date for the screens, using DateFormat's time format for the
 * device.
 */
package com.brirotix.volumebutler.utils;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Date;

/** Small formatting helpers for the screens. */
public final class Utils {

    private Utils() {
    }

    /** The time of day of the date in the device's 12/24-hour format; "" for no date. */
    public static String time(Context context, Date date) {
        return date == null ? "" : DateFormat.getTimeFormat(context).format(date);
    }
}
