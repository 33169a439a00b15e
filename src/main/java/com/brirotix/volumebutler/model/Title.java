/*
 * A Parcelable value that adds a title string to the id and name from Base. Writing and reading
 * both keep the order title, id, name, so both must change together if a field is added.
 */
package com.brirotix.volumebutler.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Title extends Base implements Parcelable {

    public String title;

    public Title() {
    }

    public Title(String title) {
        this.title = title;
    }

    public static final Parcelable.Creator<Title> CREATOR = new Parcelable.Creator<Title>(){

        @Override
        public Title createFromParcel(Parcel parcel) {
            return new Title(parcel);
        }

        @Override
        public Title[] newArray(int size) {
            return new Title[size];
        }
    };

    /**
     * Mirrors writeToParcel: title, then id, then name.
     */
    private Title(Parcel parcel) {
        this.title = parcel.readString();
        this.id = parcel.readString();
        this.name = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.title);
        parcel.writeString(this.id);
        parcel.writeString(this.name);
    }
}
