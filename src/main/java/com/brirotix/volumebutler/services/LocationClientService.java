/*
 * Turns geofence transition intents into profile changes. onHandleIntent builds a GeofencingEvent
 * from the intent, logs and stops on error, and otherwise passes it to handleGeofencingEvent. That
 * method maps each triggering geofence's request id to a location id by removing the
 * GeofenceIdUtils prefix, loads the location from LocationStore and, on enter or exit, applies the
 * location's connect or disconnect profile with the location event type. At most one profile is
 * applied per event.
 */
package com.brirotix.volumebutler.services;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.brirotix.volumebutler.storage.LocationStore;
import com.brirotix.volumebutler.model.Location;
import com.brirotix.volumebutler.model.ProfileConstants;
import com.brirotix.volumebutler.utils.GeofenceIdUtils;
import com.brirotix.volumebutler.utils.Logger;
import com.brirotix.volumebutler.utils.ProfileApplier;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationClientService extends IntentService {

    public LocationClientService() {
        super("LocationClientService");
    }

    /**
     * Retrieves the geofence transitions and applies the profile of the first matching location
     *
     * @param geofencingEvent geofence data
     */
    private void handleGeofencingEvent(GeofencingEvent geofencingEvent) {
        int transitionType = geofencingEvent.getGeofenceTransition(); // Get the geofence transition type.
        List<Geofence> triggeredGeofences = geofencingEvent.getTriggeringGeofences(); // Any geofences that are triggered on this event.

        // No triggering fences means nothing to apply.
        if (triggeredGeofences == null || triggeredGeofences.size() == 0) {
            // no detected fence
            return;
        }

        // get fence ids from event
        Map<String, String> triggeredGeofenceIds = new HashMap<>();
        // Keys are raw request ids and values are location ids; replace removes every occurrence
        // of the prefix, and duplicate request ids collapse into one entry.
        for (int i = 0; i < triggeredGeofences.size(); i++) {
            Geofence geofence = triggeredGeofences.get(i);
            String geofenceId = geofence.getRequestId();
            triggeredGeofenceIds.put(geofenceId, geofenceId.replace(GeofenceIdUtils.getPrefix(), ""));
        }

        // iterate all enabled geofence events and apply defined profile
        for (Map.Entry<String, String> entry : triggeredGeofenceIds.entrySet()) {
            // HashMap order is not defined, so when several fences trigger together, which
            // location is checked first is not fixed.
            String locationId = entry.getValue(); // connected location id
            // An empty id or a location missing from the store ends handling of the whole event,
            // while a disabled location only skips to the next fence.
            if (TextUtils.isEmpty(locationId)) {
                return;
            }

            Location location = LocationStore.get(this, locationId);
            if (location == null) {
                return;
            }

            // Disabled, not allowed or inactive locations are passed over for the next triggered
            // fence.
            if (!location.enabled || !Logger.isAllowed(location) || !Logger.isActive(location)) {
                continue;
            }

            // Without a triggering location no profile is applied for any fence in the event.
            if (geofencingEvent.getTriggeringLocation() == null) {
                return;
            }

            // Enter and exit return right after applying, so only the first qualifying location
            // counts; dwell and other transitions move on to the next fence.
            switch (transitionType) {
                // user enters defined radius
                case Geofence.GEOFENCE_TRANSITION_ENTER:
                    new ProfileApplier().apply(location.connectProfileId, ProfileConstants.getLocationEventType(), ProfileConstants.ApplyMode.CONNECT);
                    return;

                // user moving out of defined radius
                case Geofence.GEOFENCE_TRANSITION_EXIT:
                    new ProfileApplier().apply(location.disconnectProfileId, ProfileConstants.getLocationEventType(), ProfileConstants.ApplyMode.DISCONNECT);
                    return;

                // user is within the geofence, does nothing
                case Geofence.GEOFENCE_TRANSITION_DWELL:
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);

        // A null event means the intent carries nothing to handle.
        if (geofencingEvent != null) {
            if (geofencingEvent.hasError()) {
                Logger.error("GEOFENCE ERROR: " + geofencingEvent.getErrorCode());
                return;
            }

            handleGeofencingEvent(geofencingEvent);
        }
    }
}
