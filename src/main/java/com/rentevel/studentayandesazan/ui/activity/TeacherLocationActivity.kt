/*
 * Shows one teacher's position on a map. onCreate reads latitude, longitude and a name from the
 * intent extras as strings, and builds latLng only when both coordinates are present. Once the map
 * fragment delivers its GoogleMap, a scaled marker is placed at that point and the camera zooms to
 * it.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.rentevel.studentayandesazan.R

class TeacherLocationActivity : BaseActivity.MotherActivity() {
    var latLng: LatLng? = null
    var name=""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_teacher_location)
        var extras: Bundle? = null
        var lat: String? = null
        var lon: String? = null
        extras = intent.extras
        if (extras != null) {
            lat = extras.getString("lat", null)
            lon = extras.getString("lon", null)
            name= extras.getString("nameTeacher", "")
        }
        if (lat != null && lon != null) {
            // parseDouble throws NumberFormatException for text that is not a number, so both
            // extras must hold decimal strings such as "35.7".
            latLng = LatLng(java.lang.Double.parseDouble(lat), java.lang.Double.parseDouble(lon))
        }
        val mapFragment = supportFragmentManager.findFragmentById(R.id.id_mapView_tl) as SupportMapFragment
        mapFragment.getMapAsync { googleMap ->
            if (latLng != null) {
                googleMap.setOnMapClickListener {
                }
                // The marker drawable is scaled to a fixed 150 by 150 pixel bitmap, whatever its
                // original aspect ratio.
                val height = 150
                val width = 150
                val b = resources.getDrawable(R.drawable.icon_marker) as BitmapDrawable
                val smallMarker = Bitmap.createScaledBitmap(b.bitmap, width, height, false)
                googleMap.addMarker(MarkerOptions()
                        .position(latLng!!).title(name).icon(BitmapDescriptorFactory.fromBitmap(smallMarker)))
                googleMap.animateCamera(CameraUpdateFactory
                        .newCameraPosition(CameraPosition.Builder().target(latLng).zoom(15f).build()))
            }
            // The progress bar is hidden as soon as the map is ready, even when no coordinates
            // were given and the map shows no marker.
            findViewById<LinearLayout>(R.id.progressBar)?.visibility = View.GONE
        }
    }
}
