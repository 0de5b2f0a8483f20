/*
 * Stand-in for Google Maps' BitmapDescriptorFactory (play-services-maps needs Google Play services
 * and a map renderer, neither of which exists here).
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
