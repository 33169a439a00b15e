/*
 * Lets the user pick a location and a radius on a satellite map and hands the result to the
 * hosting activity through LocationCallbacks. Everything map-related waits for the getMapAsync
 * callback in onViewCreated. That callback may restore a stored setting from the host, then either
 * draws the map from the current location or first fetches the device's last known location.
 * Marker drags, place searches and the zoom buttons all go through updateMarker, which clears the
 * map and redraws the marker and circle from the shared location, zoomLevel and address fields.
 * save() reports those three values to the host.
 */
package com.brirotix.volumebutler.fragments

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.places.ui.PlaceAutocomplete
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.tasks.OnSuccessListener
import com.brirotix.volumebutler.R
import com.brirotix.volumebutler.listeners.LocationCallbacks
import com.brirotix.volumebutler.listeners.WizardStep
import com.brirotix.volumebutler.maputils.AddressResolver
import com.brirotix.volumebutler.maputils.LocationObj
import com.brirotix.volumebutler.model.Location
import com.brirotix.volumebutler.resource.weave.WeaveCoroutine
import com.brirotix.volumebutler.resource.weave.catch_
import com.brirotix.volumebutler.resource.weave.tryWeave
import com.brirotix.volumebutler.utils.GeofenceIdUtils

/**
 * Fragment wrapper for Google Maps with multiple features
 */
class X_CreateFragment_Map : X_BaseCreateFragment<Location>(), GoogleMap.OnMarkerClickListener,
    GoogleMap.OnMarkerDragListener, WizardStep {

    private var map:           GoogleMap? = null
    private var host:          LocationCallbacks? = null
    private var hint:          String? = null
    private var markerIcon:    Bitmap? = null
    private var circleOptions: CircleOptions? = null
    private var markerOptions: MarkerOptions? = null
    private var mapJob: WeaveCoroutine? = null
    private var locationJob: WeaveCoroutine? = null
    private var addressJob: WeaveCoroutine? = null

    /**
     * The marker currently on the map; it is replaced each time the map is cleared and redrawn.
     */
    private var marker: Marker? = null

    private var location = LocationObj()
    /**
     * Radius in meters of the circle drawn around the marker, and the value save() reports as the
     * radius; zoom-out clicks never take it below 200.
     */
    private var zoomLevel = 200

    /**
     * Re-entry guard for updateMarker: set there and reset in drawCircle, so a redraw that is
     * already in progress is skipped rather than run twice.
     */
    private var updating = false

    /**
     * An empty string means the address for the current location is not resolved yet; several
     * methods check for this before resolving it again.
     */
    private var address = ""

    private lateinit var zoomIn: View
    private lateinit var zoomOut: View
    private lateinit var addressTextView: TextView
    private lateinit var searchAddressButton: View

    /**
     * Steps the radius by 15 meters and redraws in place without moving the camera; e.g. 200 →
     * zoomIn → 215, then zoomOut → 200, which disables zoomOut. At 200 a zoomOut click does
     * nothing, because 185 >= 200 fails.
     */
    private val zoomClickListener = View.OnClickListener {
        when {
            it.id == R.id.zoomIn -> {
                zoomLevel += 15
                updateMarker(marker, location.toLatLng(), false)
                zoomOut.isEnabled = true
            }
            it.id == R.id.zoomOut && zoomLevel - 15 >= 200 -> {
                zoomLevel -= 15
                updateMarker(marker, location.toLatLng(), false)
                if (zoomLevel == 200) {
                    zoomOut.isEnabled = false
                }
            }
        }
    }

    /**
     * Builds the MarkerOptions once and caches them; later calls only move the position and change
     * the title. The icon is set only on the first build, so markerIcon must already be decoded
     * (in onCreateView) before that call.
     */
    private fun buildMarkerOptions(latitude: Double, longitude: Double, title: String): MarkerOptions {
        return if (markerOptions == null) {
            markerOptions = MarkerOptions()
                .position(LatLng(latitude, longitude))
                .title(title)
                .icon(BitmapDescriptorFactory.fromBitmap(markerIcon))
                .draggable(true)
            markerOptions!!
        } else {
            markerOptions?.position(LatLng(latitude, longitude))
            markerOptions?.title(title)
            markerOptions!!
        }
    }

    /**
     * Resetting updating here ends the redraw that updateMarker started; it happens even when map
     * is null.
     */
    private fun drawCircle(radius: Double, latitude: Double, longitude: Double) {
        map?.addCircle(buildCircleOptions(radius, latitude, longitude))
        updating = false
    }

    /**
     * map.clear() removes both the old marker and the old circle, so both are added again from the
     * shared location. If address is empty, a lookup is started first, and the new marker is added
     * with whatever address holds at that point. When animate is set, the camera moves to the new
     * position and keeps its current zoom.
     */
    private fun updateMarker(marker: Marker?, latLng: LatLng, animate: Boolean) {
        if (!updating) {
            updating = true
            map?.clear()

            this.marker = marker
            location.setLocation(latLng)

            if (TextUtils.isEmpty(address)) {
                loadAddress()
            }

            this.marker = map?.addMarker(buildMarkerOptions(location.getLatitude(), location.getLongitude(), address))
            this.marker?.setTitle(address)
            this.marker?.showInfoWindow()
            if (animate) map?.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, map?.cameraPosition!!.zoom))
            drawCircle(zoomLevel.toDouble(), location.getLatitude(), location.getLongitude())
        }
    }

    /**
     * Caches the CircleOptions the same way buildMarkerOptions does; context!! requires the
     * fragment to be attached on the first call.
     */
    private fun buildCircleOptions(radius: Double, latitude: Double, longitude: Double): CircleOptions {
        return if (circleOptions == null) {
            circleOptions = CircleOptions()
                .center(LatLng(latitude, longitude))
                .radius(radius)
                .strokeColor(ContextCompat.getColor(context!!, R.color.alpha_white))
                .fillColor(Color.TRANSPARENT)
            circleOptions!!
        } else {
            circleOptions?.center(LatLng(latitude, longitude))
            circleOptions?.radius(radius)
            circleOptions!!
        }
    }

    /**
     * Does the initial draw once a location is known. The marker title here is resolved
     * synchronously through AddressResolver, and the camera zooms to level 16. The marker
     * listeners are registered again here as well.
     */
    private fun setupMap() {
        map?.uiSettings?.isZoomControlsEnabled  = true
        map?.uiSettings?.isCompassEnabled       = false
        map?.mapType                            = GoogleMap.MAP_TYPE_SATELLITE
        map?.clear()
        marker = map?.addMarker(buildMarkerOptions(location.getLatitude(), location.getLongitude(), AddressResolver.resolveAddress(activity!!, location.toLatLng())))
        marker?.showInfoWindow()
        drawCircle(zoomLevel.toDouble(), location.getLatitude(), location.getLongitude())
        map?.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(location.getLatitude(), location.getLongitude()), 16F))
        map?.setOnMarkerClickListener(this)
        map?.setOnMarkerDragListener(this)
    }

    @SuppressLint("MissingPermission")
    private fun fetchCurrentLocation() {
        // Without location permission nothing is fetched and the map stays empty.
        if (GeofenceIdUtils.hasLocationPermission()) {
            // The catch_ handler is empty, so a failure here is dropped silently.
            locationJob = catch_(tryWeave {
                LocationServices.getFusedLocationProviderClient(activity!!).lastLocation.addOnSuccessListener(object : OnSuccessListener<android.location.Location> {
                    override fun onSuccess(location: android.location.Location?) {
                        // A null last location leaves the map without a marker.
                        location?.let {
                            this@X_CreateFragment_Map.location.setLatitude(it.latitude)
                            this@X_CreateFragment_Map.location.setLongitude(it.longitude)
                            setupMap()
                            loadAddress()
                        }
                    }
                })
            }, { })
        }
    }

    /**
     * Resolves the address inside the inBackground block and posts the text update to the view, so
     * the TextView is updated on the UI thread. On failure the handler clears the text.
     */
    private fun loadAddress() {
        addressJob = catch_(tryWeave {
            inBackground {
                address = AddressResolver.resolveAddress(activity!!, location.toLatLng())

                addressTextView?.post {
                    addressTextView.text = address
                }
            }
        }, {
            addressTextView?.text = ""
        })
    }

    /**
     * Resolves the address synchronously if no lookup has filled it, then hands the address, the
     * coordinates and the zoomLevel radius to the host.
     */
    override fun save() {
        if (TextUtils.isEmpty(address)) {
            address = AddressResolver.resolveAddress(activity!!, location.toLatLng())
        }
        host?.setAddress(address)
        host?.setLocation(location.getLatitude(), location.getLongitude())
        host?.setRadius(zoomLevel)
    }

    override fun discard() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 12 matches the one the search button uses in onViewCreated.
        if (requestCode == 12 && resultCode == Activity.RESULT_OK && data != null) {
            val place = PlaceAutocomplete.getPlace(context, data)
            // A place without an address leaves the field empty.
            address = place?.address?.toString() ?: ""
            addressTextView.text = address
            updateMarker(marker, place.latLng, true)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The hosting activity must implement LocationCallbacks; otherwise this cast throws.
        host = context as LocationCallbacks?
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            hint     = it.getString("hint", "")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_location_map, container, false)
        // Decoded here, before the map becomes ready, so the first buildMarkerOptions call has an
        // icon.
        markerIcon           = BitmapFactory.decodeResource(resources, R.drawable.location_marker)
        return v
    }

    /**
     * Cancels whichever background jobs are still pending, so their callbacks do not run against a
     * destroyed fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        mapJob?.cancel()
        locationJob?.cancel()
        addressJob?.cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Returning false keeps the map's default click behavior, which shows the info window and
     * centers the camera on the marker.
     */
    override fun onMarkerClick(marker: Marker): Boolean {
        return false
    }

    override fun onMarkerDrag(marker: Marker) {
    }

    /**
     * Clearing the address makes updateMarker start a new lookup for the dropped position.
     */
    override fun onMarkerDragEnd(marker: Marker) {
        address = ""
        updateMarker(marker, marker.position, true)
    }

    override fun onMarkerDragStart(marker: Marker) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        zoomIn = view.findViewById<View>(R.id.zoomIn)!!
        zoomOut = view.findViewById<View>(R.id.zoomOut)!!
        addressTextView = view.findViewById<TextView>(R.id.addressTextView)!!
        searchAddressButton = view.findViewById<View>(R.id.searchAddressButton)!!
        // All wiring that needs the map is done inside the getMapAsync callback, which runs once
        // the GoogleMap is ready.
        val fragment = childFragmentManager.findFragmentById(R.id.mapFragment) as SupportMapFragment
        fragment.getMapAsync {
            map = it
            // Also before setupMap, so a marker placed by a search can be dragged.
            map?.setOnMarkerClickListener(this)
            map?.setOnMarkerDragListener(this)
            zoomIn.setOnClickListener(zoomClickListener)
            zoomOut.setOnClickListener(zoomClickListener)
            if (zoomLevel == 200) {
                zoomOut.isEnabled = false
            }
            val callbacks = host
            // When eventType is 2, the location, radius and address are taken from the host's
            // getLocation() before the first draw.
            if (eventType == 2) {
                callbacks?.let { host ->
                    val setting = host.getLocation()
                    // setting.radius is applied as the circle radius via zoomLevel; zoom-out is
                    // enabled when a click can still shrink it.
                    location = LocationObj(setting.latitude, setting.longitude)
                    zoomLevel = setting.radius
                    zoomOut.isEnabled = zoomLevel - 15 >= 200
                    address = setting.address
                    if (!TextUtils.isEmpty(address)) {
                        addressTextView.text = address
                    }
                }
            }
            // Opens the place search overlay; its result comes back in onActivityResult with
            // request code 12.
            searchAddressButton.setOnClickListener {
                startActivityForResult(PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY).build(activity), 12)
            }
            // Int.MIN_VALUE coordinates mean no location is set yet, so use the device's last known one
            if (location.getLatitude() == Int.MIN_VALUE.toDouble() && location.getLongitude() == Int.MIN_VALUE.toDouble()) {
                fetchCurrentLocation()
            } else {
                // A known location is drawn at once; loadAddress then fills the address text view.
                setupMap()
                loadAddress()
            }
        }
    }

    companion object Factory {

        /**
         * Packs eventType and item into the arguments bundle under the keys "eventType" and
         * "item".
         */
        fun create(eventType: Int, item: Location): X_CreateFragment_Map {
            val f = X_CreateFragment_Map()
            val args = Bundle()
            args.putInt("eventType", eventType)
            args.putParcelable("item", item)
            f.arguments = args
            return f
        }
    }
}
