/*
 * Turns location rules into play-services geofences and adds them under one service pending intent
 * aimed at LocationClientService; GeofenceIdUtils uses the same intent to remove them. Every path
 * through register calls the listener exactly once: empty input, a missing rule, a finished task
 * (successful or not) and a SecurityException. Callers can therefore chain further work on that
 * callback.
 */
package com.brirotix.volumebutler.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;

import com.brirotix.volumebutler.maputils.callbacks.CompletionListener;
import com.brirotix.volumebutler.model.Location;
import com.brirotix.volumebutler.services.LocationClientService;
import com.brirotix.volumebutler.storage.LocationStore;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.Arrays;

/**
 * Registers geofences with the play-services geofencing client; transitions go to
 * LocationClientService. The listener is told when the client has answered.
 */
public class GeofenceRegistrar {

    private final Context context;
    private final CompletionListener listener;

    public GeofenceRegistrar(Context context, CompletionListener listener) {
        // Keeps the application context, so the registrar never holds an Activity while it waits
        // for the asynchronous answer.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    /** The intent the geofencing client sends transitions with. */
    public static PendingIntent getPendingIntent(Context context) {
        // From API 31 a mutability flag is required, and FLAG_MUTABLE lets the system fill in the
        // transition extras. With the same request code 0 and FLAG_UPDATE_CURRENT, every call
        // yields the same PendingIntent, so a later removal matches what was registered.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0);
        return PendingIntent.getService(context, 0, new Intent(context, LocationClientService.class), flags);
    }

    /** A fence for the location: request id prefix + id, radius at least 200, enter and exit. */
    public static Geofence toGeofence(Location location) {
        // A radius below 200 is raised to 200; for example, a rule saved with 50 gets a 200 m
        // circle. Responsiveness is given in milliseconds and lets the system delay alerts by up
        // to that long.
        return new Geofence.Builder()
                .setRequestId(GeofenceIdUtils.getPrefix() + location.id)
                .setCircularRegion(location.latitude, location.longitude, Math.max(location.radius, 200))
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setNotificationResponsiveness(300000)
                .build();
    }

    public void register(Geofence[] geofences) {
        if (geofences == null || geofences.length == 0) {
            listener.onComplete();
            return;
        }
        // INITIAL_TRIGGER_ENTER fires an enter transition at once when the device is already
        // inside a fence.
        GeofencingRequest request = new GeofencingRequest.Builder()
                .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
                .addGeofences(Arrays.asList(geofences))
                .build();
        try {
            LocationServices.getGeofencingClient(context).addGeofences(request, getPendingIntent(context))
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (!task.isSuccessful()) {
                                Logger.error("GEOFENCE register failed: " + task.getException());
                            }
                            listener.onComplete();
                        }
                    });
        } catch (SecurityException e) {
            Logger.error("GEOFENCE no location permission: " + e);
            listener.onComplete();
        }
    }

    /** Registers the stored location named by the request id (with or without the prefix). */
    public void register(String requestId) {
        // Removing the prefix accepts either form, so a request id built by toGeofence and a bare
        // location id both give the stored id.
        Location location = LocationStore.get(context, requestId.replace(GeofenceIdUtils.getPrefix(), ""));
        if (location == null) {
            listener.onComplete();
            return;
        }
        register(new Geofence[]{toGeofence(location)});
    }
}
