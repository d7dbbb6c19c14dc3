/*
 * Lets the user pick a point on a map and hands it back to the calling activity as a result.
 * onCreate seeds lat/lng from AddressAddActivity.latAddressAddNew and lngAddressAddNew, starts the
 * MapView and asks for the map asynchronously. onMapReady then either marks that earlier point or,
 * when the latitude is 0.0, starts network location updates so the camera follows the user. Each
 * map tap replaces the single destination marker and writes the point both to the local fields and
 * back to AddressAddActivity's fields. OK puts the current lat/lng into the result Intent and
 * finishes, and the MapView gets every lifecycle call forwarded from this activity.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityCompat
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.util.MainDialog
import kotlinx.android.synthetic.main.activity_map_address_add.*

class MapAddressAddActivity : BaseActivity(), OnMapReadyCallback, LocationListener {
    // Currently selected point. 0.0 means nothing has been chosen yet, and onMapReady and
    // onLocationChanged both test for it.
    private var lat: Double = 0.0
    private var lng: Double = 0.0

    private var destinationLocation: Location? = null

    // Assigned only when location setup runs. If it stays null, the safe call in onDestroy skips
    // removeUpdates.
    private var locationManager: LocationManager? = null

    // The one marker for the chosen point. Each tap removes the old marker before adding a new
    // one, so at most one is ever shown.
    private var destinationMarker: Marker? = null
    private var googleMap: GoogleMap? = null
    private var userLocation: Location? = null
    private var userMarker: Marker? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map_address_add)


        // A MapView only works if the activity forwards its lifecycle calls. getMapAsync later
        // calls onMapReady on this activity with the GoogleMap.
        mapViewAddressAdd.onCreate(savedInstanceState)
        mapViewAddressAdd.onResume()
        mapViewAddressAdd.getMapAsync(this)

        lat= AddressAddActivity.latAddressAddNew
        lng= AddressAddActivity.lngAddressAddNew

        // Returns whatever lat/lng hold now: the seeded values, or the last tapped point.
        btnOkMapAddressAdd.setOnClickListener {
            resultLatLng(lat,lng)
        }

        btnBackMapAddressAdd.setOnClickListener {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        mapViewAddressAdd.onResume()
    }

    override fun onPause() {
        // The map is paused before the activity and destroyed after location updates are removed.
        // This way no fix arrives for a map that has already been torn down.
        mapViewAddressAdd.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        locationManager?.removeUpdates(this)
        mapViewAddressAdd.onDestroy()
        super.onDestroy()
    }

    private fun setupLocationManager1() {
        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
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
        if (locationManager!!.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            val lastKnownLocation =
                locationManager!!.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
            if (lastKnownLocation != null) {
                onLocationChanged(lastKnownLocation)
            }
            locationManager!!.requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER,
                10000,
                200.0f,
                this
            )
        } else {
            MainDialog(this).showDialogGPS("سیستم موقعیت یاب")
            initCameraRenteVel()
        }
    }

    // Does nothing without fine or coarse permission. With the network provider on, it passes the
    // last known fix to onLocationChanged so the camera moves at once. It then subscribes to
    // updates (at least 10000 ms and 200 m apart). With the provider off, it shows the dialog and
    // moves to the default position. That step needs googleMap to be set, which holds because only
    // onMapReady calls this.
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
            locationManager!!.requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER,
                10000,
                200.0f,
                this
            )
        } else {
            MainDialog(this).showDialogGPS("سیستم موقعیت یاب")
            initCameraRenteVel()
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap

        // Only the latitude is tested. A non-zero value shows the earlier point and allows OK
        // right away; otherwise OK stays hidden until the first tap.
        if (lat != 0.0){
            locationSelected()
            btnOkMapAddressAdd.visibility=View.VISIBLE
        }else{
            setupLocationManager()
            btnOkMapAddressAdd.visibility=View.GONE
        }


        // The Maps SDK rejects the my-location layer without permission, so it is enabled only if
        // either permission was granted.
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
        googleMap.setOnMapClickListener(object : GoogleMap.OnMapClickListener {
            override fun onMapClick(point: LatLng) {
                destinationLocation = Location("gps")
                destinationLocation!!.latitude = point.latitude
                destinationLocation!!.longitude = point.longitude
                btnOkMapAddressAdd.visibility=View.VISIBLE
                lat=point.latitude
                // Because onCreate reads these shared fields, the next time this screen opens it
                // starts from the tapped point, even if the user leaves with Back.
                AddressAddActivity.latAddressAddNew=point.latitude
                lng=point.longitude
                AddressAddActivity.lngAddressAddNew=point.longitude
                if (destinationMarker != null) destinationMarker!!.remove()
                destinationMarker = googleMap.addMarker(MarkerOptions().position(point))
                // A tap animates to zoom 16, while initCamera jumps to the same zoom instantly.
                val update = CameraUpdateFactory.newLatLngZoom(point, 16f)
                googleMap.animateCamera(update)
            }
        })
    }

    // Reads AddressAddActivity's fields, not lat/lng. They match here because onMapReady runs this
    // before any tap can change them.
    private fun locationSelected() {


        destinationMarker = googleMap!!.addMarker(
            MarkerOptions().position(
                LatLng(
                    AddressAddActivity.latAddressAddNew,
                    AddressAddActivity.lngAddressAddNew
                )
            )
        )
        initCamera(
            LatLng(
                AddressAddActivity.latAddressAddNew,
                AddressAddActivity.lngAddressAddNew
            )
        )
    }

    // The camera follows fixes only while both lat and lng are 0.0. For example, a fix at (35.7,
    // 51.4) recenters the map before any tap; once a tap sets lat, later fixes are ignored. The
    // lint warning is suppressed because updates come only from setupLocationManager, after its
    // permission check.
    @SuppressLint("MissingPermission")
    override fun onLocationChanged(location: Location) {
        if (lat == 0.0) {
            if (lng == 0.0){
                if (googleMap != null) {
                    userLocation = location
                    val userLatLng = LatLng(location.latitude, location.longitude)
                    if (userMarker != null) userMarker!!.remove()
                    initCamera(userLatLng)
                }
            }
        }
        if (googleMap != null) googleMap!!.isMyLocationEnabled = true
    }

    // LocationListener requires these callbacks, and changes to provider state are ignored.
    override fun onProviderEnabled(provider: String) {
    }

    override fun onProviderDisabled(provider: String) {
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
    }

    // Needs googleMap to be non-null; every caller runs after onMapReady or checks first.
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

    // Both values go out as doubles under the keys "latAddressAddNew" and "lngAddressAddNew" with
    // RESULT_OK, and the activity then closes.
    private fun resultLatLng(lat:Double, lng:Double){
        val intent = Intent()
        val bundle = Bundle()
        bundle.putDouble("latAddressAddNew",lat)
        bundle.putDouble("lngAddressAddNew",lng)
        intent.putExtras(bundle)
        setResult(Activity.RESULT_OK,intent)
        finish()
    }

    // Overrides of BaseActivity's progress hooks, left empty.
    override fun showProgressBar() {
    }

    override fun hideProgressBar() {
    }
}
