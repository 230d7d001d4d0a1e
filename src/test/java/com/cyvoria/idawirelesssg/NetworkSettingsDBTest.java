/*
 * Tests that speed bands sent by the server under network_settings are stored through
 * NetworkSettingsDB and then used by the speed test screen. The store helper builds the JSON,
 * passes it through RequestDataJsonParser and addListToDb, and returns the flag the callback
 * reported. Each test calls Host.device first and stores before it reads anything back. One test
 * calls the private showResult with speeds on each band edge and compares the drawable resource
 * ids of the icons shown. The other checks that a set without bands is refused while the stored
 * version and bands remain, and that a null upper limit reads back as NaN.
 */
package com.cyvoria.idawirelesssg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyvoria.idawirelesssg.activities.SpeedTestActivity;
import com.cyvoria.idawirelesssg.db.NetworkSettingsDB;
import com.cyvoria.idawirelesssg.jsonparsers.RequestDataJsonParser;
import com.cyvoria.idawirelesssg.utils.SharedPrefs;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkSettingsDBTest {

    /**
     * Drawable resource ids of the activity icons, compared against the ids that the shown
     * ImageViews were created from.
     */
    private static final int SOCIAL = R.drawable.speedtest_goodfor_facebook, MAIL = R.drawable.speedtest_goodfor_email,
            VIDEO = R.drawable.speedtest_goodfor_videoconference, VOIP = R.drawable.speedtest_goodfor_voip,
            WEB = R.drawable.speedtest_goodfor_web;

    /**
     * Builds the JSON for one band, where a flag of 1 makes that activity's icon appear. Doubles
     * go through %s, so 100 becomes "100.0", which is the text the null-upper case at the end
     * replaces.
     */
    private static String band(double upper, double lower, int video, int voip, int social, int web, int mail) {
        return String.format("{\"speed_range_upper\": %s, \"speed_range_lower\": %s, \"activity_video_conference\": %d,"
                + " \"activity_voip\": %d, \"activity_social_media\": %d, \"activity_web\": %d, \"activity_mail\": %d}",
                upper, lower, video, voip, social, web, mail);
    }

    /** Stores the server's network_settings part as the speed test screen does; false when not written. */
    private static boolean store(int version, String green, String yellow, String red) throws Exception {
        // Each band that is not null adds its key under data; with all three null, data is an
        // empty object.
        JSONObject json = new JSONObject("{\"network_settings\": {\"version\": " + version + ", \"data\": {"
                + (green == null ? "" : "\"green\": " + green + ",") + (yellow == null ? "" : "\"yellow\": " + yellow + ",")
                + (red == null ? "" : "\"red\": " + red) + "}}}");
        Context app = RuntimeEnvironment.getApplication();
        // A one-element array lets the lambda set the result; it stays false if the callback has
        // not run by the time addListToDb returns.
        boolean[] written = new boolean[1];
        // The bands and the version are parsed from the same JSON object; the SharedPrefs passed
        // here is where the second test later reads the stored version.
        new NetworkSettingsDB(app).addListToDb(RequestDataJsonParser.parseNetworkSettings(json), new SharedPrefs(app),
                RequestDataJsonParser.parseNetworkSettingsVersion(json), isWritten -> written[0] = isWritten);
        return written[0];
    }

    @Test
    public void speedsAtTheEdgesGetTheirBandAndIcons() throws Exception {
        Host.device();
        // red below 2, yellow from 2 below 6, green from 6; each band its own icons
        assertTrue(store(7, band(100, 6, 1, 1, 1, 1, 1), band(6, 2, 0, 1, 0, 1, 1), band(2, 0, 0, 0, 1, 0, 0)));
        // offline, so the screen keeps the stored settings
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        SpeedTestActivity a = Host.start(SpeedTestActivity.class);
        // showResult is private, so the test reaches it by reflection; it takes the measured speed
        // as a double.
        Method showResult = SpeedTestActivity.class.getDeclaredMethod("showResult", double.class);
        showResult.setAccessible(true);
        ViewGroup icons = a.findViewById(R.id.goodForItemLayout);
        // Each case pairs a speed with the icon ids expected, in layout order. 2.0 is both red's
        // upper and yellow's lower limit and must show yellow's three icons, so a band includes
        // its lower edge; 6.0 likewise falls in green.
        Object[][] cases = {
                {1.99, Arrays.asList(SOCIAL)},
                {2.0, Arrays.asList(MAIL, VOIP, WEB)},
                {5.99, Arrays.asList(MAIL, VOIP, WEB)},
                {6.0, Arrays.asList(SOCIAL, MAIL, VIDEO, VOIP, WEB)}};
        for (Object[] c : cases) {
            // c[0] is a boxed Double, which reflection unboxes for the double parameter.
            showResult.invoke(a, c[0]);
            List<Integer> shown = new ArrayList<>();
            for (int i = 0; i < icons.getChildCount(); i++) {
                // getCreatedFromResId gives the resource id each icon's drawable was loaded from,
                // so the check does not rely on drawable equality.
                shown.add(shadowOf(((ImageView) icons.getChildAt(i)).getDrawable()).getCreatedFromResId());
            }
            // c[1] is compared as a List, so both the order and the count of icons matter; the
            // message names the speed that failed.
            assertEquals("speed " + c[0], c[1], shown);
        }
    }

    @Test
    public void anIncompleteSetKeepsTheStoredOne() throws Exception {
        Host.device();
        SharedPrefs prefs = new SharedPrefs(RuntimeEnvironment.getApplication());
        // Version 3, with green starting at 5, is the baseline that the refused store must not
        // replace.
        assertTrue(store(3, band(100, 5, 1, 1, 1, 1, 1), band(5, 1, 0, 1, 1, 1, 1), band(1, 0, 0, 0, 0, 1, 1)));
        // a server answer without the bands
        assertFalse(store(4, null, null, null));
        // The stored version still at 3 and the green lower limit still at 5 both show that the
        // refused set changed nothing.
        assertEquals(3, prefs.getNetworkSettings());
        assertEquals(5.0, new NetworkSettingsDB(RuntimeEnvironment.getApplication()).getNetworkSettingsList().getGreenSpeed().getSpeedRangeLower(), 0);
        // a set whose green upper range is null is stored and reads back without it
        assertTrue(store(5, band(100, 5, 1, 1, 1, 1, 1).replace("100.0", "null"), band(5, 1, 0, 1, 1, 1, 1), band(1, 0, 0, 0, 0, 1, 1)));
        // The null upper limit reads back as NaN; assertEquals with delta 0 treats NaN as equal to
        // NaN.
        assertEquals(Double.NaN, new NetworkSettingsDB(RuntimeEnvironment.getApplication()).getNetworkSettingsList().getGreenSpeed().getSpeedRangeUpper(), 0);
    }
}
