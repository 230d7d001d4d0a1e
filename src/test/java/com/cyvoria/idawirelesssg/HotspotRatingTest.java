/*
 * Drives the rating screen, which is opened with a BSSID extra: the user picks stars, types a
 * location and comments, and submits. Each submitted review is checked by fetching that hotspot's
 * reviews through Host.get and looking for the exact JSON fragment. The review text is random, so
 * reviews from earlier runs cannot satisfy the check. A BSSID found in HotspotDB is rated under
 * its hotspot id, and an unknown one under the BSSID in upper case. Submitting with no star chosen
 * shows an error dialog and keeps the screen open.
 */
package com.cyvoria.idawirelesssg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvoria.idawirelesssg.activities.HotspotRating;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class HotspotRatingTest {

    /** The rating screen for a BSSID, as the home page's rate button opens it. */
    private static HotspotRating open(String bssid) throws Exception {
        // The device and HotspotDB are prepared before the screen starts, because the screen looks
        // the BSSID up among the stored hotspots.
        Host.device();
        HotspotDBTest.fill();
        return Host.start(HotspotRating.class, new Intent(RuntimeEnvironment.getApplication(), HotspotRating.class)
                .putExtra("intent_rating_bssid", bssid));
    }

    private static String reviews(String hotspot) {
        return Host.get("/cms.wifiportal.example/webservices/hotspotReviews/hotspot_id/" + hotspot + "/");
    }

    @Test
    public void ratesTheConnectedHotspotByIdThenThanksAndCloses() throws Exception {
        HotspotRating activity = open(Host.BSSID);
        // A random suffix makes the review text unique to this run.
        String review = "review " + UUID.randomUUID();
        activity.findViewById(R.id.starFour).performClick();
        ((EditText) activity.findViewById(R.id.rateLocation)).setText("level 2");
        ((EditText) activity.findViewById(R.id.rateComments)).setText(review);
        // Four stars give the very_good label.
        assertEquals(activity.getString(R.string.very_good), ((TextView) activity.findViewById(R.id.rateRepresentation)).getText().toString());

        // submit is called with a null view. Host.settle lets the upload and its callback run
        // before the assertions.
        activity.submit(null);
        Host.settle();
        // Host.BSSID belongs to hotspot 1, so the review and its location are filed under "1".
        assertTrue(reviews("1").contains("{\"rating\":4,\"review\":\"" + review + "\",\"location\":\"level 2\""));
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.thank_feedback), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noStarGivesAnErrorAndReviewsCountDownFromFiveHundred() throws Exception {
        HotspotRating activity = open(Host.BSSID);
        EditText comments = activity.findViewById(R.id.rateComments);
        TextView left = activity.findViewById(R.id.charLeft);
        // 120 characters leave 500 - 120 = 380.
        comments.setText("x".repeat(120));
        assertEquals("380 characters left", left.getText().toString());
        comments.setText("y".repeat(600));
        // 600 characters are typed but the field keeps only 500, so the counter reads 0.
        assertEquals(500, comments.getText().length());
        assertEquals("0 characters left", left.getText().toString());

        activity.submit(null);
        Host.settle();
        assertTrue(Host.texts(Host.dialog().getWindow().getDecorView()).contains(activity.getString(R.string.rate_empty)));
        assertFalse(activity.isFinishing());
        // The rejected review never reached the server.
        assertFalse(reviews("1").contains("yyyyy"));
    }

    @Test
    public void anUnknownBssidIsRatedByBssid() throws Exception {
        HotspotRating activity = open("0a:0b:0c:0d:0e:0f");
        String review = "review " + UUID.randomUUID();
        activity.findViewById(R.id.starTwo).performClick();
        ((EditText) activity.findViewById(R.id.rateComments)).setText(review);
        activity.submit(null);
        Host.settle();
        // The unknown BSSID is used in upper case as the key; no location was typed, so only the
        // rating and review are matched.
        assertTrue(reviews("0A:0B:0C:0D:0E:0F").contains("{\"rating\":2,\"review\":\"" + review + "\""));
        assertTrue(activity.isFinishing());
    }
}
