/*
 * Stand-in for Google Maps' Marker (play-services-maps needs Google Play services and a map
 * renderer, neither of which exists here): a marker the GoogleMap stand-in holds.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;
    private final BitmapDescriptor icon;

    /** Made by the GoogleMap stand-in's addMarker. */
    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
        this.icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    /** Null when the marker has no picture of its own. */
    public BitmapDescriptor getIcon() {
        return icon;
    }
}
