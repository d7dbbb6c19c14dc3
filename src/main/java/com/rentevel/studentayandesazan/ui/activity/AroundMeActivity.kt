/*
 * Shows a map of teachers near the user's position or the current camera center, and refreshes it
 * whenever the camera stops moving. Once the map is ready, the activity reads a location fix and
 * centers the camera on it, or on a fixed point when the provider is off, then registers a
 * camera-idle listener. Each idle event derives a search radius from the visible region and fills
 * the shared SearchTeacherBody with the center, the radius and a zoom-dependent page before
 * sending it through ServiceHelper. Results replace all markers, and subscriptions and location
 * updates are released in onDestroy.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.core.app.ActivityCompat

import com.calririx.rentevel.student.util.Utils
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.model.body.SearchTeacherBody
import com.rentevel.studentayandesazan.model.result.GetAllTeachersObjectList
import com.rentevel.studentayandesazan.service.ResultParent
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.util.MainDialog

import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_around_me.*

import java.util.ArrayList

class AroundMeActivity : BaseActivity(), OnMapReadyCallback,
    LocationListener {

    /**
     * Null until onMapReady runs; every method that dereferences it with !! must only run after
     * that callback.
     */
    private var googleMap: GoogleMap? = null
    /**
     * Zero for both lat and lng means no fix has been applied yet; onLocationChanged uses this to
     * center the camera only once.
     */
    private var lat: Double = 0.0
    private var lng: Double = 0.0
    /**
     * Mirrors the markers currently drawn, so it is cleared whenever the map is cleared.
     */
    private var markers = arrayListOf<Marker>()
    var infoTeacher: ArrayList<GetAllTeachersObjectList>? = null
    private var userLocation: Location? = null
    private var userMarker: Marker? = null
    private var locationManager: LocationManager? = null
    /**
     * Set only by the camera-idle listener; it stays null until the first idle event.
     */
    private var centerMapLatLng: LatLng? = null
    private var distanceInMeters = 0f
    /**
     * A single request object is reused and overwritten for every search rather than rebuilt.
     */
    private val searchTeacherBody = SearchTeacherBody()
    /**
     * Collects each search subscription so onDestroy can cancel requests still in flight.
     */
    private val disposables = CompositeDisposable()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_around_me)
        // The MapView needs its lifecycle calls forwarded by hand; it is resumed here so the map
        // renders before getMapAsync delivers it.
        mapViewAroundMe.onCreate(savedInstanceState)
        mapViewAroundMe.onResume()
        mapViewAroundMe.getMapAsync(this)

        btnBackSearchTeacher.setOnClickListener {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        mapViewAroundMe.onResume()
    }

    override fun onPause() {
        mapViewAroundMe.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        // Unregisters this listener so location callbacks stop reaching a destroyed activity.
        locationManager?.removeUpdates(this)
        disposables.dispose()
        mapViewAroundMe.onDestroy()
        super.onDestroy()
    }

    @SuppressLint("MissingPermission")
    private fun setupLocationManager() {
        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        locationManager?.let {
            // If neither permission is granted, the method returns without requesting permission,
            // and the camera is left wherever the map starts.
            if (ActivityCompat.checkSelfPermission(
                    this@AroundMeActivity,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                    this@AroundMeActivity,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) return
            val isGPSEnabled = it.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            if (isGPSEnabled) {
                val lastKnownLocation: Location? =
                    it.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                // Applying the cached fix first centers the map at once instead of waiting for the
                // first update.
                if (lastKnownLocation != null) {
                    onLocationChanged(lastKnownLocation)
                }

                // Updates arrive no more often than every 3000 ms and only after a move of at
                // least 5 meters.
                it.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER,
                    3000,
                    5.0f,
                    this
                )
            } else {
                val dialog = MainDialog(this)
                dialog.showDialogGPS("سیستم موقعیت یاب")
                // With no provider available, the camera falls back to a fixed point so the idle
                // listener still has a center to search around.
                initCameraRenteVel()
            }
        }
    }

    @SuppressLint("MissingPermission")
    override fun onMapReady(googleMap: GoogleMap?) {
        this.googleMap = googleMap
        // A null location means no fix has been applied yet, so the location manager is set up
        // only in that case.
        if (userLocation == null) {
            setupLocationManager()
            if (ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                googleMap?.isMyLocationEnabled = true
            }
        }
        // The idle listener must be registered before the camera moves, so the first idle event
        // triggers a search.
        move()
        getRadius()
    }

    // Sets distanceInMeters to the distance from the map center to the north-east corner and returns it
    private fun getRadius(): Int {
        // On the first call from onMapReady, centerMapLatLng is still null, so the !! below
        // throws, the exception is caught, and the previous value (initially 0) is returned.
        val projection = googleMap!!.projection
        val bounds = projection.visibleRegion.latLngBounds
        val northeast = bounds.northeast
        try {
            val location1 = Location("")
            location1.latitude = centerMapLatLng!!.latitude
            location1.longitude = centerMapLatLng!!.longitude

            val location2 = Location("")
            location2.latitude = northeast.latitude
            location2.longitude = northeast.longitude

            distanceInMeters = location1.distanceTo(location2)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return distanceInMeters.toInt()
    }

    @SuppressLint("CheckResult")
    private fun move() {
        googleMap!!.setOnCameraIdleListener {
            centerMapLatLng = googleMap!!.cameraPosition.target
            // Zoom is truncated before comparison, so 17.9 counts as 17. At 18 and above the
            // request asks for index 0 with page size 1.
            if (googleMap!!.cameraPosition.zoom.toInt() >= 18.0) {
                setValueRequest(
                    centerMapLatLng!!.latitude.toString(),
                    centerMapLatLng!!.longitude.toString(), getRadius().toString(),
                    0,
                    1
                )
                getTeacherBody()
            } else if (12.0 <= googleMap!!.cameraPosition.zoom.toInt() && 17.0 >= googleMap!!.cameraPosition.zoom.toInt()) {
                setValueRequest(
                    centerMapLatLng!!.latitude.toString(),
                    centerMapLatLng!!.longitude.toString(), getRadius().toString(),
                    1,
                    10
                )
                getTeacherBody()
            } else {
                // Below zoom 12 no search is sent, and all markers are removed.
                googleMap!!.clear()
                markers.clear()
            }

        }
    }

    /**
     * Only the location and paging fields are set here; getTeacherBody must run afterwards,
     * because it is what sends the request.
     */
    private fun setValueRequest(
        lat: String,
        lng: String,
        radius: String,
        startIndex: Int,
        pageSize: Int
    ) {
        searchTeacherBody.latitude = lat
        searchTeacherBody.longitude = lng
        searchTeacherBody.radius = radius
        searchTeacherBody.index = startIndex
        searchTeacherBody.pageSize = pageSize
    }

    @SuppressLint("CheckResult")
    private fun getTeacherBody() {
        // Every filter is reset to an empty string so earlier values never carry over. Only isMap
        // and assending get fixed values.
        searchTeacherBody.assending = "false"
        searchTeacherBody.cityId = ""
        searchTeacherBody.courseId = ""
        searchTeacherBody.courseSectionId = ""
        searchTeacherBody.dayCount = ""
        searchTeacherBody.districtId = ""
        searchTeacherBody.gender = ""
        searchTeacherBody.guaranteeType = ""
        searchTeacherBody.hasAddress = ""
        searchTeacherBody.haveBooklet = ""
        searchTeacherBody.haveMovie = ""
        searchTeacherBody.isMap = "true"
        searchTeacherBody.maxPrice = ""
        searchTeacherBody.maxRate = ""
        searchTeacherBody.minPrice = ""
        searchTeacherBody.minRate = ""
        searchTeacherBody.name = ""
        searchTeacherBody.sortType = ""
        searchTeacherBody.stateId = ""

        getListTeacher()
    }

    @SuppressLint("CheckResult")
    private fun getListTeacher() {
        progressBarMap.visibility = View.VISIBLE
        // Without a network connection nothing is sent, and a dialog is shown instead.
        if (Utils.isNetworkAvailable(this)) {
            ServiceHelper.searchTeacher(searchTeacherBody, object :
                Observer<ResultParent.ListTeacherResult> {
                override fun onNext(response: ResultParent.ListTeacherResult) {
                    // A code of 0 is treated as success; any other code shows the server's message
                    // as a toast.
                    if (response.code == 0) {
                        progressBarMap.visibility = View.GONE
                        // A null result throws here.
                        infoTeacher = response.result!!.getAllTeachersObjectList
                        infoTeacher?.let { setListTeacher(it) }
                    } else {
                        progressBarMap.visibility = View.GONE
                        Toast.makeText(this@AroundMeActivity, response.message, Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onError(e: Throwable) {
                    progressBarMap.visibility = View.GONE
                    Toast.makeText(this@AroundMeActivity, "اشکال در برقراری ارتباط با سرور", Toast.LENGTH_SHORT).show()
                }

                override fun onComplete() {}

                override fun onSubscribe(d: Disposable) {
                    // Adding the subscription here ties its lifetime to disposables.
                    disposables.add(d)
                }
            })
        } else {
            progressBarMap.visibility = View.GONE
            val dialogNoInternet = MainDialog(this)
            dialogNoInternet.showDialogNoInternet()
        }
    }

    private fun setListTeacher(result: ArrayList<GetAllTeachersObjectList>) {
        // The map is cleared and redrawn from the response alone, so teachers missing from the
        // latest page disappear.
        googleMap!!.clear()
        markers.clear()
        for (item in result) {
            val listMarkers = googleMap!!.addMarker(
                MarkerOptions().position(
                    LatLng(
                        item.latitude!!.toDouble(),
                        item.longitude!!.toDouble()
                    )
                )
            )
            markers.add(listMarkers)
        }
    }

    private fun initCamera(latLng: LatLng) {
        // Zoom 16 falls inside the 12 to 17 band, so once the camera settles the listener requests
        // a page of 10.
        val update = CameraUpdateFactory.newLatLngZoom(latLng, 16f)
        googleMap!!.moveCamera(update)
    }

    private fun initCameraRenteVel() {
        val update = CameraUpdateFactory.newLatLngZoom(LatLng(35.7088846, 51.3979198), 16f)
        googleMap!!.moveCamera(update)
    }

    override fun onLocationChanged(location: Location) {
        // Only the first fix received after the map is ready moves the camera; later fixes leave
        // the user's panning alone. A fix at exactly 0,0 would keep re-centering.
        if (lat == 0.0 && lng == 0.0) {
            if (googleMap != null) {
                userLocation = location
                lat = location.latitude
                lng = location.longitude
                val latLng =
                    LatLng(location.latitude, location.longitude)
                userMarker?.remove()
                initCamera(latLng)
            }
        }
        // This runs on every update, even before the map exists, in which case it does nothing.
        googleMap?.isMyLocationEnabled = true
    }

    /**
     * Provider status callbacks are left empty, so enabling or disabling a provider after startup
     * has no effect here.
     */
    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {

    }

    override fun onProviderEnabled(provider: String) {

    }

    override fun onProviderDisabled(provider: String) {

    }

    /**
     * The base-class progress hooks do nothing here; progress is shown through progressBarMap
     * directly in getListTeacher.
     */
    override fun showProgressBar() {

    }

    override fun hideProgressBar() {

    }
}
