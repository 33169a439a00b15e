/*
 * Parcelled after Base's id, name and key, in the fixed order shared by the parcel constructor and
 * writeToParcel, so a profile can travel in a Bundle the way X_BaseCreateFragment reads its item.
 */
package com.brirotix.volumebutler.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A volume profile: a volume for each of the seven streams, ringtone, vibration, do-not-disturb
 * mode (0 leaves it unchanged, else a NotificationManager INTERRUPTION_FILTER_* value) and icon.
 */
public class Profile extends Base {

    /**
     * Lets a parcelled profile come back as a Profile with all its fields, not as a plain Base.
     */
    public static final Parcelable.Creator<Profile> CREATOR = new Parcelable.Creator<Profile>() {
        @Override
        public Profile createFromParcel(Parcel source) {
            return new Profile(source);
        }

        @Override
        public Profile[] newArray(int size) {
            return new Profile[size];
        }
    };

    public String icon;
    public int systemVolume;
    public int ringVolume;
    public int notificationVolume;
    public int mediaVolume;
    public int alarmVolume;
    public int inCallVolume;
    public int speakerphoneVolume;
    public String ringtoneUri;
    /** 1: vibrate instead of silence when the ring volume is 0. */
    public int vibrate;
    /**
     * Stored in the parcel as one byte, 1 or 0; any non-zero byte reads back as true.
     */
    public boolean vibrateWhenRinging;
    public int dndMode;

    public Profile() {
    }

    /**
     * Reads in exactly writeToParcel's order: icon, the seven volumes from system to speakerphone,
     * ringtone URI, vibrate, vibrateWhenRinging as a byte, then dndMode. A field inserted in one
     * method only shifts every later value.
     */
    protected Profile(Parcel in) {
        super(in);
        this.icon = in.readString();
        this.systemVolume = in.readInt();
        this.ringVolume = in.readInt();
        this.notificationVolume = in.readInt();
        this.mediaVolume = in.readInt();
        this.alarmVolume = in.readInt();
        this.inCallVolume = in.readInt();
        this.speakerphoneVolume = in.readInt();
        this.ringtoneUri = in.readString();
        this.vibrate = in.readInt();
        this.vibrateWhenRinging = in.readByte() != 0;
        this.dndMode = in.readInt();
    }

    @Override
    public Profile clone() {
        // The cast holds because Object.clone returns an object of the same runtime class; the
        // copy shares the String fields, which are immutable.
        return (Profile) super.clone();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.icon);
        dest.writeInt(this.systemVolume);
        dest.writeInt(this.ringVolume);
        dest.writeInt(this.notificationVolume);
        dest.writeInt(this.mediaVolume);
        dest.writeInt(this.alarmVolume);
        dest.writeInt(this.inCallVolume);
        dest.writeInt(this.speakerphoneVolume);
        dest.writeString(this.ringtoneUri);
        dest.writeInt(this.vibrate);
        dest.writeByte((byte) (this.vibrateWhenRinging ? 1 : 0));
        dest.writeInt(this.dndMode);
    }
}
