/*
 * Checks the connection status screen: what it shows for the joined network, that a star rating
 * posts one review to the stub content server, and the weak-signal and no-Wi-Fi states. Review
 * counts are read from the server before and after each rating, so the test does not depend on
 * reviews left by earlier runs.
 */
package com.cyvoria.idawirelesssg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvoria.idawirelesssg.activities.ConnectionStatusActivity;
import com.cyvoria.idawirelesssg.activities.HotspotsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;

@RunWith(RobolectricTestRunner.class)
public class ConnectionStatusActivityTest {

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int ratingsOfHotspotOne() throws Exception {
        // Counts the entries of the data array the reviews endpoint returns for hotspot 1.
        return new JSONObject(Host.get("/cms.wifiportal.example/webservices/hotspotReviews/hotspot_id/1/"))
                .getJSONArray("data").length();
    }

    @Test
    public void showsTheConnectionAndSendsOneRating() throws Exception {
        Host.device();
        HotspotDBTest.fill();
        // the side menu's entry, from any screen
        HotspotsActivity hotspots = Host.start(HotspotsActivity.class);
        ViewGroup menu = hotspots.findViewById(R.id.sideLayout);
        // Taps every entry whose label matches; the loop never stops early, so a duplicate label
        // would be tapped twice.
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (((TextView) menu.getChildAt(i)).getText().equals(hotspots.getString(R.string.connection_status))) {
                menu.getChildAt(i).performClick();
            }
        }
        ConnectionStatusActivity activity = (ConnectionStatusActivity) Host.follow();
        View screen = activity.getWindow().getDecorView();
        assertEquals(activity.getString(R.string.connected), text(screen, R.id.status));
        assertTrue(text(screen, R.id.hotspot).contains(activity.getString(R.string.wireless_sg)));
        assertEquals(Host.BSSID, text(screen, R.id.macAdress));
        assertEquals(activity.getString(R.string.excellent), text(screen, R.id.networkSignal)); // full signal

        int before = ratingsOfHotspotOne();
        // Three stars must add one review and toast success; rating again with five stars must
        // leave the count unchanged.
        screen.findViewById(R.id.rate).findViewById(R.id.starThree).performClick();
        Host.settle();
        assertEquals(before + 1, ratingsOfHotspotOne());
        assertEquals(activity.getString(R.string.rating_success), ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.rate).findViewById(R.id.starFive).performClick();
        Host.settle();
        assertEquals(before + 1, ratingsOfHotspotOne());
    }

    @Test
    public void weakSignalWarnsAndNoWifiShowsNoConnection() throws Exception {
        Host.device();
        // A static setting, restored to full in finally so later tests keep full signal even if an
        // assert fails.
        ShadowWifiManager.setSignalLevelInPercent(0f); // Robolectric's level ignores the RSSI
        try {
            ConnectionStatusActivity activity = Host.start(ConnectionStatusActivity.class);
            assertEquals(activity.getString(R.string.bad), text(activity.getWindow().getDecorView(), R.id.networkSignal));
            // The warning is searched for among the texts of all the dialog's views.
            assertTrue(Host.texts(Host.dialog().getWindow().getDecorView()).contains(activity.getString(R.string.weak_signal)));
        } finally {
            ShadowWifiManager.setSignalLevelInPercent(1f);
        }

        // With no network joined, the screen shows its no-internet view.
        Host.wifi(null, null);
        ConnectionStatusActivity activity = Host.start(ConnectionStatusActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noInternet).getVisibility());
    }
}
