/*
 * Looks up one address for a point through the platform Geocoder and joins its lines with ", ".
 * The method is synchronized and shares one lazily built Geocoder, so concurrent callers wait in
 * turn. getFromLocation is synchronous, so the caller also waits for the lookup itself.
 */
package com.brirotix.volumebutler.maputils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Reverse geocoding: the address lines of the place at a point, "" when none is known. */
public final class AddressResolver {

    private static Geocoder geocoder;

    private AddressResolver() {
    }

    public static synchronized String resolveAddress(Context context, LatLng latLng) {
        if (latLng == null || !Geocoder.isPresent()) return "";
        // Built on the application context, so the shared instance does not keep an activity
        // alive.
        if (geocoder == null) geocoder = new Geocoder(context.getApplicationContext());
        try {
            List<Address> found = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
            if (found == null || found.isEmpty()) return "";
            Address address = found.get(0);
            List<String> lines = new ArrayList<>();
            // getMaxAddressLineIndex is -1 when there are no lines, so the loop is skipped and the
            // join gives an empty string.
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                lines.add(address.getAddressLine(i));
            }
            return TextUtils.join(", ", lines);
        } catch (IOException | IllegalArgumentException e) {
            return "";
        }
    }
}
