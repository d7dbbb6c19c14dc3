/*
 * A list row embedding a Google map that marks a saved position, or follows the device's network
 * location when none is saved. The host sets lat and lng through location or locationReg before
 * binding. initializeView starts the map, and onMapReady places a marker from those values. The
 * map button asks for fine location and then runs the host's callback. getValidateLatLng checks
 * coordinates stored on SecondActivity, not this row's fields.
 */
package com.rentevel.studentayandesazan.ui.type.register

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.core.app.ActivityCompat

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.SecondActivity
import com.rentevel.studentayandesazan.model.result.AllMyAddressResult
import com.rentevel.studentayandesazan.model.result.ProfileResult
import com.rentevel.studentayandesazan.ui.activity.BaseActivity
import com.tbruyelle.rxpermissions2.RxPermissions

import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

import kotlinx.android.synthetic.main.type_register_map.view.*

class TypeRegisterMap(
    val function: () -> Unit,
    val rxPermissions: RxPermissions,
    private var lat: Double,
    private var lng : Double,
    private var activity: BaseActivity
) : DataItemBase<Any>(R.layout.type_register_map)
    , OnMapReadyCallback, android.location.LocationListener {

    private var context: Context? = null
    private var userLocation: android.location.Location? = null
    private var userMarker: Marker? = null


    private var locationManager: android.location.LocationManager? = null
    private var location: android.location.Location? = null
    // The one destination marker; locationSelectedProfile removes it before adding the next.
    private var destinationMarkerMe: Marker? = null

    // Null until onMapReady runs; the methods that dereference it with !! throw if called before
    // that.
    private var googleMap: GoogleMap? = null

    override fun initializeView(view: View) {
        context = view.context
        // The MapView's lifecycle calls are made directly here, onCreate then onResume, before the
        // map is requested asynchronously.
        view.mapRegister.onCreate(null)
        view.mapRegister.onResume()
        view.mapRegister.getMapAsync(this)

        view.btnMap.setOnClickListener {
            // If the permission is denied nothing happens; the host callback runs only once fine
            // location is granted.
            rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe { granted ->
                    if (granted) {
                        function.invoke()
                    }
                }
        }
    }


    // Acts only when coarse or fine location is already granted and the network provider is on.
    // Any last known fix goes straight to onLocationChanged, then updates are requested with a
    // 3000 ms minimum interval and a 5 m minimum distance.
    private fun setupLocationManager() {
        locationManager =
            activity.getSystemService(Context.LOCATION_SERVICE) as android.location.LocationManager
        if (locationManager != null) {
            val allowCoarse =
                ActivityCompat.checkSelfPermission(
                    view.context,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            val allowFine =
                ActivityCompat.checkSelfPermission(
                    view.context,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            if (allowCoarse == android.content.pm.PackageManager.PERMISSION_GRANTED || allowFine == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                if (locationManager?.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER)!!) {
                    location = locationManager!!.getLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER)
                    if (location != null)
                        onLocationChanged(location!!)
                    locationManager!!.requestLocationUpdates(
                        android.location.LocationManager.NETWORK_PROVIDER,
                        3000L,
                        5f,
                        this
                    )
                }
            }
        }
    }


    @SuppressLint("CheckResult")
    private fun setUpMapIfNeeded() {
        if (googleMap == null) {
            rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe { granted ->
                    if (granted) {
                        googleMap!!.isMyLocationEnabled = true
                    }
                }

            googleMap?.setOnMyLocationChangeListener { it ->
                googleMap!!.addMarker(
                    MarkerOptions().position(
                        LatLng(
                            it.latitude,
                            it.longitude
                        )
                    )
                )
            }


        }
    }

    override fun onMapReady(googleMapp: GoogleMap) {
        view.context?.let { MapsInitializer.initialize(it) }
        googleMap = googleMapp
        val optionsAmin =
            GoogleMapOptions().liteMode(true)
        // Only the map type is read from this options object; the options are not otherwise passed
        // to the map.
        googleMapp.mapType = optionsAmin.mapType
        // Example: lat 35.7 with lng 51.4 adds a marker at zoom 15, while lat 35.7 with lng 0.0
        // adds none.
        if (lat != 0.0 && lng != 0.0) {
            locationSelectedProfile(lat!!, lng!!)
        }
    }

    override fun onLocationChanged(location: android.location.Location) {
        // Device fixes move the camera only while both stored coordinates are 0.0 and the map
        // exists. For example, a fix at 35.7/51.4 centers the map there at zoom 14.
        if (lat == 0.0 && lng == 0.0) {
            if (null != googleMap) {
                userLocation = location
                val latLng =
                    LatLng(location.latitude, location.longitude)
                if (userMarker != null) userMarker?.remove()
                initCamera(latLng)
            }
        }
    }

    override fun onProviderDisabled(provider: String) {}
    override fun onProviderEnabled(provider: String) {}
    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

    private fun initCamera(latLng: LatLng) {
        val position = CameraUpdateFactory.newLatLngZoom(latLng, 14f)
        googleMap!!.moveCamera(position)
    }

    // Needs onMapReady to have run. Replaces the previous marker and centers at zoom 15 without
    // changing the stored lat and lng.
    fun locationSelectedProfile(lat : Double,lng : Double) {
        if (destinationMarkerMe != null) {
            destinationMarkerMe?.remove()
        }
        destinationMarkerMe = googleMap!!.addMarker(
            MarkerOptions().position(
                LatLng(lat, lng)
            )
        )

        val position = CameraUpdateFactory.newLatLngZoom(
            LatLng(
                lat, lng
            ),
            15f
        )
        googleMap!!.moveCamera(position)
    }


    // Only stores the coordinates, which onMapReady reads; values set later need
    // locationSelectedProfile to appear. Throws on a null model, lat or lon.
    fun location(model: AllMyAddressResult.AllMyAddressInfoResult?) {
        lat = model!!.lat!!.toDouble()
        lng = model.lon!!.toDouble()
    }

    // A null latitude resets both to 0.0, which onMapReady treats as no position; a non-null
    // latitude assumes longitude is set too.
    fun locationReg(model: ProfileResult) {
        if (model.latitude != null){
            lat = model.latitude!!.toDouble()
            lng =  model.longitude!!.toDouble()
        }
        else {
            lat = 0.0
            lng =  0.0
        }
    }

    // Both SecondActivity coordinates must be nonzero to hide the error text; otherwise the text
    // is shown with a fixed message and the method returns false.
    fun getValidateLatLng(): Boolean {
        return if (SecondActivity.latReg != 0.0 && SecondActivity.lngReg != 0.0) {
            view.tvTitleErrorMap.visibility = View.GONE
            return true
        } else {
            view.tvTitleErrorMap.visibility = View.VISIBLE
            view.tvTitleErrorMap.text = "موقعیت خود را روی نقشه انتخاب کنید"
            false
        }
    }


}
