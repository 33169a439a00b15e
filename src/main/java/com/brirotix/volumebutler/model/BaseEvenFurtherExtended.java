/*
 * Extends the weekday and time-window item with two time strings and two profile ids, parcelled
 * after all inherited fields.
 */
package com.brirotix.volumebutler.model;

import android.os.Parcel;

/**
 * Adds a profile for the connect (enter) event and one for the disconnect (exit) event.
 */
public class BaseEvenFurtherExtended extends BaseFurtherExtended {

    public String startTime;
    public String endTime;
    public String connectProfileId;
    public String disconnectProfileId;

    public BaseEvenFurtherExtended() {
    }

    /**
     * Reads after BaseFurtherExtended's fields, in the same order writeToParcel writes them:
     * startTime, endTime, the connect id, then the disconnect id.
     */
    protected BaseEvenFurtherExtended(Parcel in) {
        super(in);
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.connectProfileId = in.readString();
        this.disconnectProfileId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeString(this.connectProfileId);
        dest.writeString(this.disconnectProfileId);
    }
}
