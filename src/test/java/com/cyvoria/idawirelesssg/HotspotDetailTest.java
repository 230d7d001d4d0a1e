/*
 * Checks the hotspot detail screen, reached by searching the hotspot list and tapping the first
 * row. It must show the name with its type and the address, draw the rating as stars, and write an
 * average rating from the server back into HotspotDB. When the server has no average, the stored
 * rating is shown and stays unchanged. Host.device and HotspotDBTest.fill run first in each test,
 * so the device and the stored hotspots are ready before any screen starts.
 */
package com.cyvoria.idawirelesssg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvoria.idawirelesssg.activities.HotspotDetail;
import com.cyvoria.idawirelesssg.activities.HotspotsActivity;
import com.cyvoria.idawirelesssg.db.HotspotDB;
import com.cyvoria.idawirelesssg.objects.Hotspot;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HotspotDetailTest {

    /** Searches the hotspot list for name and taps its row; returns the detail screen opened. */
    private static Activity open(String name) {
        // Typing the name narrows the list until the wanted hotspot is row 0; the tap on that row
        // starts the detail screen, which Host.follow returns.
        HotspotsActivity hotspots = Host.start(HotspotsActivity.class);
        ((EditText) hotspots.findViewById(R.id.inputField)).setText(name);
        ListView list = hotspots.findViewById(R.id.listView);
        list.getAdapter().getView(0, null, list).performClick();
        return Host.follow();
    }

    private static double stored(HotspotDB db, int id) {
        // Reads HotspotDB after the screen has run, so the result includes anything the detail
        // screen wrote; an unknown id fails the test instead of returning a default.
        for (Hotspot h : db.getHotspotList()) {
            if (h.getHotSpotId() == id) {
                return h.getRating();
            }
        }
        throw new AssertionError("no hotspot " + id);
    }

    @Test
    public void showsTheHotspotWithTheLiveRatingAndStoresIt() throws Exception {
        Host.device();
        HotspotDB db = HotspotDBTest.fill();
        // the stand-in knows a bundled hotspot's average once it has been rated
        Host.get("/cms.wifiportal.example/webservices/hotspotRating/?hotspot_id=7&rating=1");
        Activity detail = open("Bishan Community");
        // The average is fetched after the screen opened, so it is the same value the screen
        // received.
        double live = new JSONObject(Host.get("/cms.wifiportal.example/webservices/hotspotAverageRating/?identifier=7"))
                .getJSONObject("hotspot").getDouble("average_rating");

        assertTrue(detail instanceof HotspotDetail);
        assertEquals("Bishan Community Club (Community Club)", ((TextView) detail.findViewById(R.id.hotspotName)).getText().toString());
        assertEquals("51 Bishan Street 13", ((TextView) detail.findViewById(R.id.address)).getText().toString());
        ViewGroup rating = detail.findViewById(R.id.rating);
        assertEquals(1, rating.getChildCount());
        // The live average must differ from 3.5, otherwise the checks below could pass without the
        // live value being used.
        assertNotEquals(3.5, live, 0);
        // The stars round down to the nearest half: a live 3.7 gives floor(7.4) / 2 = 3.5.
        assertEquals(Math.floor(live * 2) / 2, HotspotDBTest.stars(rating.getChildAt(0)), 0);
        // Exact equality: the full average is stored, not the rounded star count.
        assertEquals(live, stored(db, 7), 0);
    }

    @Test
    public void withoutAServerAverageShowsTheStoredRating() throws Exception {
        Host.device();
        HotspotDB db = HotspotDBTest.fill();
        // Woodlands CC (2 stars) has no rating on the stand-in: it answers no_rating
        Activity detail = open("Woodlands Community");
        assertEquals(2, HotspotDBTest.stars(((ViewGroup) detail.findViewById(R.id.rating)).getChildAt(0)), 0);
        assertEquals(2.0, stored(db, 10), 0);
    }
}
