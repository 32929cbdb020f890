/*
 * Tests PlaceActivity's place picker. The map opens at the device's last GPS fix, moving the map
 * triggers an address lookup, and typing in the search box lists suggestions. Choosing a
 * suggestion moves the map there and enables save, which returns lat, lng and address to the
 * caller with RESULT_OK.
 */
package com.bradero.motorapp;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bradero.motorapp.activities.PlaceActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J18: picking a place for a post. */
public class PlaceTest extends AppTest {
    /**
     * Both coordinates must match within 1e-9, which allows for float rounding but no other
     * difference.
     */
    private static void assertAt(double lat, double lng, LatLng at) {
        assertEquals(lat, at.latitude, 1e-9);
        assertEquals(lng, at.longitude, 1e-9);
    }

    @Test
    public void mapStartsAtTheDevice_searchedPlaceIsFetchedAndReturnedWithLatLngAndAddress() {
        // Permission and a GPS fix at 25.2, 55.27 are set up before the screen starts, because the
        // map's starting point is read when the screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(25.2);
        here.setLongitude(55.27);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        // The extras point at 0,0, so a camera at 25.2, 55.27 shows that the device fix is used
        // over them.
        PlaceActivity screen = start(PlaceActivity.class, new Intent().putExtra("lat", 0.0).putExtra("lng", 0.0));
        // mMap is set only once the map is ready.
        waitFor("the map", () -> screen.mMap != null);
        assertAt(25.2, 55.27, screen.mMap.getCameraPosition().target);
        View save = screen.findViewById(R.id.saveBtn);

        // the user moves the map: the new centre is looked up; the host's geocoder knows no address there
        screen.mMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(25.3, 55.4)));
        // A failed lookup leaves the save button hidden, so there is nothing to return yet.
        waitFor("the address lookup", () -> "Unable to find address. Please try again".equals(toast()));
        assertEquals(View.GONE, save.getVisibility());

        // The text changes twice, first a short prefix and then the full query. Only the
        // suggestions for the final text, a single row, are expected.
        type(screen, R.id.searchBox, "ma");
        type(screen, R.id.searchBox, "marina dubai");
        ListView list = (ListView) screen.findViewById(R.id.listView);
        waitFor("the suggestions", () -> list.getVisibility() == View.VISIBLE);
        assertEquals(1, list.getAdapter().getCount());
        String address = "Dubai Marina, Dubai Marina, Dubai, United Arab Emirates";
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(address, ((TextView) row.findViewById(R.id.placeName)).getText().toString());
        // Clicking the name fetches the place's details. Save appears only after they arrive, and
        // the camera moves to 25.0805, 55.1403.
        row.findViewById(R.id.placeName).performClick();
        waitFor("the place's details", () -> save.getVisibility() == View.VISIBLE);
        assertEquals(address, ((EditText) screen.findViewById(R.id.searchBox)).getText().toString());
        assertAt(25.0805, 55.1403, screen.mMap.getCameraPosition().target);

        // Save finishes the screen with RESULT_OK and puts the chosen place in the lat, lng and
        // address extras.
        tap(screen, R.id.saveBtn);
        assertEquals(true, screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(25.0805, result.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(55.1403, result.getDoubleExtra("lng", 0), 1e-9);
        assertEquals(address, result.getStringExtra("address"));
    }
}
