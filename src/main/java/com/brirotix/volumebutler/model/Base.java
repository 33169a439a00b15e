/*
 * Parcelable root of the stored items. Each subclass writes its own fields after calling super, so
 * a parcel holds Base's three strings first and then the subclass fields, level by level.
 */
package com.brirotix.volumebutler.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Root of the stored items: id (the store's row id as a string), name and key.
 */
public class Base implements Parcelable, Cloneable {

    /**
     * Rebuilds a plain Base; subclasses that declare their own CREATOR come back as their own
     * class.
     */
    public static final Parcelable.Creator<Base> CREATOR = new Parcelable.Creator<Base>() {
        @Override
        public Base createFromParcel(Parcel source) {
            return new Base(source);
        }

        @Override
        public Base[] newArray(int size) {
            return new Base[size];
        }
    };

    public String id;
    public String name;
    public String key;

    public Base() {
    }

    /**
     * The read order must match writeToParcel exactly (id, name, key); a mismatch shifts every
     * later field, including those of subclasses.
     */
    protected Base(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.key = in.readString();
    }

    /**
     * A shallow copy of the same class.
     */
    @Override
    public Base clone() {
        try {
            // Base implements Cloneable, so Object.clone does not throw here; the catch only
            // satisfies the checked exception.
            return (Base) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.key);
    }
}
