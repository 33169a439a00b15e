/*
 * Holds a latitude/longitude pair that can be parcelled and converted to and from the Maps LatLng
 * type. The parcel layout is latitude then longitude, and the private Parcel constructor must read
 * in the same order that writeToParcel writes.
 */
package com.brirotix.volumebutler.maputils;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

public class LocationObj implements Parcelable {
    public static Parcelable.Creator<LocationObj> CREATOR = new Parcelable.Creator<LocationObj>() {
        @Override
        public LocationObj[] newArray(int size) {
            return new LocationObj[size];
        }

        @Override
        public LocationObj createFromParcel(Parcel src) {
            return new LocationObj(src);
        }
    };
    /**
     * Unset coordinates default to Integer.MIN_VALUE widened to double (-2147483648.0), which lies
     * outside any valid degree range.
     */
    private double latitude = Integer.MIN_VALUE;
    private double longitude = Integer.MIN_VALUE;

    public LocationObj() {
    }

    public LocationObj(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Reads in the same order that writeToParcel writes.
     */
    private LocationObj(Parcel in) {
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
    }

    public double getLatitude() {
        return this.latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * A null LatLng leaves both coordinates unchanged.
     */
    public void setLocation(LatLng loc) {
        if (loc != null) {
            this.setLatitude(loc.latitude);
            this.setLongitude(loc.longitude);
        }

    }

    public double getLongitude() {
        return this.longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * LatLng clamps latitude to -90..90 and wraps longitude, so an unset object converts to
     * latitude -90 rather than to its stored value.
     */
    public LatLng toLatLng() {
        return new LatLng(this.getLatitude(), this.getLongitude());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
    }
}
