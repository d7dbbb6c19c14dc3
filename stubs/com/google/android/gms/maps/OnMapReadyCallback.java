/*
 * Plain stand-in for Google Maps' OnMapReadyCallback (com.google.android.gms.maps): handed the map once it
 * is ready.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
