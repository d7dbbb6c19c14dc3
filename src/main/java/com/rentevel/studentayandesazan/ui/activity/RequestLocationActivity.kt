/*
 * Shows one location on a Google map, marked with a scaled marker. onCreate turns the
 * "LatRequestLocation" and "LonRequestLocation" string extras into latLng. The getMapAsync
 * callback then adds the marker and zooms the camera there, but only when both extras were
 * present. The progress bar is hidden in either case.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.rentevel.studentayandesazan.R

import kotlinx.android.synthetic.main.activity_teacher_location.*

class RequestLocationActivity : BaseActivity.MotherActivity() {

    var latLng: LatLng? = null
    // Used as the marker title; this class never assigns it.
    var name = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_teacher_location)

        val extras = intent.extras
        val latRequestLocation: String? =
            extras?.getString("LatRequestLocation", null)
        val lonRequestLocation: String? =
            extras?.getString("LonRequestLocation", null)

        if (latRequestLocation != null && lonRequestLocation != null) {
            latLng = LatLng(latRequestLocation.toDouble(), lonRequestLocation.toDouble())
        }

        // The cast throws if the fragment with this id is not a SupportMapFragment.
        val mapFragment = supportFragmentManager.findFragmentById(R.id.id_mapView_tl) as SupportMapFragment
        mapFragment.getMapAsync { map ->
            if (latLng != null) {
                map.setOnMapClickListener {
                }
                // Changing marker icon
                val height = 150
                val width = 150
                val bitmapDraw = resources.getDrawable(R.drawable.icon_marker) as BitmapDrawable
                val bitmap = bitmapDraw.bitmap
                // Forces the marker to 150x150 pixels, whatever the drawable's size, without
                // filtering.
                val smallMarker = Bitmap.createScaledBitmap(bitmap, width, height, false)
                val markerOptions = MarkerOptions().position(latLng!!).title(name)
                    .icon(
                        BitmapDescriptorFactory.fromBitmap(smallMarker)
                    )
                map.addMarker(markerOptions)
                // Animates the camera to zoom 15, centred on the marker.
                map.animateCamera(
                    CameraUpdateFactory.newCameraPosition(
                        CameraPosition.Builder().target(latLng)
                            .zoom(15f).build()
                    )
                )
            }
            // Runs even when no marker was added, so the spinner never stays visible.
            progressBar.visibility = View.GONE
        }

    }

}
