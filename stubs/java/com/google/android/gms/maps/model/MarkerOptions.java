/*
 * Stand-in for Google Maps' MarkerOptions (play-services-maps needs Google Play services and a map
 * renderer, neither of which exists here): where a marker goes and its picture.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private LatLng position;
    private BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /** Read by the GoogleMap stand-in. */
    public LatLng getPosition() {
        return position;
    }

    /** Read by the GoogleMap stand-in; null when no picture was set. */
    public BitmapDescriptor getIcon() {
        return icon;
    }
}
