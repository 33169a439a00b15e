/*
 * Links this device to a paired Wear device through the Play services data layer. connect()
 * registers this object for data and message events only when callbacks were given, then looks up
 * the connected nodes and reports the outcome once to the OnConnectedListener. disconnect()
 * removes those registrations. Data items written by syncString arrive on the other side through
 * onDataChanged and dispatch, and messages from sendMessage arrive through onMessageReceived. Both
 * are forwarded to WearCallbacks. Each connect should be paired with a disconnect so the listeners
 * do not stay registered on the shared clients.
 */
package com.brirotix.volumebutler.resource;

import android.content.Context;

import com.brirotix.volumebutler.resource.interfaces.WearCallbacks;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.wearable.DataClient;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageClient;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

import java.util.List;

/**
 * One side's link to the other device: connect() listens for data items and messages (handed to
 * the callbacks on the main thread) and reports whether a device is connected.
 */
public class WearClient implements DataClient.OnDataChangedListener, MessageClient.OnMessageReceivedListener {

    /**
     * Told once per connect() call whether at least one node was connected.
     */
    public interface OnConnectedListener {
        void onClientConnected();

        void onConnectionFailed();
    }

    private final Context context;
    private final OnConnectedListener listener;
    private final WearCallbacks callbacks;

    public WearClient(Context context, OnConnectedListener listener, WearCallbacks callbacks) {
        // Keeps the application context so that the client does not hold an activity beyond that
        // activity's life.
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.callbacks = callbacks;
    }

    public void connect() {
        // Without callbacks there is nothing to forward events to, so only the connection check
        // runs.
        if (callbacks != null) {
            Wearable.getDataClient(context).addListener(this);
            Wearable.getMessageClient(context).addListener(this);
        }
        Wearable.getNodeClient(context).getConnectedNodes()
                .addOnSuccessListener(new OnSuccessListener<List<Node>>() {
                    @Override
                    public void onSuccess(List<Node> nodes) {
                        // An empty node list means no paired device is reachable, and it is
                        // reported the same way as a failed lookup.
                        if (nodes.isEmpty()) {
                            listener.onConnectionFailed();
                        } else {
                            listener.onClientConnected();
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        listener.onConnectionFailed();
                    }
                });
    }

    /**
     * Undoes the listener registrations of connect(); the node check leaves nothing to undo.
     */
    public void disconnect() {
        Wearable.getDataClient(context).removeListener(this);
        Wearable.getMessageClient(context).removeListener(this);
    }

    /** Sends a message to every connected device. */
    public void sendMessage(final String path, final byte[] data) {
        Wearable.getNodeClient(context).getConnectedNodes()
                .addOnSuccessListener(new OnSuccessListener<List<Node>>() {
                    @Override
                    public void onSuccess(List<Node> nodes) {
                        // Sends one copy to each node; the tasks these sends return are not
                        // observed.
                        for (Node node : nodes) {
                            Wearable.getMessageClient(context).sendMessage(node.getId(), path, data);
                        }
                    }
                });
    }

    public void syncString(String key, String value) {
        syncString(context, key, value);
    }

    /**
     * Puts the value as a data item under its own path. The data layer only reports changed items,
     * so each put carries the time to reach the other side even when the value is the same.
     */
    static void syncString(Context context, String key, String value) {
        // The key is used for both the path and the map key: key "profiles" writes path
        // "/profiles", holding the value under "profiles" plus a "time" entry.
        PutDataMapRequest request = PutDataMapRequest.create("/" + key);
        request.getDataMap().putString(key, value);
        request.getDataMap().putLong("time", System.nanoTime());
        // setUrgent asks the data layer to deliver the item without its usual batching delay.
        Wearable.getDataClient(context).putDataItem(request.asPutDataRequest().setUrgent());
    }

    static void dispatch(DataEventBuffer dataEvents, WearCallbacks callbacks) {
        for (DataEvent event : dataEvents) {
            // Deleted items are skipped; only changed items carry a data map to forward.
            if (callbacks != null && event.getType() == DataEvent.TYPE_CHANGED) {
                callbacks.OnSyncDataItemTask(DataMapItem.fromDataItem(event.getDataItem()).getDataMap());
            }
        }
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        dispatch(dataEvents, callbacks);
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        if (callbacks != null) {
            callbacks.OnGetMessageTask(messageEvent.getPath());
        }
    }
}
