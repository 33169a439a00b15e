/*
 * Forwards incoming data events to WearClient.dispatch and message paths to OnGetMessageTask,
 * posting both to the main looper because the listener service's callbacks arrive on a background
 * thread. The callbacks field is read when each posted task runs, not when it is posted, so a
 * later setCallbacks also reaches events already queued.
 */
package com.brirotix.volumebutler.resource;

import android.os.Handler;
import android.os.Looper;

import com.brirotix.volumebutler.resource.interfaces.WearCallbacks;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

/**
 * Hands the data items and messages from the other device to the callbacks on the main thread.
 */
public class BaseWearService extends WearableListenerService {

    private WearCallbacks callbacks;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void setCallbacks(WearCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void syncString(String key, String value) {
        // The service itself serves as the context for WearClient.
        WearClient.syncString(this, key, value);
    }

    @Override
    public void onDataChanged(final DataEventBuffer dataEvents) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                WearClient.dispatch(dataEvents, callbacks);
            }
        });
    }

    @Override
    public void onMessageReceived(final MessageEvent messageEvent) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Messages that arrive before setCallbacks, or after it is given null, are
                // dropped.
                if (callbacks != null) {
                    callbacks.OnGetMessageTask(messageEvent.getPath());
                }
            }
        });
    }
}
