/* Stand-in for play-services-wearable's PutDataRequest (see Wearable). */
package com.google.android.gms.wearable;

import android.net.Uri;

public class PutDataRequest {
    private final String path;
    final DataMap dataMap;

    PutDataRequest(String path, DataMap dataMap) {
        this.path = path;
        this.dataMap = dataMap;
    }

    public Uri getUri() {
        return new Uri.Builder().scheme("wear").authority("local").path(path).build();
    }

    public PutDataRequest setUrgent() {
        // Flags nothing urgent, unlike the library's setUrgent.
        return this;
    }
}
