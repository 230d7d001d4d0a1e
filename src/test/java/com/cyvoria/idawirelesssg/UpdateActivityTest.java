/*
 * Checks the content update screen against Host's server. With no stored versions it offers new
 * content. After the data-charge confirmation it fills the hotspot, FAQ and network-settings
 * tables and records their versions and the update time. With both versions at 100 and a stored
 * time it offers nothing, and the button opens no dialog.
 */
package com.cyvoria.idawirelesssg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.cyvoria.idawirelesssg.activities.UpdateActivity;
import com.cyvoria.idawirelesssg.db.FaqDB;
import com.cyvoria.idawirelesssg.db.HotspotDB;
import com.cyvoria.idawirelesssg.db.NetworkSettingsDB;
import com.cyvoria.idawirelesssg.utils.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {

    private static String text(UpdateActivity a, int id) {
        // The id must name a TextView, because of the cast.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void confirmedUpdateRewritesTheDatabases() throws Exception {
        Host.device();
        UpdateActivity a = Host.start(UpdateActivity.class);
        assertEquals(a.getString(R.string.new_content_avail), text(a, R.id.contentStatus));

        a.findViewById(R.id.updateButton).performClick();
        // The first dialog's okBtn accepts the charge warning; Host.settle then runs the whole
        // download.
        Host.dialog().findViewById(R.id.okBtn).performClick(); // data charges: yes
        Host.settle();

        // the stand-in's data set: 4 hotspots and 4 questions in 2 categories, all at version 100
        SharedPrefs prefs = new SharedPrefs(a);
        assertEquals(4, new HotspotDB(a).getHotspotList().size());
        assertEquals(2, new FaqDB(a).getFaqCatList().size());
        // A delta of 0 requires the green band's lower bound to be exactly 5.0.
        assertEquals(5.0, new NetworkSettingsDB(a).getNetworkSettingsList().getGreenSpeed().getSpeedRangeLower(), 0);
        assertEquals(100, prefs.getHotspotVersion());
        assertEquals(100, prefs.getFaqVersion());
        assertEquals(100, prefs.getNetworkSettings());
        // The progress dialog is private and read by reflection; its percent text must have
        // reached 100%.
        Field prog = UpdateActivity.class.getDeclaredField("prog");
        prog.setAccessible(true);
        assertEquals("100%", ((TextView) ((Dialog) prog.get(a)).findViewById(R.id.percent)).getText().toString());
        assertTrue(prefs.getManualDownload().length() > 0);
        // The stored manual-download time is shown after the last_update label and one space.
        assertEquals(a.getString(R.string.last_update) + " " + prefs.getManualDownload(), text(a, R.id.updateStatus));
        // When the update ends, the dialog then showing reports updated_data.
        assertTrue(Host.texts(Host.dialog().getWindow().getDecorView()).contains(a.getString(R.string.updated_data)));
        assertEquals(View.GONE, a.findViewById(R.id.updateIcon).getVisibility());
    }

    @Test
    public void currentVersionsHaveNothingToUpdate() {
        Host.device();
        SharedPrefs prefs = new SharedPrefs(RuntimeEnvironment.getApplication());
        // Setting both versions before Host.start is what makes the screen show no_new_content
        // when it opens.
        prefs.setFaqVersion(100);
        prefs.setHotspotVersion(100);
        prefs.setManualDownload("2024-05-01 10:00:00");
        UpdateActivity a = Host.start(UpdateActivity.class);

        assertEquals(a.getString(R.string.no_new_content), text(a, R.id.contentStatus));
        assertEquals(a.getString(R.string.last_update) + " 2024-05-01 10:00:00", text(a, R.id.updateStatus));
        assertEquals(View.GONE, a.findViewById(R.id.updateIcon).getVisibility());
        a.findViewById(R.id.updateButton).performClick();
        // With nothing to update, the button opens no confirmation dialog.
        assertNull(Host.dialog());
    }
}
