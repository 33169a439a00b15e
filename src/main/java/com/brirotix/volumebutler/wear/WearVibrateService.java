package com.brirotix.volumebutler.wear;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.brirotix.volumebutler.resource.Utils;
import com.brirotix.volumebutler.resource.WearClient;

/**
 * This class is used to send a specific string to a connected wear device.
 * This string holds the vibrate information.
 */
public class WearVibrateService extends Service implements WearClient.OnConnectedListener {
    /**
     * This holds all the necessary client information to connect to the wear device.
     */
    private WearClient wearClient;

    /**
     * Taken from the start intent and held until the client connects.
     */
    private String vibratePattern;

    /**
     * This service currently does not have an IBinder field because it is not bounded.
     * So just leave this returning null.
     *
     * @param intent
     * @return null
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onClientConnected() {
        // Nothing is sent without a client or a pattern; the service stops all the same.
        if (wearClient == null || TextUtils.isEmpty(vibratePattern)) {
            stopService(new Intent(getApplicationContext(), WearVibrateService.class));
            return;
        }

        try {
            Utils.d("Sending vibrate pattern to wear");
            wearClient.syncString("wearNotificationVibrate", vibratePattern);
        } catch (Exception e) {
            Utils.e("Could not send vibrate pattern to wear");
        }
        // Stop the service because the client has connected and the data was sent, or could not be.
        stopService(new Intent(getApplicationContext(), WearVibrateService.class));
    }

    @Override
    public void onConnectionFailed() {
        // Stop the service because we could not connect
        stopService(new Intent(getApplicationContext(), WearVibrateService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * This is where our actual method is going to be run and executed.
     * The intent should have a String extra holding the vibrate pattern
     * that is sent to the wear device.
     *
     * @param intent
     * @param flags
     * @param startId
     * @return
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only the first start reads the pattern and connects. Later starts while a client exists
        // are ignored, and their patterns are dropped.
        if (wearClient == null) {
            Bundle extras = intent.getExtras();

            vibratePattern = extras.getString("wearNotificationVibrate");
            // The outcome arrives through onClientConnected or onConnectionFailed.
            wearClient = new WearClient(getApplicationContext(), this, null);
            wearClient.connect();
        }
        return Service.START_NOT_STICKY;
    }
}
