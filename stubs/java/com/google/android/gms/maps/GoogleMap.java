/*
 * Stand-in for Google Maps' GoogleMap (play-services-maps needs Google Play services and a map
 * renderer, neither of which exists here): keeps the markers, camera target and zoom, and shows
 * them as text in the SupportMapFragment stand-in's view, e.g.
 * "Marker -6.2,106.8 · Camera -6.2,106.8 · zoom 15 · zoom controls", with the first marker's
 * picture above the text.
 */
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

    private final TextView view;
    private final UiSettings uiSettings = new UiSettings(this);
    private final List<Marker> markers = new ArrayList<>();
    private LatLng cameraTarget;
    private float zoom;

    GoogleMap(TextView view) {
        this.view = view;
        show();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Removes every marker. */
    public void clear() {
        markers.clear();
        show();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        show();
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
        zoom = update.zoom;
        show();
    }

    /** Null until the camera was moved. */
    public LatLng getCameraTarget() {
        return cameraTarget;
    }

    public float getZoom() {
        return zoom;
    }

    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    /** Writes the map's state into the view. */
    void show() {
        List<String> parts = new ArrayList<>();
        for (Marker marker : markers) {
            parts.add("Marker " + point(marker.getPosition()));
        }
        if (cameraTarget != null) {
            parts.add("Camera " + point(cameraTarget));
            parts.add("zoom " + (zoom == (int) zoom ? String.valueOf((int) zoom) : String.valueOf(zoom)));
        }
        if (uiSettings.zoomControlsEnabled) {
            parts.add("zoom controls");
        }
        view.setText(android.text.TextUtils.join(" · ", parts));

        int icon = !markers.isEmpty() && markers.get(0).getIcon() != null
                ? markers.get(0).getIcon().getResourceId() : 0;
        view.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
    }

    private static String point(LatLng p) {
        return p.latitude + "," + p.longitude;
    }
}
