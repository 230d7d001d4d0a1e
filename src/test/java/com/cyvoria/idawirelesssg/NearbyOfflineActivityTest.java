/*
 * Tests the offline nearby list. The screen waits for a location update, then lists the stored
 * hotspots within one kilometre, nearest first, with their distances. Positions are sent in as
 * network-provider updates through the LocationManager shadow, and Host.settle delivers them. The
 * tests also cover the toast shown when no location is available. They check that the listener
 * goes after the screen closes, and that the network provider serves when GPS is off and the cell
 * network type is unknown.
 */
package com.cyvoria.idawirelesssg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvoria.idawirelesssg.activities.NearbyOfflineActivity;
import com.cyvoria.idawirelesssg.adapters.HotspotAdapter;
import com.cyvoria.idawirelesssg.objects.Hotspot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NearbyOfflineActivityTest {

    @Test
    public void listsHotspotsWithinOneKmNearestFirst() throws Exception {
        Host.device();
        HotspotDBTest.fill();
        NearbyOfflineActivity activity = Host.start(NearbyOfflineActivity.class);
        // the network provider the app listens to reports the device's place
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(Host.LAT);
        fix.setLongitude(Host.LNG);
        // Gives the position the current time.
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(fix);
        // Lets the update reach the screen and the list be built.
        Host.settle();

        ListView list = activity.findViewById(R.id.listView);
        List<Hotspot> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.add(((HotspotAdapter) list.getAdapter()).getItem(i));
        }
        // The device's position lists hotspots 1, 2 and 3 in that order.
        assertEquals(List.of(1, 2, 3), HotspotDBTest.ids(shown));
        TextView distance = list.getAdapter().getView(0, null, list).findViewById(R.id.distance);
        // "%.00f" prints whole metres, the same format the row uses, so 64.6 becomes "65m".
        assertEquals(String.format("%.00f", shown.get(0).getRange()) + "m", distance.getText().toString());
        // once the screen is closed, its next update removes the listener
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        activity.finish();
        shadowOf(lm).simulateLocation(fix);
        Host.settle();
        // The update sent after finish makes the screen remove its listener, leaving none
        // registered.
        assertEquals(List.of(), shadowOf(lm).getLocationUpdateListeners());
    }

    @Test
    public void withoutALocationSaysSo() throws Exception {
        Host.device();
        HotspotDBTest.fill();
        // With no location available the screen shows a toast and never sets an adapter, so the
        // adapter is null.
        Host.location(Double.NaN, Double.NaN);
        NearbyOfflineActivity activity = Host.start(NearbyOfflineActivity.class);
        assertEquals(activity.getString(R.string.unable_to_get_location), ShadowToast.getTextOfLatestToast());
        assertNull(((ListView) activity.findViewById(R.id.listView)).getAdapter());
    }

    @Test
    public void onWifiWithNoCellNetworkTheNetworkProviderServes() throws Exception {
        Host.device();
        HotspotDBTest.fill();
        Context app = RuntimeEnvironment.getApplication();
        // An unknown network type and GPS turned off leave only the network provider to serve.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkType(TelephonyManager.NETWORK_TYPE_UNKNOWN);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // With no cached network location, the only position is the update sent below.
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        NearbyOfflineActivity activity = Host.start(NearbyOfflineActivity.class);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(Host.LAT);
        fix.setLongitude(Host.LNG);
        shadowOf(lm).simulateLocation(fix);
        Host.settle();
        // That single update lists the same three hotspots as the first test.
        assertEquals(3, ((ListView) activity.findViewById(R.id.listView)).getAdapter().getCount());
    }
}
