/*
 * Stand-in for Google Maps' CameraUpdateFactory (play-services-maps needs Google Play services and
 * a map renderer, neither of which exists here).
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(target, zoom);
    }
}
