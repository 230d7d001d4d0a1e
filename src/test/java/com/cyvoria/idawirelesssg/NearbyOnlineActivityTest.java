/*
 * Tests the online map of nearby places. The map fragment's view is searched as a ViewGroup whose
 * TextView children are markers, and each marker's info window is the child just after it. A place
 * with several hotspots opens an overlay list, and a place with one hotspot opens HotspotDetail.
 * The tests check one marker per place, even after a repeated update. They also cover the toast
 * when no location is cached and the error dialog when no location provider is available.
 */
package com.cyvoria.idawirelesssg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvoria.idawirelesssg.activities.HotspotDetail;
import com.cyvoria.idawirelesssg.activities.HotspotsActivity;
import com.cyvoria.idawirelesssg.activities.NearbyOnlineActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NearbyOnlineActivityTest {

    /** Taps the marker titled title on the map stand-in; returns the info window shown after it. */
    private static View tapMarker(ViewGroup map, String title) {
        // Searches the children in order. If no marker has this title, the failure message lists
        // every text on the map.
        for (int i = 0; i < map.getChildCount(); i++) {
            View marker = map.getChildAt(i);
            if (marker instanceof TextView && ((TextView) marker).getText().toString().equals(title)) {
                marker.performClick();
                // After the click, the child following the marker is taken as its info window.
                return map.getChildAt(map.indexOfChild(marker) + 1);
            }
        }
        throw new AssertionError("no marker " + title + " in\n" + Host.texts(map));
    }

    @Test
    public void mapsPlacesAndOpensTheirHotspots() throws Exception {
        Host.device();
        HotspotDBTest.fill();
        Host.location(1.3326, 103.8478); // Toa Payoh: library and HDB hub share a place
        // online, the hotspot list's nearby button opens the map
        Host.start(HotspotsActivity.class).nearbyActivity(null);
        // The nearby button on the hotspot list opens this map; Host.follow returns the started
        // screen.
        NearbyOnlineActivity activity = (NearbyOnlineActivity) Host.follow();
        ViewGroup map = (ViewGroup) activity.getFragmentManager().findFragmentById(R.id.map).getView();
        // One marker for the current location and one per place. The HDB hub shares the library's
        // marker, so it adds no line of its own.
        assertEquals("Current Location\nToa Payoh Public Library\nToa Payoh Bus Interchange\n", Host.texts(map));
        // a second fix there: still one marker per place
        activity.locationUpdated(HotspotDBTest.at(1.3326, 103.8478));
        Host.settle();
        // The same marker texts show the repeated update added no duplicate markers.
        assertEquals("Current Location\nToa Payoh Public Library\nToa Payoh Bus Interchange\n", Host.texts(map));

        View window = tapMarker(map, "Toa Payoh Public Library");
        // The library's place holds 2 hotspots, and the count is formatted into
        // hotspots_available_here.
        assertTrue(Host.texts(window).contains(activity.getString(R.string.hotspots_available_here, 2)));
        window.performClick();
        View overlay = activity.findViewById(R.id.hotspotLayout);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // A tap on a window with several hotspots opens the overlay with one row per hotspot.
        assertEquals(2, ((ListView) activity.findViewById(R.id.listView)).getAdapter().getCount());
        activity.backBtn(null);
        assertEquals(View.GONE, overlay.getVisibility());
        // backBtn hides the overlay and does not close the screen.
        assertFalse(activity.isFinishing());

        window = tapMarker(map, "Toa Payoh Bus Interchange");
        window.performClick();
        // A place with one hotspot opens HotspotDetail directly.
        Activity detail = Host.follow();
        assertTrue(detail instanceof HotspotDetail);
        assertEquals("Toa Payoh Bus Interchange (Transport)", ((TextView) detail.findViewById(R.id.hotspotName)).getText().toString());
    }

    @Test
    public void withoutAFixSaysSo() throws Exception {
        Host.device();
        HotspotDBTest.fill();
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        NearbyOnlineActivity activity = Host.start(NearbyOnlineActivity.class);
        // what the last-known fallback hands on when no fix is cached
        activity.locationUpdated(null);
        assertEquals(activity.getString(R.string.unable_to_get_location), ShadowToast.getTextOfLatestToast());
        assertNull(Host.dialog());
    }

    @Test
    public void withNoLocationProviderShowsAnErrorAndCloses() throws Exception {
        Host.device();
        HotspotDBTest.fill();
        // With no location provider, an error dialog appears, and its OK button closes the screen.
        Host.location(Double.NaN, Double.NaN);
        NearbyOnlineActivity activity = Host.start(NearbyOnlineActivity.class);
        assertTrue(Host.texts(Host.dialog().getWindow().getDecorView()).contains(activity.getString(R.string.loc_disabled_allow)));
        Host.dialog().findViewById(R.id.okBtn).performClick();
        assertTrue(activity.isFinishing());
    }
}
