/*
 * Maps stored schedules onto the calendar. runsOn reads a schedule's weekday flags, and
 * getScheduleHelpers expands every enabled schedule into dated start and end points for the
 * current Sunday-to-Saturday week, sorted by time. TimeLineEvent uses runsOn for its day bars.
 */
package com.brirotix.volumebutler.utils;

import android.content.Context;

import com.brirotix.volumebutler.model.Schedule;
import com.brirotix.volumebutler.model.ScheduleHelper;
import com.brirotix.volumebutler.storage.ScheduleRepository;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** The start and end times of the stored schedules. */
public final class ScheduleUtils {

    private ScheduleUtils() {
    }

    /** Whether the schedule runs on the given Calendar.DAY_OF_WEEK (SUNDAY = 1 .. SATURDAY = 7). */
    public static boolean runsOn(Schedule schedule, int dayOfWeek) {
        switch (dayOfWeek) {
            case Calendar.SUNDAY: return schedule.sunday;
            case Calendar.MONDAY: return schedule.monday;
            case Calendar.TUESDAY: return schedule.tuesday;
            case Calendar.WEDNESDAY: return schedule.wednesday;
            case Calendar.THURSDAY: return schedule.thursday;
            case Calendar.FRIDAY: return schedule.friday;
            // Only SUNDAY through FRIDAY have their own case, so SATURDAY and any value outside
            // 1..7 return the saturday flag.
            default: return schedule.saturday;
        }
    }

    /**
     * For each enabled schedule and each of its days in the week that starts this Sunday: a helper
     * at its start (enabled = true) and one at its end (enabled = false; the next day when the end
     * is not after the start). Sorted by date.
     */
    public static List<ScheduleHelper> getScheduleHelpers(Context context) {
        List<ScheduleHelper> helpers = new ArrayList<>();
        Calendar sunday = Calendar.getInstance();
        sunday.set(Calendar.HOUR_OF_DAY, 0);
        sunday.set(Calendar.MINUTE, 0);
        sunday.set(Calendar.SECOND, 0);
        sunday.set(Calendar.MILLISECOND, 0);
        // Moves back to this week's Sunday: on a Wednesday (4) it adds 1 - 4 = -3 days, and
        // Calendar carries the move across month and year ends.
        sunday.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - sunday.get(Calendar.DAY_OF_WEEK));
        for (Schedule schedule : ScheduleRepository.getAll(context)) {
            if (!schedule.enabled) {
                continue;
            }
            for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
                if (!runsOn(schedule, day)) {
                    continue;
                }
                // Each day gets fresh clones, so start and end never share a Calendar with sunday
                // or with each other.
                Calendar start = (Calendar) sunday.clone();
                start.add(Calendar.DAY_OF_MONTH, day - Calendar.SUNDAY);
                Calendar end = (Calendar) start.clone();
                start.set(Calendar.HOUR_OF_DAY, schedule.startHour);
                start.set(Calendar.MINUTE, schedule.startMinute);
                end.set(Calendar.HOUR_OF_DAY, schedule.endHour);
                end.set(Calendar.MINUTE, schedule.endMinute);
                // An end not after the start falls on the next day, so 22:00 to 06:00 ends at
                // 06:00 the next morning and equal times make a 24-hour span. On Saturday this
                // reaches into the following week.
                if (!end.after(start)) {
                    end.add(Calendar.DAY_OF_MONTH, 1);
                }
                helpers.add(new ScheduleHelper(schedule, start.getTime(), true));
                helpers.add(new ScheduleHelper(schedule, end.getTime(), false));
            }
        }
        // Collections.sort is stable, so points with the same time keep the order in which they
        // were added.
        Collections.sort(helpers, new Comparator<ScheduleHelper>() {
            @Override
            public int compare(ScheduleHelper a, ScheduleHelper b) {
                return a.getDate().compareTo(b.getDate());
            }
        });
        return helpers;
    }
}
