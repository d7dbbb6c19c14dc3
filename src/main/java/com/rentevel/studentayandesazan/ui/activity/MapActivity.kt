/*
 * Shows one or two locations as markers on an embedded MapView. One point comes from the "address"
 * extra, whose lat and lon are parsed to doubles, and the other from the "latInfo" and "lngInfo"
 * string extras. The activity forwards its lifecycle to the MapView. onMapReady places whichever
 * points exist.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.os.Bundle

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.model.result.AllMyAddressResult

import kotlinx.android.synthetic.main.activity_map2.*

class MapActivity : BaseActivity(), OnMapReadyCallback {

    private var googleMap: GoogleMap? = null
    private var destinationMarker: Marker? = null

    private var lat: Double? = null
    private var lng: Double? = null
    private var latInfo: String? = null
    private var lngInfo: String? = null
    var model: AllMyAddressResult.AllMyAddressInfoResult? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map2)

        // A missing extra gives null, and then only the latInfo and lngInfo pair can place a
        // marker.
        model = intent?.getSerializableExtra("address") as AllMyAddressResult.AllMyAddressInfoResult?
        if (model != null) {
            lat = model?.lat?.toDouble()
            lng = model?.lon?.toDouble()
        }

        latInfo = intent?.getStringExtra("latInfo")
        lngInfo = intent?.getStringExtra("lngInfo")

        // The MapView must get onCreate before getMapAsync, and onMapReady then runs once the map
        // has loaded.
        map.onCreate(savedInstanceState)
        map.onResume()
        map.getMapAsync(this@MapActivity)


        btnBackMap.setOnClickListener {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        map.onResume()
    }

    override fun onPause() {
        map.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        map.onDestroy()
        super.onDestroy()
    }

    override fun showProgressBar() {

    }

    override fun hideProgressBar() {
    }


    override fun onMapReady(googleMap: GoogleMap?) {
        this.googleMap = googleMap

        if (lat != null){
            locationSelected()
        }else this.googleMap = googleMap

        // If both points are given, both markers are added but the camera ends on this second
        // point, and destinationMarker refers to it.
        if (latInfo != null){
            locationSelectedReserve()
        }else this.googleMap = googleMap

    }

    private fun locationSelected() {
        destinationMarker = googleMap!!.addMarker(
            MarkerOptions()
                .position(LatLng(lat!!, lng!!))
        )
        initCamera(LatLng(lat!!, lng!!))
    }

    private fun locationSelectedReserve() {
        destinationMarker = googleMap!!.addMarker(
            MarkerOptions()
                .position(LatLng(latInfo!!.toDouble(), lngInfo!!.toDouble()))
        )
        initCamera(LatLng(latInfo!!.toDouble(), lngInfo!!.toDouble()))
    }

    private fun initCamera(latLng: LatLng) {
        // Zoom level 16 gives a close street-level view centred on the marker.
        googleMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f))
    }



}
