/*
 * Holds the lock-triggered profile setting: the stored profile id, whether the feature is on, and
 * that profile's name and description for display. loadFromPreferences reads the lockProfileId and
 * lockOnOff preferences, and isProfileActive checks an id against the stored one. The Parcel
 * constructor and writeToParcel copy the fields in one shared order.
 */
package com.brirotix.volumebutler.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.brirotix.volumebutler.database.ProfileLookup;
import com.brirotix.volumebutler.helpers.ImageHelper;
import com.brirotix.volumebutler.helpers.PreferenceStore;

public class M_Lock extends M_BaseExtended implements Parcelable {

    public String summary;
    public String description;
    public String profileName;

    /**
     * The profilePic argument is kept in description; summary, key and value stay unset.
     */
    public M_Lock(String id, String profileName, boolean active, String profilePic) {
        this.id = id;
        this.enabled = active;
        this.description = profilePic;
        this.profileName = profileName;
    }

    /**
     * With nothing stored, id defaults to empty and active to false, and the name and description
     * lookups still run with that id.
     */
    public static M_Lock loadFromPreferences(Context context) {
        String id = PreferenceStore.from(context).getString("lockProfileId", "");
        boolean active = PreferenceStore.from(context).getBoolean("lockOnOff", false);
        String description = ImageHelper.getDescription(context, id);
        String profileName = ProfileLookup.getProfileName(context, id);
        return new M_Lock(id, profileName, active, description);
    }

    /**
     * True only when a profile id is stored and the argument equals it; an empty stored id always
     * gives false.
     */
    public static boolean isProfileActive(Context context, String profileId) {
        String curProfileId = PreferenceStore.from(context).getString("lockProfileId", "");
        if (!TextUtils.isEmpty(curProfileId) && profileId.equals(curProfileId)) {
            return true;
        }
        return false;
    }

    /**
     * Field order must match writeToParcel: summary, description, profileName, id, enabled as a
     * byte, key, value.
     */
    M_Lock(Parcel in) {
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

    public static final Creator CREATOR = new LockCreator();
}
