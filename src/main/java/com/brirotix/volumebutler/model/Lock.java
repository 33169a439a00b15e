/*
 * Describes the lock setting: which profile it uses, whether it is switched on, and that profile's
 * display name and summary. fromSettings builds an instance from the lockProfileId and lockOnOff
 * Preferences keys and looks up the name and summary by id. isActiveProfile compares a given id
 * with the stored lock profile id. Parcelling writes the fields directly, without the superclass.
 */
package com.brirotix.volumebutler.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.brirotix.volumebutler.storage.ProfileStore;
import com.brirotix.volumebutler.utils.Preferences;
import com.brirotix.volumebutler.utils.ProfileNames;

public class Lock extends BaseExtended implements Parcelable {

    public static final Parcelable.Creator<Lock> CREATOR = new Parcelable.Creator<Lock>() {
        @Override
        public Lock createFromParcel(Parcel source) {
            return new Lock(source);
        }

        @Override
        public Lock[] newArray(int size) {
            return new Lock[size];
        }
    };

    public String title;
    public String profileName;
    public String summary;

    /**
     * Reads title, profileName, summary, profileId, the enabled byte, id and key, in the order
     * writeToParcel writes them.
     */
    private Lock(Parcel in) {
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
    public Lock(String profileId, String summary, boolean enabled, String profileName) {
        this.profileId = profileId;
        this.enabled = enabled;
        this.profileName = profileName;
        this.summary = summary;
    }

    public static Lock fromSettings(Context c) {
        // An unset key yields the empty string, which is passed on to the name and summary
        // lookups.
        String profileId = Preferences.getInstance().getString("lockProfileId", "");
        boolean enabled = Preferences.getInstance().getBoolean("lockOnOff", false);
        String profileName = ProfileNames.getName(c, profileId);
        String summary = ProfileStore.getSummary(c, profileId);

        return new Lock(profileId, summary, enabled, profileName);
    }

    public static boolean isActiveProfile(Context c, String profileId) {
        String lockProfile = Preferences.getInstance().getString("lockProfileId", "");
        // Only the stored id is checked for emptiness. With a non-empty stored id, a null
        // profileId throws NullPointerException; with an empty stored id, the result is false
        // before profileId is touched.
        return (!TextUtils.isEmpty(lockProfile) && profileId.equals(lockProfile));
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
