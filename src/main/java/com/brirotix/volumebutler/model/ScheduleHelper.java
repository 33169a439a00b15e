/*
 * Pairs a Schedule with one concrete moment it fires at and an enabled flag, and makes the pair
 * Parcelable so it can travel in intents or bundles. Dates that pass through the public
 * constructor or setDate are cut down to whole minutes. The Parcel path restores the stored time
 * as it is and uses -1 to mean no date.
 */
package com.brirotix.volumebutler.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brirotix.volumebutler.utils.Logger;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class ScheduleHelper implements Parcelable {

    public Schedule schedule;
    /**
     * Kept private so every assignment goes through setDate or the Parcel constructor.
     */
    private Date date;
    public boolean enabled;

    public ScheduleHelper(Schedule schedule, Date date, boolean enabled) {
        this.schedule = schedule;

        // Goes through setDate so the stored time has seconds and milliseconds zeroed.
        this.setDate(date);

        this.enabled = enabled;
    }

    private ScheduleHelper(final Parcel in) {
        this.schedule = in.readParcelable(Schedule.class.getClassLoader());
        final long tmpDate = in.readLong();
        // -1 is the marker writeToParcel writes for a null date.
        this.date = tmpDate == -1 ? null : new Date(tmpDate);
        this.enabled = in.readByte() != 0;
    }

    public static final Creator<ScheduleHelper> CREATOR = new Creator<ScheduleHelper>() {
        @Override
        public ScheduleHelper createFromParcel(final Parcel source) {
            return new ScheduleHelper(source);
        }

        @Override
        public ScheduleHelper[] newArray(final int size) {
            return new ScheduleHelper[size];
        }
    };

    public Date getDate() {
        return this.date;
    }

    /**
     * Copies the time into a calendar in the default zone, zeroes seconds and milliseconds and
     * stores a new Date, so 10:15:42.500 becomes 10:15:00.000; the caller's Date object itself is
     * not kept.
     */
    public void setDate(Date date) {

        Calendar c = new GregorianCalendar();
        c.setTime(date);

        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        this.date = new Date(c.getTimeInMillis());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Reads schedule.name, so it expects schedule to be set.
        return " - Schedule: " + this.schedule.name + " date: " + Logger.formatDate(this.date);
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int flags) {
        // The Schedule is written as a nested Parcelable, which the reader unpacks with Schedule's
        // class loader.
        parcel.writeParcelable(this.schedule, 0);
        parcel.writeLong(this.date != null ? this.date.getTime() : -1);
        parcel.writeByte((byte) (this.enabled ? 1 : 0));
    }

    /** True for a start time, false for an end time. */
    public boolean isEnabled() {
        return enabled;
    }
}
