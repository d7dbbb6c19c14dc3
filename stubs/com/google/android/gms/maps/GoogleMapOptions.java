/*
 * Plain stand-in for Google Maps' GoogleMapOptions (com.google.android.gms.maps): options of a map; this
 * stand-in draws every map the same way, so it only keeps them.
 */
package com.google.android.gms.maps;

public final class GoogleMapOptions {
    private boolean liteMode;
    private final int mapType = GoogleMap.MAP_TYPE_NORMAL;

    public GoogleMapOptions liteMode(boolean enabled) {
        liteMode = enabled;
        return this;
    }

    public int getMapType() {
        return mapType;
    }
}
