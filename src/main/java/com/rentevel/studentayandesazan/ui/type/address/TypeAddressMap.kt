/*
 * Provides a list row that hosts a MapView for choosing an address location, plus a button that
 * asks for fine-location permission and, only when it is granted, runs the supplied callback. The
 * map is created and resumed by hand in initializeView and loaded asynchronously. Once it is
 * ready, onMapReady may place a pin. Lifecycle events for the row are forwarded to the MapView in
 * onShowItem, onHideItem and releaseView. Validation reads the picked point from static fields on
 * AddressAddActivity rather than from this item's own lat and lng.
 */
package com.rentevel.studentayandesazan.ui.type.address

import android.annotation.SuppressLint
import android.content.Context
import android.view.View

import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.model.result.AllMyAddressResult
import com.rentevel.studentayandesazan.ui.activity.AddressAddActivity
import com.rentevel.studentayandesazan.ui.activity.BaseActivity
import com.tbruyelle.rxpermissions2.RxPermissions

import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

import kotlinx.android.synthetic.main.type_register_map.view.*

class TypeAddressMap(
    private val function: () -> Unit,
    private val rxPermissions: RxPermissions,
    private var lat: Double,
    private var lng: Double,
    private val activity: BaseActivity
) : DataItemBase<Any>(R.layout.type_register_map),
    OnMapReadyCallback {

    // The single pin currently shown; locationSelectedProfile removes it before adding a new one,
    // so at most one marker is on the map.
    private var destinationMarkerMe: Marker? = null
    // Stays null until onMapReady runs, so the methods that dereference it with !! throw if they
    // are called before the map has loaded.
    private var googleMap: GoogleMap? = null
    private var context: Context? = null

    @SuppressLint("CheckResult")
    override fun initializeView(view: View) {
        // A MapView inside a list row does not receive Activity lifecycle calls, so it is created
        // and resumed here before getMapAsync. The null bundle means no saved map state is
        // restored.
        view.mapRegister.onCreate(null)
        view.mapRegister.onResume()
        view.mapRegister.getMapAsync(this)

        view.btnMap.setOnClickListener {
            // The Disposable returned by subscribe is discarded. A denied permission does nothing,
            // and the callback runs only on a grant.
            rxPermissions.request(android.Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe { granted ->
                    if (granted) {
                        function()
                    }
                }
        }
    }

    @SuppressLint("MissingPermission")
    override fun onMapReady(googleMapp: GoogleMap?) {
        MapsInitializer.initialize(view.context)
        googleMap = googleMapp
        val mOptions = GoogleMapOptions().liteMode(true)
        googleMapp?.mapType = mOptions.mapType

        // A zero in either constructor coordinate counts as "no location". For example, lat 35.7
        // with lng 0.0 places no pin. When both values are non-zero, the point drawn comes from
        // AddressAddActivity's static fields.
        if (lat != 0.00 && lng != 0.00 ) {
            locationSelectedProfile(AddressAddActivity.latAddressAddNew, AddressAddActivity.lngAddressAddNew)
        }
    }

    private fun initCamera(latLng: LatLng) {
        val pos: CameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 14f)
        googleMap!!.moveCamera(pos)
    }

    // Clears the previous pin first, so repeated picks leave one marker, then jumps the camera at
    // zoom 16 without animation.
    fun locationSelectedProfile(lat: Double, lng: Double) {
        if (destinationMarkerMe != null) {
            destinationMarkerMe!!.remove()
        }
        destinationMarkerMe = googleMap!!.addMarker(
            MarkerOptions()
                .position(LatLng(lat, lng))
        )

        val pos: CameraUpdate = CameraUpdateFactory.newLatLngZoom(LatLng(lat, lng), 16f)
        googleMap!!.moveCamera(pos)
    }

    fun location(model: AllMyAddressResult.AllMyAddressInfoResult?) {
        this.lat = model?.lat!!.toDouble()
        this.lng = model.lon!!.toDouble()

    }

    override fun onShowItem() {
        super.onShowItem()
        view.mapRegister.onResume()
    }

    override fun onHideItem() {
        super.onHideItem()
        view.mapRegister.onPause()
    }

    override fun releaseView() {
        super.releaseView()
        view.mapRegister.onDestroy()
    }

    fun getValidateAddAddressLatLng(): Boolean {


        // A zero in either static coordinate counts as unpicked. In that case the error label is
        // shown and false is returned; otherwise the label is hidden.
        return if (AddressAddActivity.latAddressAddNew == 0.0 || AddressAddActivity.lngAddressAddNew == 0.0) {
            view.tvTitleErrorMap.visibility = View.VISIBLE
            view.tvTitleErrorMap.text = "موقعیت خود را روی نقشه انتخاب کنید"
            false
        } else {
            view.tvTitleErrorMap.visibility = View.GONE

            true
        }
    }

}
