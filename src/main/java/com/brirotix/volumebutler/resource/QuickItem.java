/*
 * Carries one quick item's fields, which callers read and set directly, and converts them two
 * ways. One is into and out of a Parcel, field by field in a fixed order. The other is a JSON
 * array of items through Gson, where fromJSON reads the array form that toJSON writes.
 */
package com.brirotix.volumebutler.resource;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QuickItem implements Parcelable {
    public String id;
    public String name;
    public String profileId;
    public boolean onOff;
    public int hour = -1;
    public int minute = -1;
    public long expiration = 0;
    public String quickState;
    public String iconName;

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so a change to one needs
     * the same change in the other.
     */
    private QuickItem(Parcel in) {
        id = in.readString();
        name = in.readString();
        profileId = in.readString();
        onOff = in.readByte() != 0;
        hour = in.readInt();
        minute = in.readInt();
        expiration = in.readLong();
        quickState = in.readString();
        iconName = in.readString();
    }

    public QuickItem(String id, String name, String profileId, boolean onOff, int hour, int minute, long expiration, String quickState, String iconName) {
        this.id = id;
        this.name = name;
        this.profileId = profileId;
        this.onOff = onOff;
        this.hour = hour;
        this.minute = minute;
        this.expiration = expiration;
        this.quickState = quickState;
        this.iconName = iconName;
    }

    /**
     * Converting to an array makes Gson emit a JSON array, the shape fromJSON parses back as
     * QuickItem[].
     */
    public static String toJSON(List<QuickItem> items) {
        QuickItem[] array = items.toArray(new QuickItem[items.size()]);
        Gson gson = new Gson();
        return gson.toJson(array);
    }

    public static List<QuickItem> fromJSON(String jsonString) {
        Gson gson = new Gson();
        // Gson returns null for null or empty text, which is handled below. Malformed JSON throws
        // JsonSyntaxException.
        QuickItem[] array = gson.fromJson(jsonString, QuickItem[].class);
        if (array == null) {
            return new ArrayList<>();   // empty text: no items
        }
        // Returns a fixed-size list backed by the array, so add or remove throws, unlike the empty
        // ArrayList above.
        return Arrays.asList(array);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(profileId);
        // The boolean is written as one byte, 1 or 0, and any nonzero byte reads back as true.
        dest.writeByte((byte) (onOff ? 1 : 0));
        dest.writeInt(hour);
        dest.writeInt(minute);
        dest.writeLong(expiration);
        dest.writeString(quickState);
        dest.writeString(iconName);
    }

    public static final Creator<QuickItem> CREATOR = new Creator<QuickItem>() {
        @Override
        public QuickItem createFromParcel(Parcel source) {
            return new QuickItem(source);
        }

        @Override
        public QuickItem[] newArray(int size) {
            return new QuickItem[size];
        }
    };
}
