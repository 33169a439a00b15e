/*
 * Holds the driving-mode profile setting: which profile id is stored, whether the feature is on,
 * and that profile's name and description for display. loadFromPreferences builds an instance from
 * stored preferences, and isProfileActive compares a given id with the stored one. The Parcel
 * constructor and writeToParcel copy the fields in one fixed order.
 */
package com.brirotix.volumebutler.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.brirotix.volumebutler.database.ProfileLookup;
import com.brirotix.volumebutler.helpers.ImageHelper;
import com.brirotix.volumebutler.helpers.PreferenceStore;

public class M_Driving extends M_BaseExtended implements Parcelable {

    public String summary;
    public String description;
    public String profileName;

    /**
     * The profilePic argument is stored in description; summary, key and value are left unset.
     */
    public M_Driving(String id, String profileName, boolean active, String profilePic) {
        this.id = id;
        this.enabled = active;
        this.description = profilePic;
        this.profileName = profileName;
    }

    /**
     * Missing preferences fall back to an empty id and to off, and the name and description are
     * then looked up with that id.
     */
    public static M_Driving loadFromPreferences(Context context) {
        String id = PreferenceStore.from(context).getString("motionDrivingProifleId", "");
        boolean active = PreferenceStore.from(context).getBoolean("motionDrivingOnOff", false);
        String description = ImageHelper.getDescription(context, id);
        String profileName = ProfileLookup.getProfileName(context, id);
        return new M_Driving(id, profileName, active, description);
    }

    /**
     * True only when both ids are non-empty and equal; a null or empty argument returns false.
     */
    public static boolean isProfileActive(Context context, String profileId) {
        String curProfileId = PreferenceStore.from(context).getString("motionDrivingProifleId", "");
        if (!TextUtils.isEmpty(curProfileId) && !TextUtils.isEmpty(profileId) && profileId.equals(curProfileId)) {
            return true;
        }
        return false;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other shifts every later field.
     */
    M_Driving(Parcel in) {
        summary = in.readString();
        description = in.readString();
        profileName = in.readString();
        id = in.readString();
        enabled = in.readByte() != 0;
        key = in.readString();
        value = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(summary);
        dest.writeString(description);
        dest.writeString(profileName);
        dest.writeString(id);
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeString(key);
        dest.writeString(value);
    }

    /**
     * Creator that Parcel uses to rebuild instances of this class.
     */
    public static final Creator CREATOR = new DrivingCreator();
}
