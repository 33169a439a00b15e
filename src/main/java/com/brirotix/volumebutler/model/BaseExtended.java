/*
 * Adds a profile id and an on/off flag to Base, parcelled after Base's strings.
 */
package com.brirotix.volumebutler.model;

import android.os.Parcel;

/**
 * An item tied to one profile that can be switched on and off.
 */
public class BaseExtended extends Base {

    public String profileId;
    public boolean enabled;

    public BaseExtended() {
    }

    protected BaseExtended(Parcel in) {
        super(in);
        this.profileId = in.readString();
        // enabled travels as one byte written as 1 or 0; any non-zero byte reads back as true.
        this.enabled = in.readByte() != 0;
    }

    /** Kotlin callers read the field as `isEnabled`. */
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.profileId);
        dest.writeByte((byte) (this.enabled ? 1 : 0));
    }
}
