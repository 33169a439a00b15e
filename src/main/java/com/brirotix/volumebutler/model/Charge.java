/*
 * Adds no fields. Its own CREATOR is what makes an unparcelled charge come back as a Charge rather
 * than a base class.
 */
package com.brirotix.volumebutler.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Charging rule: profiles for power connected and disconnected, weekdays and a time window.
 */
public class Charge extends BaseEvenFurtherExtended {

    public static final Parcelable.Creator<Charge> CREATOR = new Parcelable.Creator<Charge>() {
        @Override
        public Charge createFromParcel(Parcel source) {
            return new Charge(source);
        }

        @Override
        public Charge[] newArray(int size) {
            return new Charge[size];
        }
    };

    public Charge() {
    }

    protected Charge(Parcel in) {
        super(in);
    }

    /**
     * Only delegates; any field added to Charge must be written here and read in the parcel
     * constructor in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
