/*
 * Provides debug and error logging under one tag, parsing of a comma-separated list of longs, and
 * the system 24-hour clock check.
 */
package com.brirotix.volumebutler.resource;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.Log;

public class Utils {
    public static final String FOLDER = "Volume Butler";
    public static final String ICON_PREFIX = "zz_ic_";
    private static final String LOG = "abcde";

    public static void d(String message) {
        Log.d(LOG, message);
    }

    public static void e(String message) {
        Log.e(LOG, message);
    }

    /**
     * Null or empty input gives null, and "100,200" gives {100, 200}. Any part Long.parseLong
     * rejects, such as " 200" with its space, gives an empty array instead.
     */
    public static long[] parseVibrate(String s) {
        if (s == null || s.length() < 1) {
            return null;
        }
        // split drops trailing empty parts, so "100," gives {100}. But ",100" keeps a leading
        // empty part and fails to parse.
        String[] stringNums = s.split("[,]");
        try {
            long[] finalNums = new long[stringNums.length];
            int i = 0;
            for (String sNum : stringNums) {
                finalNums[i++] = Long.parseLong(sNum);
            }
            return finalNums;
        } catch (NumberFormatException e) {
            return new long[]{};
        }
    }

    /**
     * Check time format of the system
     *
     * @param context application context for DateFormat
     * @return boolean true if in 24 hour format else false
     */
    public static boolean is24HourFormat(Context context) {
        return DateFormat.is24HourFormat(context);
    }


}
