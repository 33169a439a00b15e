/*
 * Start and end times arrive as hour and minute, and each weekday has its own on/off setter,
 * matching BaseFurtherExtended's day and time fields.
 */
package com.brirotix.volumebutler.listeners;

/** The wizard hosting the DateTime page. */
public interface ScheduleListener {
    void setStartTime(int hour, int minute);

    void setEndTime(int hour, int minute);

    void setSunday(boolean on);

    void setMonday(boolean on);

    void setTuesday(boolean on);

    void setWednesday(boolean on);

    void setThursday(boolean on);

    void setFriday(boolean on);

    void setSaturday(boolean on);
}
