/*
 * Shows teachers around a map position. Once the map is ready and fine-location permission is
 * granted, the map is wired to a clustering manager and moved to the device's location or a stored
 * one. Each time the camera settles, the camera centre and a radius derived from the zoom are
 * combined with filter values from shared preferences into a search request. Results are merged
 * into the cluster manager, skipping teachers with no latitude or whose id is already shown. A
 * static flag on FilterActivity tells onPostResume to wipe the map before searching again, and the
 * last position is kept in the "MAP" preferences.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View

import com.calririx.rentevel.student.util.Utils
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterManager
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.SharedPreferencesHelper
import com.rentevel.studentayandesazan.model.body.SearchTeacherBody
import com.rentevel.studentayandesazan.model.result.GetAllTeachersObjectList
import com.rentevel.studentayandesazan.service.ResultParent
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.type.map.CustumCluster
import com.rentevel.studentayandesazan.ui.type.map.MapItem
import com.rentevel.studentayandesazan.ui.type.map.MyCustomAdapterForItems
import com.rentevel.studentayandesazan.util.MainDialog

import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_near_me.*

import java.io.Serializable

class NearMeActivity : BaseActivity() {

    private var googleMap: GoogleMap? = null
    private var mClusterManager: ClusterManager<MapItem>? = null
    private var clickedClusterItem: MapItem? = null
    /**
     * Starting position until a device or saved location replaces it; goMyLocation moves the
     * camera here.
     */
    private var latLng = LatLng(35.67177449500946, 51.34683609008789)
    /**
     * Null until the first camera-idle event, so onPostResume sends no search before the map has
     * settled once.
     */
    private var centerLatLng: LatLng? = null
    /**
     * Search radius sent with each request; recomputed from the zoom on camera idle, and 1700 is
     * the value for zoom 15, the zoom goMyLocation uses.
     */
    private var radius = 1700

    /**
     * Teachers already added to the cluster manager; isExistTeacher checks it to skip duplicates,
     * and it is cleared together with the map.
     */
    private val listTeacher = ArrayList<GetAllTeachersObjectList>()

    override fun onPostResume() {
        super.onPostResume()
        // When FilterActivity has set the flag, markers, clustered items and remembered teachers
        // are all dropped so the next search repopulates from scratch; the flag is reset so this
        // happens once per request.
        if (FilterActivity.isclearMap) {
            googleMap?.clear()
            mClusterManager?.clearItems()
            listTeacher.clear()
            FilterActivity.isclearMap = false
        }
        if (centerLatLng!=null)
        getListTeacher()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_near_me)
        // Reset so a flag left over from an earlier screen does not clear the map on the first
        // resume.
        FilterActivity.isclearMap = false

        btnFilter.setOnClickListener {
            val intent = Intent(this, FilterActivity::class.java)
            intent.putExtra("isShowCity", 1)
            FilterActivity.isclearMap = false
            startActivity(intent)


        }
        btnBack.setOnClickListener { onBackPressed() }
        val mapFragment =  supportFragmentManager.findFragmentById(R.id.map_my_addresses) as SupportMapFragment
        // Setup waits for both the map and the permission, and denying fine location closes the
        // screen. initMap runs first so googleMap exists, setLatLng then loads any saved position
        // over the default, and goMyLocation moves the camera there.
        mapFragment.getMapAsync { map ->
            RxPermissions(this).requestEach(
                    Manifest.permission.ACCESS_FINE_LOCATION).subscribe { permission ->
                if (permission.granted) {
                    initMap(map)
                    setLatLng()
                    goMyLocation()
                } else finish()
            }

        }


    }
    /**
     * Assumes fine location is already granted because it turns on the my-location layer; onCreate
     * only calls it after the permission check. It also starts the asynchronous device-location
     * lookup before the listeners are attached.
     */
    @SuppressLint("MissingPermission")
    internal fun initMap(map: GoogleMap) {
        googleMap = map
        getDeviceLocation()
        val clusterManager = ClusterManager<MapItem>(this@NearMeActivity, map)
        mClusterManager = clusterManager
        val mClusterRenderer = CustumCluster( this@NearMeActivity, map, clusterManager)
        clusterManager.renderer = mClusterRenderer
        // Tapping an item's info window opens DetailsTeacherActivity with that item's teacher
        // passed as Serializable.
        clusterManager.setOnClusterItemInfoWindowClickListener {
            val intent = Intent(this@NearMeActivity, DetailsTeacherActivity::class.java)
            intent.putExtra("modelTeacher",it.teacher as Serializable)
            startActivity(intent)
        }
        // Returning false lets the default marker handling continue, so the info window still
        // opens after the item is remembered.
        clusterManager.setOnClusterItemClickListener {
            clickedClusterItem = it
            false
        }
        map.setOnCameraIdleListener(clusterManager)
        map.setOnMarkerClickListener(clusterManager)
        map.setOnInfoWindowClickListener(clusterManager)

        // Info-window requests go through the marker manager, so markers in the cluster manager's
        // collection use MyCustomAdapterForItems.
        map.setInfoWindowAdapter(clusterManager.markerManager)
        clusterManager.markerCollection.setOnInfoWindowAdapter(MyCustomAdapterForItems(LayoutInflater.from(this@NearMeActivity)))

        // Map Gps icon listener
        map.setOnMyLocationButtonClickListener {
            //Load the location in database
            map.myLocation?.let { mLocation ->
                latLng = LatLng(mLocation.latitude, mLocation.longitude)
                saveLastLocationInDb()
                setLatLng()
            }
            false
        }
        // On every camera settle this stores the centre, reclusters, and for whole zoom levels 13
        // to 24 picks a radius and searches. Zoom 15.8 truncates to 15, giving radius 1700. Zoom
        // 20 falls to else, giving 250. Zoom 12.9 truncates to 12, so no request is sent and
        // existing markers stay.
        map.setOnCameraIdleListener {
            // center of the camera, used as the search point
            centerLatLng = map.cameraPosition.target
            mClusterManager?.cluster()
            if (map.cameraPosition.zoom.toInt()  in 13 .. 24){
                when (map.cameraPosition.zoom.toInt()) {
                    13 -> radius = 3000
                    14 -> radius = 2500
                    15 -> radius = 1700
                    16 -> radius = 1200
                    17 -> radius = 700
                    18 -> radius = 350
                    else -> radius = 250
                }
                getListTeacher()
            }
        }

        // Make the setting
        map.isMyLocationEnabled = true
        map.setMinZoomPreference(9f)
        map.uiSettings.isMyLocationButtonEnabled = true
        // Prompts to turn GPS on when the provider is off. If the map knows a location it is
        // stored and read back into latLng. Returning false keeps the map's default move to the
        // user's position.
        map.setOnMyLocationButtonClickListener {
            if (!getStatusOfGps())
                showDialogGps()
            map.myLocation?.let { mLocation ->
                latLng = LatLng(mLocation.latitude, mLocation.longitude)
                saveLastLocationInDb()
                setLatLng()
            }
            false
        }
        // Prompts once during setup if the GPS provider is disabled.
        if (!getStatusOfGps())
            showDialogGps()
    }

    /**
     * Checks only the GPS provider; other providers being on does not count here.
     */
    private fun getStatusOfGps(): Boolean {
        val lm = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    private fun showDialogGps() {
        MainDialog(this@NearMeActivity).showDialogGPS("سیستم موقعیت یاب")
    }

    // Get current location
    @SuppressLint("MissingPermission")
    private fun getDeviceLocation() {
        val lm = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            val mFusedClient = LocationServices.getFusedLocationProviderClient(this@NearMeActivity)
            val locationResult = mFusedClient?.lastLocation
            locationResult?.addOnSuccessListener(this@NearMeActivity) { loc ->
                // Got last known location. In some rare situations this can be null.
                if (loc != null) {
                    googleMap?.uiSettings?.isMyLocationButtonEnabled = true
                    //Load the location in our variable and save it into database
                    latLng = LatLng(loc.latitude, loc.longitude)
                    saveLastLocationInDb()
                    setLatLng()
                    goMyLocation()
                } else googleMap?.uiSettings?.isMyLocationButtonEnabled = false
                googleMap?.isMyLocationEnabled = true
            }
        }
    }

    internal fun goMyLocation() {
        googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f))
    }

    /**
     * Reads coordinates from the "MAP" preferences into latLng. If either one is 0, latLng keeps
     * its current value.
     */
    internal fun setLatLng() {
        val sharedPreferencesHelper = SharedPreferencesHelper(this@NearMeActivity, "MAP")
        val lat: Float = sharedPreferencesHelper.getFloat("MAP_LAT")
        val lng: Float = sharedPreferencesHelper.getFloat("MAP_LNG")
        if (lat != 0f && lng != 0f) {
            latLng = LatLng(lat.toDouble(), lng.toDouble())
        }else{
            LatLng(35.67177449500946, 51.34683609008789)
        }
    }

    /**
     * Stored as floats, so the position loses double precision before setLatLng reads it back into
     * latLng.
     */
    private fun saveLastLocationInDb() {
        val sharedPreferencesHelper = SharedPreferencesHelper(this@NearMeActivity, "MAP")
        sharedPreferencesHelper.setFloat("MAP_LAT", latLng.latitude.toFloat())
        sharedPreferencesHelper.setFloat("MAP_LNG", latLng.longitude.toFloat())
    }

    /**
     * When offline, no request is sent and only the no-internet dialog is shown. Otherwise the
     * progress bar stays visible until onNext or onError hides it.
     */
    private fun getListTeacher() {
        if (Utils.isNetworkAvailable(this@NearMeActivity)) {
            showProgressBar()
            val params = getTeacherBody()
            Log.e("rrrrrrrrr",radius.toString() + "   .")
            ServiceHelper.searchTeacher(params,
                    object : Observer<ResultParent.ListTeacherResult> {
                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onNext(result: ResultParent.ListTeacherResult) {
                            hideProgressBar()
                            // Only code 0 responses are merged; the cluster() call redraws so the
                            // new items appear.
                            if (result.code == 0) {
                                if (result.result?.getAllTeachersObjectList != null)
                                    teachers(result.result!!.getAllTeachersObjectList!!)
                                mClusterManager?.cluster()
                            }

                        }

                        override fun onError(e: Throwable) {
                            hideProgressBar()
                        }

                        override fun onComplete() {}
                    }
            )
        } else
            MainDialog(this@NearMeActivity).showDialogNoInternet()
    }

    /**
     * Appends each teacher that passes isExistTeacher as a MapItem and records it. Nothing is
     * removed here, so markers build up across camera moves until onPostResume clears the map.
     */
    fun teachers(allTeachersObjectList: ArrayList<GetAllTeachersObjectList>) {
        for (teacher in allTeachersObjectList) {
            if (isExistTeacher(teacher)) {
                val offsetItem = MapItem(teacher)
                mClusterManager?.addItem(offsetItem)
                listTeacher.add(teacher)
            }

        }
    }

    /**
     * Returns true when the teacher may be added: its latitude is non-empty and its teacherId is
     * not yet in listTeacher, found by a linear scan. An empty list accepts at once.
     */
    private fun isExistTeacher(teacherList: GetAllTeachersObjectList): Boolean {
        if (teacherList.latitude == null || teacherList.latitude == "")
            return false
        if (listTeacher.size == 0) return true
        for (item in listTeacher) {
            if (item.teacherId == teacherList.teacherId)
                return false
        }
        return true
    }


    /**
     * Builds the request from the "FILTER" preferences plus the camera centre and current radius.
     * It always asks for page 1 with up to 200 results. Callers run only after centerLatLng has
     * been set, so the coordinates are real values.
     */
    private fun getTeacherBody(): SearchTeacherBody {
        val sharedPreferencesHelper = SharedPreferencesHelper(this@NearMeActivity, "FILTER")

        return SearchTeacherBody().apply {
            courseId = sharedPreferencesHelper.getString("courseId")
            courseSectionId = sharedPreferencesHelper.getString("courseSectionId")
            dayCount = sharedPreferencesHelper.getString("dayCount")
            gender = sharedPreferencesHelper.getString("gender")
            guaranteeType = sharedPreferencesHelper.getString("guaranteeType")
            hasAddress = sharedPreferencesHelper.getString("hasAddress")
            haveBooklet = sharedPreferencesHelper.getString("haveBooklet")
            haveMovie = sharedPreferencesHelper.getString("haveMovie")
            maxPrice = sharedPreferencesHelper.getString("maxPrice")
            minPrice = sharedPreferencesHelper.getString("minPrice")
            isMap = "true"
            latitude = centerLatLng?.latitude.toString()
            longitude = centerLatLng?.longitude.toString()
            this.radius = this@NearMeActivity.radius.toString()
            index = 1
            pageSize = 200
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the static map-filter value held on FilterActivity when this screen is destroyed.
        FilterActivity.isMapFilter = ""
    }


    override fun showProgressBar() {
        progressBar?.visibility = View.VISIBLE
    }

    override fun hideProgressBar() {
        progressBar?.visibility = View.GONE
    }
}
