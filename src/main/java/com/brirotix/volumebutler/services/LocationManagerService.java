/*
 * Registers geofences for stored locations as a started service that holds no state of its own
 * between commands. Callers build a start intent with createStartIntent, for every enabled
 * location, or createItemIntent, for one location id. onStartCommand checks the extras and hands
 * them to dispatchAction, which picks the registration path. Every path ends in stopSelf: at once
 * when there is nothing to do, or from the registrar's completion callback once registration
 * finishes.
 */
package com.brirotix.volumebutler.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.android.gms.location.Geofence;
import com.brirotix.volumebutler.storage.LocationStore;
import com.brirotix.volumebutler.utils.GeofenceIdUtils;
import com.brirotix.volumebutler.utils.GeofenceRegistrar;
import com.brirotix.volumebutler.maputils.callbacks.CompletionListener;
import com.brirotix.volumebutler.model.Location;

import java.util.ArrayList;

public class LocationManagerService extends Service {
    /**
     * Extra key holding an int action code that dispatchAction switches on.
     */
    public static final String KEY_SERVICE_ACTION = "SERVICE_ACTION";
    /**
     * Extra key holding the location id string read only for ACTION_REGISTER_LOCATION.
     */
    public static final String KEY_LOCATION_ID = "itemId";
    /**
     * Action codes start at 1 so that 0, the default dispatchAction reads when the key is absent,
     * falls into its stopping branch.
     */
    public static final int ACTION_REGISTER_ALL_ACTIVE_LOCATIONS = 1;
    public static final int ACTION_REGISTER_LOCATION = 2;

    public static Intent createStartIntent(final Context context) {
        final Intent serviceIntent = new Intent(context, LocationManagerService.class);
        serviceIntent.putExtra(KEY_SERVICE_ACTION, ACTION_REGISTER_ALL_ACTIVE_LOCATIONS);
        return serviceIntent;
    }

    /**
     * The id may be passed with or without the GeofenceIdUtils prefix, because registerGeofence
     * adds it only when it is missing.
     */
    public static Intent createItemIntent(final Context context, final String locationId) {
        final Intent serviceIntent = new Intent(context, LocationManagerService.class);
        serviceIntent.putExtra(KEY_SERVICE_ACTION, ACTION_REGISTER_LOCATION);
        serviceIntent.putExtra(KEY_LOCATION_ID, locationId);
        return serviceIntent;
    }

    @Override
    public IBinder onBind(final Intent intent) {
        // Used only in case of bound services.
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // A null intent carries no action, so the service stops without registering anything.
        if (intent == null) {
            stopSelf();
        } else {
            final Bundle arguments = intent.getExtras();
            // Extras without an action key give nothing to dispatch, so the service stops rather
            // than staying idle.
            if (arguments != null && arguments.containsKey(KEY_SERVICE_ACTION)) {
                dispatchAction(arguments);
            } else {
                stopSelf();
            }
        }
        // START_NOT_STICKY keeps the system from recreating the service after it is killed.
        return Service.START_NOT_STICKY;
    }

    private Geofence toGeofence(final Location location) {
        return buildGeofence(location.id, location.latitude, location.longitude, location.radius);
    }

    /**
     * Builds one circular geofence that never expires and reports both entering and leaving the
     * circle.
     */
    private Geofence buildGeofence(final String locationId, final double lat, final double lon, int rad) {
        // Set the radius of the geofence to a minimum of 200.
        if (rad < 200) {
            // Small radii are raised to 200 (150 becomes 200, while 500 is left as it is).
            rad = 200;
        }
        final Geofence.Builder builder = new Geofence.Builder();
        builder.setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT);
        builder.setExpirationDuration(Geofence.NEVER_EXPIRE);
        // Responsiveness of 300000 ms lets the platform delay transition alerts by up to five
        // minutes.
        builder.setNotificationResponsiveness(300000);
        // The prefixed request id matches the prefixed form that registerGeofence builds, so both
        // paths name the same location the same way.
        builder.setRequestId(GeofenceIdUtils.getPrefix() + locationId);
        builder.setCircularRegion(lat, lon, rad);
        return builder.build();
    }

    private void dispatchAction(final Bundle arguments) {
        // A missing action reads as 0, which matches no case and stops the service.
        final int action = arguments.getInt(KEY_SERVICE_ACTION, 0);
        switch (action) {
            case ACTION_REGISTER_ALL_ACTIVE_LOCATIONS: {
                registerAllGeofences(getApplicationContext());
                break;
            }
            case ACTION_REGISTER_LOCATION: {
                // A missing id reads as an empty string, which registerGeofence treats as nothing
                // to register.
                final String geofenceId = arguments.getString(KEY_LOCATION_ID, "");
                registerGeofence(getApplicationContext(), geofenceId);
                break;
            }
            default: {
                stopSelf();
                break;
            }
        }
    }

    private void registerAllGeofences(final Context context) {
        final ArrayList<Location> locationsToRegister = LocationStore.getAll(context);
        final ArrayList<Location> activeLocations = new ArrayList<>();
        // A null result from the store is handled like an empty list.
        if (locationsToRegister != null) {
            for (Location location : locationsToRegister) {
                if (location.enabled) {
                    activeLocations.add(location);
                }
            }
        }
        // The array is sized to the filtered list so every slot is filled; disabled locations
        // never reach it.
        final Geofence[] geofencesToRegister = new Geofence[activeLocations.size()];
        for (int activeLocationCounter = 0; activeLocationCounter < activeLocations.size(); ++activeLocationCounter) {
            final Geofence geofence = toGeofence(activeLocations.get(activeLocationCounter));
            geofencesToRegister[activeLocationCounter] = geofence;
        }
        if (geofencesToRegister.length > 0) {
            // The service must stay alive until the registrar reports completion, so stopSelf runs
            // only in this callback.
            final GeofenceRegistrar registrar = new GeofenceRegistrar(context, new CompletionListener() {
                @Override
                public void onComplete() {
                    LocationManagerService.this.stopSelf();
                }
            });
            registrar.register(geofencesToRegister);
        } else {
            // Nothing to register, so there is no callback that would stop the service.
            stopSelf();
        }
    }

    private void registerGeofence(final Context context, final String geofenceId) {
        if (TextUtils.isEmpty(geofenceId)) {
            stopSelf();
            return;
        }
        String finalGeofenceIdValue = "";
        // With prefix P, "42" becomes P + "42", while an id that already starts with P is kept as
        // it is, so the prefix is never doubled.
        if (!geofenceId.startsWith(GeofenceIdUtils.getPrefix())) {
            finalGeofenceIdValue = GeofenceIdUtils.getPrefix() + geofenceId;
        } else {
            finalGeofenceIdValue = geofenceId;
        }
        final GeofenceRegistrar registrar = new GeofenceRegistrar(context, new CompletionListener() {
            @Override
            public void onComplete() {
                LocationManagerService.this.stopSelf();
            }
        });
        // Registers by id string instead of by a Geofence built here; the service stops only when
        // the listener fires.
        registrar.register(finalGeofenceIdValue);
    }

}
