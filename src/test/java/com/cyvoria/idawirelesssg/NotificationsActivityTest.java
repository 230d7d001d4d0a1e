/*
 * Tests the notifications screen: the list it shows, the dialog that opens when a row is tapped,
 * the ids it records as read, and notificationIcon, which is expected to be gone once every entry
 * is read. The first test uses the server's list, taps each row, closes its dialog, and then
 * checks the read ids and the icon. The second starts offline with a list saved in SharedPrefs and
 * checks its order and importance icons. It then restores the network and calls the
 * pull-to-refresh listener so that the list is fetched again.
 */
package com.cyvoria.idawirelesssg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvoria.idawirelesssg.activities.NotificationsActivity;
import com.cyvoria.idawirelesssg.utils.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationsActivityTest {

    /**
     * Reads the title of each row view the ListView has created; getChildCount counts only those
     * views, so this relies on every item being laid out.
     */
    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.notifTitle)).getText().toString());
        }
        return titles;
    }

    @Test
    public void listFromServerNewestFirstAndReadOnClose() {
        Host.device();
        NotificationsActivity a = Host.start(NotificationsActivity.class);
        ListView list = a.findViewById(R.id.notifList);
        // no nationality chosen: the visitors' list, ids 3, 2, 1
        assertEquals(Arrays.asList("For visitors", "Maintenance", "Welcome"), titles(list));
        assertEquals(View.VISIBLE, a.findViewById(R.id.notificationIcon).getVisibility());

        // Each tap must open a dialog whose text begins with the row's title, and dismissing it
        // must leave no dialog before the next tap.
        for (int i = 0; i < 3; i++) {
            list.performItemClick(list.getChildAt(i), i, 0);
            String shown = Host.texts(Host.dialog().getWindow().getDecorView());
            assertTrue(shown, shown.startsWith(titles(list).get(i)));
            Host.dialog().findViewById(R.id.dismissButton).performClick();
            Host.settle();
            assertNull(Host.dialog());
        }
        // Ids are recorded in the order they were read, which here is the displayed order.
        assertEquals(Arrays.asList("3", "2", "1"), new SharedPrefs(a).getReadNotifIDList());
        assertEquals(View.GONE, a.findViewById(R.id.notificationIcon).getVisibility());
    }

    @Test
    public void offlineShowsTheStoredListAndPullFetches() throws Exception {
        Host.device();
        Context app = RuntimeEnvironment.getApplication();
        // stored as fetched: oldest first
        new SharedPrefs(app).saveNotifsList("[{\"id\": \"5\", \"title\": \"Older\", \"message\": \"a\", \"image_url\": \"\","
                + " \"is_important\": \"0\", \"created_on\": \"2023-01-01 00:00:00\"}, {\"id\": \"9\", \"title\": \"Newer\","
                + " \"message\": \"b\", \"image_url\": \"\", \"is_important\": \"1\", \"created_on\": \"2023-06-01 00:00:00\"}]");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network can be restored for the refresh step.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the screen start offline and show the saved list.
        shadowOf(cm).setActiveNetworkInfo(null);
        NotificationsActivity a = Host.start(NotificationsActivity.class);
        ListView list = a.findViewById(R.id.notifList);
        // The list is saved oldest first but shown with id 9 above id 5.
        assertEquals(Arrays.asList("Newer", "Older"), titles(list));
        // The importance icon is visible for the entry whose is_important is "1" and gone for the
        // one with "0".
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.notifIcon).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.notifIcon).getVisibility());

        shadowOf(cm).setActiveNetworkInfo(online);
        // The refresh listener is a private field inside SwipeRefreshLayout, so the test reads
        // mListener by reflection and calls onRefresh directly rather than simulating a swipe.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(a.findViewById(R.id.activity_main_swipe_refresh_layout))).onRefresh();
        Host.settle();
        // After the fetch, the server's list fully replaces the saved one; neither stored title
        // remains.
        assertEquals(Arrays.asList("For visitors", "Maintenance", "Welcome"), titles(list));
    }
}
