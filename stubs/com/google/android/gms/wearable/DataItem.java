/* Stand-in for play-services-wearable's DataItem (see Wearable). */
package com.google.android.gms.wearable;

import android.net.Uri;

public class DataItem {
    private final Uri uri;
    final DataMap dataMap;

    DataItem(Uri uri, DataMap dataMap) {
        this.uri = uri;
        this.dataMap = dataMap;
    }

    public Uri getUri() {
        return uri;
    }
}
