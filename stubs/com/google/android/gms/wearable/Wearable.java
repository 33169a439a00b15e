/*
 * Stand-in for play-services-wearable (not served): the data layer is a device link, so this one
 * links the clients of a single process. Called members only.
 */
package com.google.android.gms.wearable;

import android.content.Context;

public class Wearable {
    private static final DataClient DATA = new DataClient();
    private static final MessageClient MESSAGES = new MessageClient();
    private static final NodeClient NODES = new NodeClient();

    public static DataClient getDataClient(Context context) {
        // Ignores context, sharing one client; the library builds one per call.
        return DATA;
    }

    public static MessageClient getMessageClient(Context context) {
        return MESSAGES;
    }

    public static NodeClient getNodeClient(Context context) {
        return NODES;
    }
}
