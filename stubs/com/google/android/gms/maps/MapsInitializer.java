/*
 * Plain stand-in for Google Maps' MapsInitializer (com.google.android.gms.maps): the real one loads the maps
 * code from the Play services app; this stand-in map needs nothing loaded.
 */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static void initialize(Context context) {
    }
}
