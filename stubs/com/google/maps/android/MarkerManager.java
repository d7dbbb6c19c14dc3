/*
 * Plain stand-in for the maps utility library's MarkerManager (com.google.maps.android): groups a map's
 * markers into collections, each with its own info window adapter; set as the map's info window adapter,
 * it asks the adapter of the collection that holds the marker.
 */
package com.google.maps.android;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarkerManager implements GoogleMap.InfoWindowAdapter {
    private final GoogleMap map;
    private final Map<Marker, Collection> owners = new HashMap<>();

    public MarkerManager(GoogleMap map) {
        this.map = map;
    }

    public Collection newCollection() {
        return new Collection();
    }

    @Override
    public View getInfoWindow(Marker marker) {
        Collection collection = owners.get(marker);
        return collection != null && collection.adapter != null ? collection.adapter.getInfoWindow(marker) : null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        Collection collection = owners.get(marker);
        return collection != null && collection.adapter != null ? collection.adapter.getInfoContents(marker) : null;
    }

    public class Collection {
        private final List<Marker> markers = new ArrayList<>();
        private GoogleMap.InfoWindowAdapter adapter;

        public Marker addMarker(MarkerOptions options) {
            Marker marker = map.addMarker(options);
            markers.add(marker);
            owners.put(marker, this);
            return marker;
        }

        public void clear() {
            for (Marker marker : markers) {
                owners.remove(marker);
                marker.remove();
            }
            markers.clear();
        }

        public void setOnInfoWindowAdapter(GoogleMap.InfoWindowAdapter adapter) {
            this.adapter = adapter;
        }
    }
}
