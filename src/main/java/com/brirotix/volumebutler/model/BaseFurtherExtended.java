/*
 * Adds seven day flags, a start and end hour and minute, and a time string to the switchable item,
 * all parcelled after the inherited profile id and flag.
 */
package com.brirotix.volumebutler.model;

import android.os.Parcel;

/**
 * Adds the weekdays and a start and end time of day.
 */
public class BaseFurtherExtended extends BaseExtended {

    public boolean monday;
    public boolean tuesday;
    public boolean wednesday;
    public boolean thursday;
    public boolean friday;
    public boolean saturday;
    public boolean sunday;
    public int startHour;
    public int startMinute;
    public int endHour;
    public int endMinute;
    public String time;

    public BaseFurtherExtended() {
    }

    protected BaseFurtherExtended(Parcel in) {
        super(in);
        // The days travel as one seven-element boolean array in Monday-to-Sunday order, so index 0
        // is Monday and index 6 is Sunday. The array built in writeToParcel must keep that order.
        boolean[] days = in.createBooleanArray();
        this.monday = days[0];
        this.tuesday = days[1];
        this.wednesday = days[2];
        this.thursday = days[3];
        this.friday = days[4];
        this.saturday = days[5];
        this.sunday = days[6];
        // After the days come the four ints in start-hour, start-minute, end-hour, end-minute
        // order, then time, as writeToParcel writes them.
        this.startHour = in.readInt();
        this.startMinute = in.readInt();
        this.endHour = in.readInt();
        this.endMinute = in.readInt();
        this.time = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeBooleanArray(new boolean[]{monday, tuesday, wednesday, thursday, friday, saturday, sunday});
        dest.writeInt(this.startHour);
        dest.writeInt(this.startMinute);
        dest.writeInt(this.endHour);
        dest.writeInt(this.endMinute);
        dest.writeString(this.time);
    }
}
