/*
 * Tests the hotspot list screen. It lists every stored hotspot and filters by typed text from
 * three characters on. It also offers an advanced search by location type and street through a
 * dialog. The advanced helper fills in and confirms that dialog, then returns it so a test can
 * check whether it stayed open. Error messages appear in a second dialog, read through
 * Host.dialog. A direct HotspotAdapter check covers a recycled row for an operator without a logo.
 */
package com.cyvoria.idawirelesssg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.cyvoria.idawirelesssg.activities.HotspotsActivity;
import com.cyvoria.idawirelesssg.adapters.HotspotAdapter;
import com.cyvoria.idawirelesssg.objects.Hotspot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HotspotsActivityTest {

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // Reads the items through the adapter, so the order compared is the order on screen.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((HotspotAdapter) list.getAdapter()).getItem(i).getLocName());
        }
        return names;
    }

    /** Opens the advanced search, picks the location type (0 = none) and street, presses search. */
    private static Dialog advanced(HotspotsActivity activity, String type, String street) {
        // The loop never selects index 0, so a null or unlisted type leaves the spinner on its
        // first entry, which means no type.
        activity.findViewById(R.id.advanceSearchBtn).performClick();
        Dialog search = Host.dialog();
        Spinner types = search.findViewById(R.id.locType);
        for (int i = 0; i < types.getAdapter().getCount(); i++) {
            if (i > 0 && types.getAdapter().getItem(i).equals(type)) {
                types.setSelection(i);
            }
        }
        ((EditText) search.findViewById(R.id.streetAddress)).setText(street);
        search.findViewById(R.id.okBtn).performClick();
        // Lets the results or an error dialog appear before the caller asserts.
        Host.settle();
        return search;
    }

    @Test
    public void listsAllStoredHotspotsAndFiltersFromThreeCharacters() throws Exception {
        Host.device();
        List<Hotspot> stored = HotspotDBTest.fill().getHotspotList();
        HotspotsActivity activity = Host.start(HotspotsActivity.class);
        ListView list = activity.findViewById(R.id.listView);
        assertEquals(12, stored.size());
        assertEquals(stored.size(), list.getAdapter().getCount());

        EditText input = activity.findViewById(R.id.inputField);
        input.setText("to");
        // Two characters are not enough to filter, so all 12 rows remain.
        assertEquals(12, list.getAdapter().getCount());
        // Matching ignores case: "toa PAYOH" finds the three Toa Payoh hotspots.
        input.setText("toa PAYOH");
        assertEquals(List.of("Toa Payoh Public Library", "Toa Payoh HDB Hub", "Toa Payoh Bus Interchange"), names(list));
        // "gateway" is not in the name "Westgate", so the filter also matches on more than the
        // shown name.
        input.setText("gateway");
        assertEquals(List.of("Westgate"), names(list));
        // clearSearch brings back the full list.
        activity.clearSearch(null);
        assertEquals(12, list.getAdapter().getCount());

        // a row recycled for a hotspot whose operator has no logo shows no logo
        HotspotAdapter adapter = new HotspotAdapter(activity, List.of(stored.get(0),
                new Hotspot(13, "Park", "Bishan Park", "", "", "", 1, "Other", 1.36, 103.84, "", 0, "")));
        // Row 1 is drawn into the view made for row 0, which showed an operator logo; the null
        // drawable proves the adapter clears the logo instead of leaving the old one.
        ImageView logo = adapter.getView(1, adapter.getView(0, null, list), list).findViewById(R.id.operatorLogo);
        assertNull(logo.getDrawable());
    }

    @Test
    public void advancedSearchByTypeAndStreetWithItsErrors() throws Exception {
        Host.device();
        HotspotDBTest.fill();
        HotspotsActivity activity = Host.start(HotspotsActivity.class);
        ListView list = activity.findViewById(R.id.listView);

        advanced(activity, "Library", "toa payoh");
        assertEquals(List.of("Toa Payoh Public Library"), names(list));
        advanced(activity, "Library", "");
        // With an empty street, the type alone gives both libraries.
        assertEquals(List.of("Jurong Regional Library", "Toa Payoh Public Library"), names(list));

        // A street without a type gives the select_location error, and the search dialog stays
        // open.
        Dialog search = advanced(activity, null, "toa payoh");
        assertTrue(Host.texts(Host.dialog().getWindow().getDecorView()).contains(activity.getString(R.string.select_location)));
        assertTrue(search.isShowing());
        search.dismiss();
        // Both dialogs are closed before the next search opens new ones.
        Host.dialog().dismiss();

        // The current adapter is kept to show that a search with no results leaves the list as it
        // was.
        Object shown = list.getAdapter();
        search = advanced(activity, "Park", "toa payoh");
        assertTrue(Host.texts(Host.dialog().getWindow().getDecorView()).contains(activity.getString(R.string.result_not_found)));
        // The search dialog closes even when nothing is found.
        assertFalse(search.isShowing());
        assertSame(shown, list.getAdapter());
    }
}
