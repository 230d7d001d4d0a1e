/*
 * Tests RequestDataJsonParser against the app's bundled data and against a minimal object. The
 * first test reads the versions of the faq, hotspot and network_settings parts and checks the
 * fields of one FAQ, one hotspot and the three speed bands. The second shows that parts lacking
 * data give empty lists or null bands, and that a missing version reads as 0. Every check calls
 * the static parse methods directly on a JSONObject, with no database or activity involved.
 */
package com.cyvoria.idawirelesssg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyvoria.idawirelesssg.jsonparsers.RequestDataJsonParser;
import com.cyvoria.idawirelesssg.objects.Faq;
import com.cyvoria.idawirelesssg.objects.Hotspot;
import com.cyvoria.idawirelesssg.objects.NetworkSettings;
import com.cyvoria.idawirelesssg.objects.NetworkSpeedSettings;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RequestDataJsonParserTest {
    @Test
    public void bundledDataKeysAndVersions() throws Exception {
        // The object comes from MainActivityTest.bundled; the counts and values below are those of
        // that data.
        JSONObject data = MainActivityTest.bundled();
        assertEquals(1, RequestDataJsonParser.parseFaqVersion(data));
        assertEquals(1, RequestDataJsonParser.parseHotspotVersion(data));
        assertEquals(1, RequestDataJsonParser.parseNetworkSettingsVersion(data));

        List<Faq> faqs = RequestDataJsonParser.parseFaq(data);
        assertEquals(9, faqs.size());
        // getIndex is read from the data, not from the list position: the fifth entry has id 5 but
        // index 2.
        Faq faq = faqs.get(4);
        assertEquals(5, faq.getId());
        assertEquals("Account Setup", faq.getCategory());
        assertEquals(2, faq.getIndex());
        assertEquals("What is EAP-SIM?", faq.getQuestion());
        assertTrue(faq.getAnswer().startsWith("With EAP-SIM"));

        List<Hotspot> hotspots = RequestDataJsonParser.parseHotspot(data);
        assertEquals(12, hotspots.size());
        Hotspot h = hotspots.get(0);
        assertEquals(1, h.getHotSpotId());
        assertEquals("Transport", h.getLocType());
        assertEquals("Jurong East MRT Station", h.getLocName());
        assertEquals("10 Jurong East Street 12", h.getStreetAddress());
        assertEquals("Wireless@SGx, 2.4 GHz and 5 GHz", h.getDescription());
        assertEquals("609690", h.getPostalCode());
        assertEquals(6, h.getAp());
        assertEquals("MyRepublic", h.getOperator());
        // Coordinates are compared with delta 0, so they must parse to exactly these doubles.
        assertEquals(1.33315, h.getLat(), 0);
        assertEquals(103.74222, h.getLng(), 0);
        assertEquals("00:1A:2B:3C:4C:10", h.getMacAdd());
        assertEquals(3.5, h.getRating(), 0);
        // getMac11 is a separate field from getMacAdd and holds a different address.
        assertEquals("00:1A:2B:3C:4D:10", h.getMac11());

        // The three bands come back in one object: green from 5 to 100, yellow from 1 to 5, and
        // red from 0, each sharing an edge with the next.
        NetworkSpeedSettings bands = RequestDataJsonParser.parseNetworkSettings(data);
        NetworkSettings green = bands.getGreenSpeed(), yellow = bands.getYellowSpeed(), red = bands.getRedSpeed();
        assertEquals(100.0, green.getSpeedRangeUpper(), 0);
        assertEquals(5.0, green.getSpeedRangeLower(), 0);
        assertEquals(5.0, yellow.getSpeedRangeUpper(), 0);
        assertEquals(1.0, yellow.getSpeedRangeLower(), 0);
        assertEquals(0.0, red.getSpeedRangeLower(), 0);
        // yellow: no video conference, the rest; red: web and mail only
        assertEquals("01111", "" + yellow.getVideoConference() + yellow.getVoip() + yellow.getSocialMedia() + yellow.getWeb() + yellow.getMail());
        assertEquals("00011", "" + red.getVideoConference() + red.getVoip() + red.getSocialMedia() + red.getWeb() + red.getMail());
    }

    @Test
    public void partsWithoutDataGiveNothingAndVersionZero() throws Exception {
        // faq has neither data nor version, hotspot has an empty data array, and network_settings
        // has a version but no data.
        JSONObject data = new JSONObject("{\"faq\":{},\"hotspot\":{\"data\":[]},\"network_settings\":{\"version\":2}}");
        assertTrue(RequestDataJsonParser.parseFaq(data).isEmpty());
        assertTrue(RequestDataJsonParser.parseHotspot(data).isEmpty());
        // A part without a version reads as 0 rather than throwing.
        assertEquals(0, RequestDataJsonParser.parseFaqVersion(data));
        assertEquals(2, RequestDataJsonParser.parseNetworkSettingsVersion(data));
        NetworkSpeedSettings bands = RequestDataJsonParser.parseNetworkSettings(data);
        // Without data, the bands object still exists, but its green and red are null.
        assertNull(bands.getGreenSpeed());
        assertNull(bands.getRedSpeed());
    }
}
