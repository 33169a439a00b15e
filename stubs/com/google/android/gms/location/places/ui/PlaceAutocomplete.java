package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for play-services-places' PlaceAutocomplete (the library is not served; the search
 * screen belongs to the Play services app): the intent opens that screen, which answers with the
 * chosen place in the extras below; getPlace reads it back.
 */
public final class PlaceAutocomplete {
    public static final int MODE_OVERLAY = 2;
    public static final String ACTION = "com.google.android.gms.location.places.ui.AUTOCOMPLETE";
    public static final String EXTRA_ADDRESS = "place_address";
    public static final String EXTRA_LATITUDE = "place_latitude";
    public static final String EXTRA_LONGITUDE = "place_longitude";

    private PlaceAutocomplete() {
    }

    /** The chosen place, or null when the answer carries none. */
    public static Place getPlace(Context context, Intent data) {
        if (data == null || !data.hasExtra(EXTRA_LATITUDE) || !data.hasExtra(EXTRA_LONGITUDE)) return null;
        return new Place(data.getStringExtra(EXTRA_ADDRESS),
                new LatLng(data.getDoubleExtra(EXTRA_LATITUDE, 0), data.getDoubleExtra(EXTRA_LONGITUDE, 0)));
    }

    public static class IntentBuilder {
        private final int mode;

        public IntentBuilder(int mode) {
            this.mode = mode;
        }

        public Intent build(Activity activity) {
            // The activity is ignored and no exception is thrown, whereas the library's build
            // throws when Play services are missing or need repair.
            return new Intent(ACTION).setPackage("com.google.android.gms").putExtra("mode", mode);
        }
    }
}
