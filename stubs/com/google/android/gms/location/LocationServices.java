/*
 * Plain stand-in for Google Play services' LocationServices (com.google.android.gms.location): the fused
 * location client comes from the Play services app, which this host lacks.
 */
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {
    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
