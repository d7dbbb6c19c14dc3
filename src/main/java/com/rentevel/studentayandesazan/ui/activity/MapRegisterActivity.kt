/*
 * Lets the user pick a location on a map and returns it to the caller as an activity result.
 * onCreate seeds lat/lng from SecondActivity.latReg and lngReg, starts the MapView and waits for
 * onMapReady. When both values are 0.0, onMapReady starts network location updates so the camera
 * follows the user; otherwise it marks the seeded point. A tap moves the single destination marker
 * and updates only the local lat/lng, leaving SecondActivity's fields unchanged. OK sends the
 * current values back under "latReg" and "lngReg", and the MapView receives this activity's
 * lifecycle calls.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityCompat
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.tasks.OnSuccessListener
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.SecondActivity
import com.rentevel.studentayandesazan.util.MainDialog
import kotlinx.android.synthetic.main.activity_map.*

class MapRegisterActivity : BaseActivity(), OnMapReadyCallback,LocationListener {
    // Selected point. The pair (0.0, 0.0) means nothing has been chosen yet, as onMapReady and
    // onLocationChanged check.
    private var lat: Double = 0.0
    private var lng: Double = 0.0

    private var destinationLocation: Location? = null
    private var latLng: LatLng = LatLng(35.67177449500946, 51.34683609008789)
    private var locationManager: LocationManager? = null

    // The only destination marker. Each tap removes it before adding the next one.
    private var destinationMarker: Marker? = null
    private var googleMap: GoogleMap? = null
    private var userLocation: Location? = null
    private var userMarker: Marker? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map)

        // The MapView needs this activity's lifecycle forwarded to it, and getMapAsync answers
        // later through onMapReady.
        mapView.onCreate(savedInstanceState)
        mapView.onResume()
        mapView.getMapAsync(this)


        lat=SecondActivity.latReg
        lng=SecondActivity.lngReg

        // Sends back the seeded values or the last tapped point, whichever was set last.
        btnOkMap.setOnClickListener {
            resultLatLng(lat,lng)
        }

        btnBackMap.setOnClickListener {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        mapView.onPause()
        super.onPause()
    }

    // Stops updates before destroying the map, so no late fix reaches a torn-down map.
    override fun onDestroy() {
        locationManager?.removeUpdates(this)
        mapView.onDestroy()
        super.onDestroy()
    }

    // Returns silently without fine or coarse permission. Otherwise the last known network fix
    // goes through onLocationChanged so the camera moves without waiting. With the provider off, a
    // dialog appears and the camera moves to the default position. googleMap is already set, since
    // only onMapReady calls this.
    @SuppressLint("MissingPermission")
    private fun setupLocationManager() {
        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        if (locationManager == null) {
            return
        }
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        if (locationManager != null && locationManager!!.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            val lastKnownLocation =
                locationManager!!.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
            if (lastKnownLocation != null) {
                onLocationChanged(lastKnownLocation)
            }
            // Live updates come from the network provider, at most every 10000 ms and after 200 m of
            // movement.
            locationManager!!.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10000, 200.0f, this)
        } else {
            MainDialog(this).showDialogGPS("سیستم موقعیت یاب")
            initCameraRenteVel()
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap

        // Both coordinates must be zero to count as unchosen, so a point with only one zero
        // coordinate is still shown. OK stays hidden until a tap supplies a point.
        if (lat == 0.0 && lng == 0.0){
            setupLocationManager()
            btnOkMap.visibility=View.GONE
        }else{
            locationSelected()
            btnOkMap.visibility=View.VISIBLE
        }




        // The Maps SDK throws SecurityException here unless location permission has been granted,
        // so the layer is enabled only when it has.
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            googleMap.isMyLocationEnabled = true
        }
        // Tap handler: it replaces the marker, shows OK and records the point for resultLatLng.
        googleMap.setOnMapClickListener(object : GoogleMap.OnMapClickListener {
            override fun onMapClick(point: LatLng) {
                destinationLocation = Location("gps")
                destinationLocation!!.latitude = point.latitude
                destinationLocation!!.longitude = point.longitude
                btnOkMap.visibility=View.VISIBLE
                // Unlike the address screen, SecondActivity's fields are not touched here; the
                // caller gets the point only through the result.
                lat=point.latitude
                lng=point.longitude
                if (destinationMarker != null) destinationMarker!!.remove()
                destinationMarker = googleMap.addMarker(MarkerOptions().position(point))
                // The tap animates to zoom 15, while seeded and user positions use zoom 16 through
                // initCamera.
                val update = CameraUpdateFactory.newLatLngZoom(point, 15f)
                googleMap.animateCamera(update)
            }
        })


    }

    @SuppressLint("MissingPermission")
    private fun getDeviceLocation() {

        val lm: LocationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
        if (gps_enabled) {
            val mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)
            val locationResult = mFusedLocationProviderClient?.lastLocation
            locationResult?.addOnSuccessListener(
                this,
                OnSuccessListener<Location> { location ->
                    if (location != null) {
                        googleMap?.uiSettings?.isMyLocationButtonEnabled = true
                        latLng = LatLng(location.latitude, location.longitude)
                        goMyLocation()
                    } else {
                        googleMap?.uiSettings?.isMyLocationButtonEnabled = false
                    }
                    googleMap?.isMyLocationEnabled = true
                })
        }
    }

    private fun goMyLocation() {
        if (googleMap != null) googleMap!!.moveCamera(
            CameraUpdateFactory.newLatLngZoom(
                latLng,
                15f
            )
        )
    }

    // Marks and centers on SecondActivity's stored point. This equals lat/lng at this moment,
    // because onCreate copied it and no tap has happened yet.
    private fun locationSelected(){


        destinationMarker = googleMap!!.addMarker(MarkerOptions().position(LatLng(SecondActivity.latReg,SecondActivity.lngReg)))
        initCamera(LatLng(SecondActivity.latReg,SecondActivity.lngReg))
    }


    // Instant camera move. It requires googleMap to be set, which every caller ensures.
    private fun initCamera(location: LatLng) {
        val update = CameraUpdateFactory.newLatLngZoom(location, 16f)
        googleMap!!.moveCamera(update)
    }

    // Moves the camera to a fixed default position
    private fun initCameraRenteVel() {

        val location = LatLng(35.7088846, 51.3979198)

        val update = CameraUpdateFactory.newLatLngZoom(location, 16f)
        googleMap!!.moveCamera(update)
    }


    // LocationListener requires these callbacks, and provider state changes are ignored.
    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {

    }

    override fun onProviderEnabled(provider: String) {

    }

    override fun onProviderDisabled(provider: String) {

    }

    // The camera follows fixes only while no point is chosen. A first fix recenters at zoom 16,
    // but after a tap lat/lng are non-zero and fixes leave the view alone. Updates are registered
    // only after the permission check, which is why the lint warning is suppressed.
    @SuppressLint("MissingPermission")
    override fun onLocationChanged(location: Location) {

        if (lat==0.0 && lng == 0.0){
            if (googleMap != null) {
                userLocation = location
                val userLatLng = LatLng(location.latitude, location.longitude)
                if (userMarker != null) userMarker!!.remove()
                initCamera(userLatLng)
            }
        }
        if (googleMap != null) googleMap!!.isMyLocationEnabled = true
    }

    // Progress hook from BaseActivity, left empty.
    override fun showProgressBar() {
    }

    override fun hideProgressBar() {
        TODO("not implemented")
    }

    // Result extras carry doubles under "latReg" and "lngReg" with RESULT_OK, and the activity
    // then closes.
    private fun resultLatLng(lat:Double, lng:Double){
        val intent = Intent()
        val bundle = Bundle()
        bundle.putDouble("latReg",lat)
        bundle.putDouble("lngReg",lng)
        intent.putExtras(bundle)
        setResult(RESULT_OK,intent)
        finish()
    }
}
