/*
 * Draws each clustered map item with one fixed marker picture in place of the library default;
 * cluster bubbles keep the default look. Before an item's marker is created, the icon drawable is
 * loaded, scaled to 80×80 pixels and set on the marker options.
 */
package com.rentevel.studentayandesazan.ui.type.map

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.rentevel.studentayandesazan.R

class CustumCluster(
    private val myContext: Context,
    map: GoogleMap,
    clusterManager: ClusterManager<MapItem>
) : DefaultClusterRenderer<MapItem>(myContext, map, clusterManager) {
    /** * when a marker will add to the map this function will call  */
    override fun onBeforeClusterItemRendered(item: MapItem?, markerOptions: MarkerOptions?) {
        // The cast throws if the resource is not a bitmap drawable.
        val bitmapDrawable =
            myContext.resources.getDrawable(R.drawable.icon_marker) as BitmapDrawable
        val b = bitmapDrawable.bitmap
        // Passing false turns off filtering, so the 80×80 copy uses the nearest source pixels.
        val smallMarker = Bitmap.createScaledBitmap(b, 80, 80, false)
        val descriptor = BitmapDescriptorFactory.fromBitmap(smallMarker)
        markerOptions!!.icon(descriptor)
    }
}
