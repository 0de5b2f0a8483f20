/*
 * Checks the map screen opened from a property's detail screen. mapFrom presses a map button,
 * follows into the map screen, and waits for both the map callback and a camera target. Each test
 * then checks the markers, the camera position and the zoom. One case is a listing with
 * coordinates; the other is a card whose slug the server cannot load.
 */
package net.seltevia.infokostapp.activity;

import static org.junit.Assert.*;

import android.content.Intent;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import net.seltevia.infokostapp.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.host.Host;

@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {

    @BeforeClass public static void boot() { Host.boot(); }

    /** Presses the detail screen's map button and returns the map the opened screen set up. */
    static GoogleMap mapFrom(PropertyDetailActivity detail, int button) {
        detail.findViewById(button).performClick();
        MapsActivity maps = Host.follow(detail, MapsActivity.class, 1000);
        // The one-element array lets the async callback hand the map out of the lambda.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // getMapAsync delivers the map later, so this polls; it also waits for a camera target so
        // the asserts never read an unpositioned map.
        assertTrue(Host.idleUntil(() -> map[0] != null && map[0].getCameraTarget() != null, 5000));
        return map[0];
    }

    static void assertAt(double lat, double lon, LatLng p) {
        // A tolerance of 1e-9 degrees allows only floating-point rounding, not a different point.
        assertEquals(lat, p.latitude, 1e-9);
        assertEquals(lon, p.longitude, 1e-9);
    }

    // J12
    @Test public void markerAtThePropertyWithZoom15() {
        GoogleMap map = mapFrom(PropertyDetailActivityTest.open(new Intent().putExtra("slug", "kost-melati-senayan")), R.id.btn_map);
        assertEquals(1, map.getMarkers().size());
        assertAt(-6.2279, 106.80245, map.getMarkers().get(0).getPosition());
        assertAt(-6.2279, 106.80245, map.getCameraTarget());
        assertEquals(15f, map.getZoom(), 0f);
    }

    @Test public void withoutCoordinatesTheDefaultPointAtZoom10() {
        // This card carries only a slug the server does not know, so the screen has no
        // coordinates; the second map button is used.
        GoogleMap map = mapFrom(PropertyDetailActivityTest.card("{\"host_slug\":\"gone\"}"), R.id.btn_map2);
        assertTrue(map.getMarkers().isEmpty());
        assertAt(-6.2273389, 106.7697674, map.getCameraTarget());
        assertEquals(10f, map.getZoom(), 0f);
    }
}
