/*
 * Stand-in for Google Maps' OnMapReadyCallback (play-services-maps needs Google Play services and a
 * map renderer, neither of which exists here): called by SupportMapFragment.getMapAsync.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
