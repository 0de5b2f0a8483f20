/*
 * Stand-in for Google Maps' BitmapDescriptor (play-services-maps needs Google Play services and a
 * map renderer, neither of which exists here): a marker picture, as a drawable resource id.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** Read by the GoogleMap stand-in to show the marker's picture. */
    public int getResourceId() {
        return resourceId;
    }
}
