/*
 * Plain stand-in for the maps utility library's ClusterItem (com.google.maps.android.clustering): an item
 * the ClusterManager shows as a marker.
 */
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();

    String getTitle();

    String getSnippet();
}
