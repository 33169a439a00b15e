/*
 * Holds the settings for one notification: title, message, summary, ticker and sound texts plus a
 * package name. The parcel carries the superclass fields first, through super(in) and
 * super.writeToParcel, then these six strings in declaration order.
 */
package com.brirotix.volumebutler.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Notifications extends BaseExtended implements Parcelable {

    public static final Parcelable.Creator<Notifications> CREATOR = new Parcelable.Creator<Notifications>() {
        @Override
        public Notifications createFromParcel(Parcel source) {
            return new Notifications(source);
        }

        @Override
        public Notifications[] newArray(int size) {
            return new Notifications[size];
        }
    };

    /**
     * The text fields start as empty strings while packageName starts as null; the eight-argument
     * constructor leaves sound as "" and packageName as null.
     */
    public String title = "";
    public String message = "";
    public String summary = "";
    public String ticker = "";
    public String sound = "";
    public String packageName;

    public Notifications() {
    }

    protected Notifications(Parcel in) {
        // The superclass must consume its fields before the six strings are read in the same order
        // writeToParcel writes them.
        super(in);
        this.title = in.readString();
        this.message = in.readString();
        this.summary = in.readString();
        this.ticker = in.readString();
        this.sound = in.readString();
        this.packageName = in.readString();
    }

    public Notifications(String id, boolean enabled, String profileId, String key,
                         String title, String message, String summary, String ticker) {
        this.id = id;
        this.enabled = enabled;
        this.profileId = profileId;
        this.key = key;
        this.title = title;
        this.message = message;
        this.summary = summary;
        this.ticker = ticker;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.title);
        dest.writeString(this.message);
        dest.writeString(this.summary);
        dest.writeString(this.ticker);
        dest.writeString(this.sound);
        dest.writeString(this.packageName);
    }
}
