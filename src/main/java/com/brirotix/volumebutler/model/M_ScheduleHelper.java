/*
 * Pairs a schedule with a concrete date and its own enabled flag, and writes all three into one
 * Parcel with the schedule nested first.
 */
package com.brirotix.volumebutler.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class M_ScheduleHelper implements Parcelable {

    public Date date;
    public boolean enabled;
    public M_Schedule schedule;

    public M_ScheduleHelper(M_Schedule schedule, Date date, boolean enabled) {
        this.schedule = schedule;
        this.date = date;
        this.enabled = enabled;
    }

    M_ScheduleHelper(Parcel in) {
        schedule = in.readParcelable(M_Schedule.class.getClassLoader());
        long tmpScheduled = in.readLong();
        // A written -1 means no date was set and becomes null; any other value is epoch
        // milliseconds, so 1000 reads back as one second after the epoch.
        date = tmpScheduled == -1 ? null : new Date(tmpScheduled);
        enabled = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(schedule, 0);
        // A null date is written as -1L so that the reader can restore null.
        dest.writeLong(date != null ? date.getTime() : -1L);
        dest.writeByte((byte) (enabled ? 1 : 0));
    }

    public static final Creator CREATOR = new ScheduleHelperCreator();
}
