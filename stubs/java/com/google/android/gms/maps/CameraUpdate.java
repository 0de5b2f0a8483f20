/*
 * Stand-in for Google Maps' CameraUpdate (play-services-maps needs Google Play services and a map
 * renderer, neither of which exists here): a camera target and zoom for GoogleMap.moveCamera.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
