/*
 * Shows one saved address as a read-only list row: its name, text and phone fields, plus a
 * display-only map with a pin at its coordinates. The MapView is created and resumed in
 * initializeView, and onMapReady disables gestures and the toolbar before placing the pin. Tapping
 * the row opens MapActivity with the model passed as a Serializable extra under "address".
 * Lifecycle events for the row drive the MapView's start, resume, pause, stop and destroy calls.
 */
package com.rentevel.studentayandesazan.ui.type.address

import android.content.Intent
import android.view.View

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.model.result.AllMyAddressResult
import com.rentevel.studentayandesazan.ui.activity.MapActivity

import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

import java.io.Serializable

import kotlinx.android.synthetic.main.type_teacher_address.view.*

class TypeAddressTeacher(
    private val model: AllMyAddressResult.AllMyAddressInfoResult
) : DataItemBase<Any>(R.layout.type_teacher_address),
    OnMapReadyCallback {

    private var googleMap: GoogleMap? = null
    private var destinationMarkerMyAddress: Marker? = null

    override fun initializeView(view: View) {
        view.mapShowMyAddress.onCreate(null)
        view.mapShowMyAddress.onResume()
        view.mapShowMyAddress.getMapAsync(this)
        // Together with disabling all gestures in onMapReady, these settings keep the map
        // display-only.
        view.mapShowMyAddress.isClickable = false
        view.mapShowMyAddress.isEnabled = false
        view.tvTitleAddress.text = model.districtName + "-" + model.fullName
        view.tvAddressMain.text = model.address
        view.tvPhoneNumber.text = model.phoneNumber
        view.setOnClickListener {
            val i = Intent(it.context, MapActivity::class.java)
            // The cast requires the runtime model to implement Serializable; otherwise it throws
            // when the row is tapped.
            i.putExtra("address", model as Serializable)
            it.context.startActivity(i)
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        val mOptions: GoogleMapOptions = GoogleMapOptions().liteMode(true)
        googleMap.mapType = mOptions.mapType
        this.googleMap = googleMap
        this.googleMap?.uiSettings?.isMapToolbarEnabled = false
        this.googleMap?.uiSettings?.isAllGesturesEnabled = false
        // The coordinates are compared as strings, so only the exact text "0.0" counts as unset.
        // For example, "0" passes the check and is parsed to 0.0.
        if (model.lat != 0.0.toString() && model.lon != 0.0.toString()) {
            locationSelectedProfile(
                model.lat!!.toDouble(),
                model.lon!!.toDouble()
            )
        } else {
            this.googleMap = googleMap

        }
    }

    private fun locationSelectedProfile(
        lat: Double,
        lng: Double
    ) {
        // No earlier marker is removed first; this runs once for each onMapReady.
        destinationMarkerMyAddress = googleMap!!.addMarker(
            MarkerOptions().position(
                LatLng(
                    lat,
                    lng
                )
            )
        )
        val cu =
            CameraUpdateFactory.newLatLngZoom(LatLng(lat, lng), 16f)
        googleMap!!.animateCamera(cu)
    }

    override fun onShowItem() {
        super.onShowItem()
        // These pair with onPause and onStop in onHideItem so rows that are off screen stop rendering.
        view.mapShowMyAddress.onStart()
        view.mapShowMyAddress.onResume()


    }

    override fun onHideItem() {
        super.onHideItem()
        // Reverses onShowItem's start-then-resume order, pausing before stopping.
        view.mapShowMyAddress.onPause()
        view.mapShowMyAddress.onStop()


    }

    override fun releaseView() {
        super.releaseView()
        // Ends the MapView when the row's view is released.
        view.mapShowMyAddress.onDestroy()
    }
}
