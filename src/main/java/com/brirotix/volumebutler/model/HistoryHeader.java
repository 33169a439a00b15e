/*
 * Marks a point in time for grouping history, and its compareTo orders headers newest first. The
 * parcel carries the superclass fields, then the date as millis with -1 for null, then id and key.
 */
package com.brirotix.volumebutler.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class HistoryHeader extends Base implements Comparable {
    public static final Parcelable.Creator<HistoryHeader> CREATOR = new Parcelable.Creator<HistoryHeader>() {
        @Override
        public HistoryHeader createFromParcel(Parcel source) {
            return new HistoryHeader(source);
        }

        @Override
        public HistoryHeader[] newArray(int size) {
            return new HistoryHeader[size];
        }
    };
    public Date date = null;

    public HistoryHeader() {
    }

    protected HistoryHeader(Parcel in) {
        super(in);
        long tmpDate = in.readLong();
        // A -1 value is read back as a null date.
        this.date = tmpDate != -1L ? new Date(tmpDate) : null;
        // id and key are read again after super(in), matching the second copy that writeToParcel
        // writes.
        this.id = in.readString();
        this.key = in.readString();
    }

    public HistoryHeader(Date date) {
        this.date = date;
    }

    public int compareByDate(HistoryHeader lastEntry) {
        // Compares the other date to this one, which reverses the order. Example: this at 2000 ms
        // and the other at 1000 ms gives a negative result, so the later header sorts first. A
        // null date on either side returns 0.
        return this.date != null && lastEntry.date != null ? lastEntry.date.compareTo(this.date) : 0;
    }

    @Override
    public int compareTo(Object another) {
        // A non-HistoryHeader argument throws ClassCastException; a null argument throws
        // NullPointerException inside compareByDate.
        HistoryHeader anotherHeader = (HistoryHeader) another;
        return this.compareByDate(anotherHeader);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(this.date != null ? this.date.getTime() : (long) -1);
        dest.writeString(this.id);
        dest.writeString(this.key);
    }
}
