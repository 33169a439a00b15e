/*
 * Handles clicks on watch notifications by connecting a WearClient first and doing the work in its
 * connection callback. onReceive stores the context and the action in fields, then starts the
 * connection. onClientConnected reads those fields: the open-app action sends a message through
 * the client, and the stop action stops every active quick, broadcasts each stopped id locally and
 * cancels the notification. The client is disconnected afterwards whatever the action was.
 * onConnectionFailed is empty, so a broadcast whose connection fails has no effect.
 */
package com.brirotix.volumebutler.wear;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.brirotix.volumebutler.storage.QuickStore;
import com.brirotix.volumebutler.resource.WearClient;
import com.brirotix.volumebutler.utils.NotificationUpdater;

public class WearReceiver extends BroadcastReceiver implements WearClient.OnConnectedListener {

    private String action = null;
    private WearClient client;
    private Context context;

    /**
     * Relies on onReceive having stored the action and context before it called connect. The
     * client is disconnected once the action is handled.
     */
    @Override
    public void onClientConnected() {
        if (client != null) {
            if ("wearNotificationOpenAppClick".equals(action)) {
                client.sendMessage("openVolumeButlerWear", null);
            } else if ("wearNotificationStopQuickClick".equals(action)) {
                if (context != null) {
                    // Stops each active quick in turn and sends one local broadcast per id, so
                    // listeners can refresh that single entry.
                    for (String quickId : QuickStore.getActiveQuickIds(context)) {
                        QuickStore.stopQuick(context, quickId);

                        Intent intent = new Intent("com.example.QUICK_SCHEDULE_NOTIFY");
                        intent.putExtra("quickID", quickId);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }

                    // Cancelled once, after all quicks have been stopped.
                    NotificationUpdater.INSTANCE.cancel(context);
                }
            }
            client.disconnect();
        }
    }

    /**
     * Leaves the stored action unhandled and the client as it is.
     */
    @Override
    public void onConnectionFailed() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;
        action = intent.getAction();

        // A new client is created for each broadcast, with this receiver as its listener; it
        // replaces any client stored by an earlier broadcast.
        client = new WearClient(context, this, null);
        client.connect();
    }
}
