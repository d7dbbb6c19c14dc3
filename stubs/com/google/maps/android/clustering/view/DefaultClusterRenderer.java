/*
 * Plain stand-in for the maps utility library's DefaultClusterRenderer
 * (com.google.maps.android.clustering.view): puts an item's marker (at its position, with its title) into
 * the cluster manager's marker collection, letting a subclass adjust the marker options first.
 */
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

public class DefaultClusterRenderer<T extends ClusterItem> {
    private final ClusterManager<T> clusterManager;

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        this.clusterManager = clusterManager;
    }

    /** Called before an item's marker is added; subclasses set its icon and the like. */
    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    public Marker render(T item) {
        MarkerOptions options = new MarkerOptions().position(item.getPosition()).title(item.getTitle());
        onBeforeClusterItemRendered(item, options);
        return clusterManager.getMarkerCollection().addMarker(options);
    }
}
