/*
 * Checks the notification flags in SharedPrefs on the Robolectric application. The
 * new-notification flag stays set while any fetched id is missing from the read list. It turns on
 * again when a later fetch brings an id that was never read.
 */
package com.cyvoria.idawirelesssg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvoria.idawirelesssg.utils.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SharedPrefsTest {

    @Test
    public void newNotificationUntilEveryIdIsRead() {
        SharedPrefs prefs = new SharedPrefs(RuntimeEnvironment.getApplication());
        assertFalse(prefs.hasNewNotif()); // nothing fetched yet
        prefs.saveNotifIDList(Arrays.asList("1", "2", "3"));
        assertTrue(prefs.hasNewNotif());

        prefs.addReadNotifList("2");
        // The duplicate "2" is stored once, and "7", which is not in the fetched list, is kept;
        // the read list holds both in the order they were added.
        prefs.addReadNotifList("2");
        prefs.addReadNotifList("7"); // read before it left the list
        assertEquals(Arrays.asList("2", "7"), prefs.getReadNotifIDList());
        prefs.addReadNotifList("1");
        // After 2, 7 and 1 are read, id 3 from the fetched list is still unread.
        assertTrue(prefs.hasNewNotif()); // 3 is left
        prefs.addReadNotifList("3");
        assertFalse(prefs.hasNewNotif());
        // a newer fetch brings an unread one back
        prefs.saveNotifIDList(Arrays.asList("1", "2", "3", "4"));
        assertTrue(prefs.hasNewNotif());
    }
}
