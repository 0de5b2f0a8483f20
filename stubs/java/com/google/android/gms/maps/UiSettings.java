/*
 * Stand-in for Google Maps' UiSettings (play-services-maps needs Google Play services and a map
 * renderer, neither of which exists here): whether the map offers zoom controls.
 */
package com.google.android.gms.maps;

public final class UiSettings {

    private final GoogleMap map;
    boolean zoomControlsEnabled;

    UiSettings(GoogleMap map) {
        this.map = map;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
        map.show();
    }
}
