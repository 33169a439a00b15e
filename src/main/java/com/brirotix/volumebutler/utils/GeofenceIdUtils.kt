/*
 * Rebuilds the geofence registration from stored data. refresh turns every enabled location rule
 * into a fence, removes the fences tied to GeofenceRegistrar's pending intent, and registers the
 * new set only once that removal has finished. A request id is the shared prefix plus the location
 * id, and GeofenceRegistrar strips the prefix again to find the rule.
 */
package com.brirotix.volumebutler.utils

import android.Manifest
import android.content.Context
import android.location.LocationManager
import com.brirotix.volumebutler.maputils.callbacks.CompletionListener
import com.brirotix.volumebutler.storage.LocationStore
import com.google.android.gms.location.LocationServices

/**
 * Geofence request ids (prefix + location id) and the registration of the enabled location rules.
 */
object GeofenceIdUtils {

    @JvmStatic
    fun getPrefix(): String = "com.brirotix.volumebutler.GEOFENCE_"

    /** Drops this app's geofences and registers one per enabled location rule. */
    @JvmStatic
    fun refresh() {
        val context = ContextKeeper.getAppContext()
        // Without fine-location permission nothing is removed or added, so any fences already
        // registered stay as they are.
        if (!hasLocationPermission()) return
        val fences = LocationStore.getAll(context).filter { it.enabled }.map { GeofenceRegistrar.toGeofence(it) }
        LocationServices.getGeofencingClient(context).removeGeofences(GeofenceRegistrar.getPendingIntent(context))
                .addOnCompleteListener {
                    GeofenceRegistrar(context, object : CompletionListener {
                        override fun onComplete() {}
                    }).register(fences.toTypedArray())
                }
    }

    @JvmStatic
    fun hasLocationPermission(): Boolean =
            PermissionUtils.hasPermission(ContextKeeper.getAppContext(), Manifest.permission.ACCESS_FINE_LOCATION)

    /** A location provider (GPS or network) is switched on. */
    @JvmStatic
    fun isLocationEnabled(): Boolean {
        val manager = ContextKeeper.getAppContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }
}
