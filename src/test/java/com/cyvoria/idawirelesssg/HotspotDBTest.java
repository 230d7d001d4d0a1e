/*
 * Tests HotspotDB's queries against hotspots loaded from the bundled requestData asset: keeping
 * only those within one kilometre sorted by distance, grouping them by place for the map,
 * tolerating entries without a longitude or rating, and finding a hotspot by BSSID. The static
 * helpers fill, at, ids and stars are reused by the other test classes in this package, so
 * changing them affects those tests too. Each test builds its database through fill or addListToDb
 * before querying it. Results are compared as lists of hotspot ids, which checks their order as
 * well as their content.
 */
package com.cyvoria.idawirelesssg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.view.View;
import android.widget.ImageView;

import com.cyvoria.idawirelesssg.db.HotspotDB;
import com.cyvoria.idawirelesssg.jsonparsers.RequestDataJsonParser;
import com.cyvoria.idawirelesssg.objects.Hotspot;
import com.cyvoria.idawirelesssg.utils.SharedPrefs;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HotspotDBTest {

    /** Fills HotspotDB from the bundled requestData asset, as the first launch does. */
    static HotspotDB fill() throws Exception {
        // Both the hotspot list and its version are parsed from the same JSONObject, so the stored
        // version always belongs to the stored data; the completion callback ignores its argument.
        Context app = RuntimeEnvironment.getApplication();
        // Try-with-resources closes the asset stream even when reading or parsing throws.
        try (InputStream in = app.getAssets().open("requestData")) {
            JSONObject json = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            HotspotDB db = new HotspotDB(app);
            db.addListToDb(RequestDataJsonParser.parseHotspot(json), new SharedPrefs(app),
                    RequestDataJsonParser.parseHotspotVersion(json), ok -> { });
            return db;
        }
    }

    static Location at(double lat, double lng) {
        // The provider string is only a label; the HotspotDB queries here read just the latitude
        // and longitude set below.
        Location location = new Location("test");
        location.setLatitude(lat);
        location.setLongitude(lng);
        return location;
    }

    static List<Integer> ids(List<Hotspot> list) {
        // Keeps the input order, so comparing with List.of also checks how getNearby sorted its
        // result.
        List<Integer> ids = new ArrayList<>();
        for (Hotspot h : list) {
            ids.add(h.getHotSpotId());
        }
        return ids;
    }

    /** The stars a small rating view shows: 1 for each full star, 0.5 for a half one. */
    static double stars(View rating) {
        // Each of the five star views adds 1 for a full drawable, 0.5 for a half one and 0 for
        // anything else; for example full, full, full, half, empty gives 3.5.
        double stars = 0;
        for (int id : new int[] {R.id.starOne, R.id.starTwo, R.id.starThree, R.id.starFour, R.id.starFive}) {
            // The shadow reports the resource id the drawable was created from, which a plain
            // Drawable cannot tell.
            int res = shadowOf(((ImageView) rating.findViewById(id)).getDrawable()).getCreatedFromResId();
            stars += res == R.drawable.stars_full ? 1 : res == R.drawable.stars_half ? 0.5 : 0;
        }
        return stars;
    }

    @Test
    public void nearbyKeepsHotspotsWithinOneKmNearestFirst() throws Exception {
        HotspotDB db = fill();
        // at Westgate (id 3): Jurong East MRT (1) ~140 m, the library (2) ~170 m; stored as 1, 2, 3
        List<Hotspot> near = db.getNearby(at(1.3343, 103.7428));
        // Hotspots are stored as 1, 2, 3 but come back as 3, 1, 2, which shows getNearby sorts by
        // distance instead of keeping stored order.
        assertEquals(List.of(3, 1, 2), ids(near));
        // getRange holds the measured distance in metres: the second entry is over 100 m away and
        // still nearer than the third.
        assertTrue(near.get(1).getRange() > 100 && near.get(1).getRange() < near.get(2).getRange());
        // north of Toa Payoh: 4 and 5 ~940 m, 6 ~980 m in; Bishan CC (7) ~1050 m out
        assertEquals(List.of(4, 5, 6), ids(db.getNearby(at(1.3411, 103.8478))));
        // A null location gives an empty list, not an exception.
        assertTrue(db.getNearby(null).isEmpty());
    }

    @Test
    public void mapGroupsNearbyHotspotsByPlace() throws Exception {
        // One inner list per place: 4 and 5 share a place, 6 stands alone, and 7, beyond 1 km,
        // appears in no group.
        List<List<Hotspot>> groups = fill().getNearbyHotspotList(at(1.3411, 103.8478));
        assertEquals(2, groups.size());
        assertEquals(List.of(4, 5), ids(groups.get(0)));
        assertEquals(List.of(6), ids(groups.get(1)));
    }

    @Test
    public void aHotspotWithoutALongitudeOrARatingLeavesTheListsWhole() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The keys are unquoted and the strings single-quoted, which org.json's lenient parser
        // accepts; hotspot 2 has no longitude and hotspot 3 has no average_rating.
        JSONObject json = new JSONObject("{hotspot: {version: 2, data: ["
                + "{hotspot_id: 1, location_type: 'Mall', latitude: 1.3343, longitude: 103.7428, average_rating: 4},"
                + "{hotspot_id: 2, location_type: 'Mall', latitude: 1.3343, average_rating: 4},"
                + "{hotspot_id: 3, location_type: 'Mall', latitude: 1.3343, longitude: 103.7429}]}}");
        HotspotDB db = new HotspotDB(app);
        // Version 2 is passed directly here, matching the version field in the JSON.
        db.addListToDb(RequestDataJsonParser.parseHotspot(json), new SharedPrefs(app), 2, ok -> { });
        // 2 has no place to measure from; 3 has no rating yet
        assertEquals(List.of(1, 3), ids(db.getNearby(at(1.3343, 103.7428))));
        // Hotspots 1 and 3 differ in longitude and form the two groups; hotspot 2 is in none.
        assertEquals(2, db.getNearbyHotspotList(at(1.3343, 103.7428)).size());
        // Index 2 in stored order is hotspot 3, whose missing rating reads back as 0.0.
        assertEquals(0.0, db.getHotspotList().get(2).getRating(), 0);
    }

    @Test
    public void bssidFindsTheHotspotByItsFirstSixteenCharacters() throws Exception {
        HotspotDB db = fill();
        assertEquals("Jurong East MRT Station\nWireless@SGx, 2.4 GHz and 5 GHz", db.getHotspotName(Host.BSSID));
        assertEquals("1", db.getHotspotId(Host.BSSID));
        // Per the test name, only the first sixteen characters are compared, so this BSSID still
        // resolves to hotspot 2.
        assertEquals("2", db.getHotspotId("00:1a:2b:3c:4d:2f"));
        assertNull(db.getHotspotName("aa:bb:cc:dd:ee:ff"));
        // An unknown BSSID gives a null name but the id "0", so callers of getHotspotId must check
        // for "0", not null.
        assertEquals("0", db.getHotspotId("aa:bb:cc:dd:ee:ff"));
    }
}
