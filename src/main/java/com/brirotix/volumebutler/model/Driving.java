/*
 * Describes the driving setting: which profile it uses, whether it is switched on, and that
 * profile's display name and summary. fromSettings builds an instance from two Preferences keys
 * and looks up the name and summary by profile id. isActiveProfile reports whether a given id
 * equals the stored driving profile id. Parcelling writes the fields directly, without the
 * superclass.
 */
package com.brirotix.volumebutler.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.brirotix.volumebutler.storage.ProfileStore;
import com.brirotix.volumebutler.utils.Preferences;
import com.brirotix.volumebutler.utils.ProfileNames;

public class Driving extends BaseExtended implements Parcelable {

    public static final Parcelable.Creator<Driving> CREATOR = new Parcelable.Creator<Driving>() {
        @Override
        public Driving createFromParcel(Parcel source) {
            return new Driving(source);
        }

        @Override
        public Driving[] newArray(int size) {
            return new Driving[size];
        }
    };

    public String title;
    public String profileName;
    public String summary;

    /**
     * Reads title, profileName, summary, profileId, the enabled byte, id and key, in exactly the
     * order writeToParcel writes them.
     */
    private Driving(Parcel in) {
        this.title = in.readString();
        this.profileName = in.readString();
        this.summary = in.readString();
        this.profileId = in.readString();
        this.enabled = in.readByte() != 0;
        this.id = in.readString();
        this.key = in.readString();
    }

    /**
     * title, id and key are not set by this constructor.
     */
    public Driving(String profileId, String summary, boolean enabled, String profileName) {
        this.profileId = profileId;
        this.enabled = enabled;
        this.profileName = profileName;
        this.summary = summary;
    }

    public static Driving fromSettings(Context c) {
        // The key string must stay spelled exactly as written to find the stored value. When the
        // key is unset, the empty string is passed on to the name and summary lookups.
        String profileId = Preferences.getInstance().getString("motionDrivingProifleId", "");
        boolean enabled = Preferences.getInstance().getBoolean("motionDrivingOnOff", false);
        String profileName = ProfileNames.getName(c, profileId);
        String summary = ProfileStore.getSummary(c, profileId);

        return new Driving(profileId, summary, enabled, profileName);
    }

    public static boolean isActiveProfile(Context c, String profileId) {
        String driverProfile = Preferences.getInstance().getString("motionDrivingProifleId", "");
        // Returns false when either id is null or empty, because TextUtils.isEmpty treats null as
        // empty. The context argument is not used.
        return (!TextUtils.isEmpty(driverProfile) && !TextUtils.isEmpty(profileId) && profileId.equals(driverProfile));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.profileName);
        dest.writeString(this.summary);
        dest.writeString(this.profileId);
        dest.writeByte((byte) (this.enabled ? 1 : 0));
        dest.writeString(this.id);
        dest.writeString(this.key);
    }
}
