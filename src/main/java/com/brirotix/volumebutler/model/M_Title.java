/*
 * Holds a title string alongside the inherited id and name, and writes all three into a Parcel and
 * reads them back.
 */
package com.brirotix.volumebutler.model;

import android.os.Parcel;
import android.os.Parcelable;

public class M_Title extends M_Base implements Parcelable {

    public static final Creator CREATOR = new TitleCreator();
    public String title;

    public M_Title() {

    }

    /**
     * Reads in the same order writeToParcel writes: title, id, name. Changing one order without
     * the other would put values into the wrong fields.
     */
    private M_Title(Parcel parcel) {
        title = parcel.readString();
        id = parcel.readString();
        name = parcel.readString();
    }

    public M_Title(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        parcel.writeString(title);
        parcel.writeString(id);
        parcel.writeString(name);
    }
}
