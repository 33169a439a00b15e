/*
 * Builds the bars of a day's timeline from schedules. Each schedule that runs on the day becomes a
 * start minute and a length in minutes, with no date involved. Callers reach fromSchedules through
 * the single static companion.
 */
package com.brirotix.volumebutler.views;

import com.brirotix.volumebutler.model.Schedule;
import com.brirotix.volumebutler.utils.ScheduleUtils;

import java.util.ArrayList;
import java.util.List;

/** One bar of a day's timeline: start and length in minutes of the day (0..1440). */
public final class TimeLineEvent {

    public static final Companion companion = new Companion();

    private final int start;
    private final int duration;

    public TimeLineEvent(int start, int duration) {
        this.start = start;
        this.duration = duration;
    }

    public int getStart() {
        return start;
    }

    public int getDuration() {
        return duration;
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * The bars of the schedules that run on that Calendar.DAY_OF_WEEK; one that ends at or
         * before its start runs to midnight.
         */
        public ArrayList<TimeLineEvent> fromSchedules(int day, List<? extends Schedule> schedules) {
            ArrayList<TimeLineEvent> events = new ArrayList<>();
            for (Schedule schedule : schedules) {
                if (!ScheduleUtils.runsOn(schedule, day)) {
                    continue;
                }
                // Minutes since midnight, so 22:30 gives 1350.
                int start = schedule.startHour * 60 + schedule.startMinute;
                int end = schedule.endHour * 60 + schedule.endMinute;
                // An end of 06:00 (360) is not after 1350, so the bar runs to 1440 with a length
                // of 90; equal times also give a bar to midnight. Every schedule passed in that
                // runs on the day counts, enabled or not.
                events.add(new TimeLineEvent(start, (end > start ? end : 1440) - start));
            }
            return events;
        }
    }
}
