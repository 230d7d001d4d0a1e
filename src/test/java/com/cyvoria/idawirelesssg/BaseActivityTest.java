/*
 * Checks the side menu and header shared by the app's screens. Each menu entry must start its
 * screen in order, and the back and home buttons must leave the screen. The menu icon and the two
 * header badges must follow unread notifications and the update flag. Screens are started through
 * Host, and the started intents are read back one at a time with Host.nextStarted.
 */
package com.cyvoria.idawirelesssg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvoria.idawirelesssg.activities.AboutActivity;
import com.cyvoria.idawirelesssg.activities.MainActivity;
import com.cyvoria.idawirelesssg.instances.UpdateFlag;
import com.cyvoria.idawirelesssg.utils.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    @Test
    public void menuOpensEachScreenAndHeaderButtons() throws Exception {
        Host.device();
        MainActivityTest.returning("9", 100);
        MainActivity main = Host.start(MainActivity.class);
        DrawerLayout drawer = main.findViewById(R.id.drawerLayout);
        ViewGroup menu = main.findViewById(R.id.sideLayout);
        // The drawer is opened by stepping its animation in 50 ms frames, at most 20 (one second),
        // each followed by computeScroll to move it; the assert below fails if it never opens.
        main.findViewById(R.id.menuBtn).performClick();
        // the frames of the opening animation
        for (int i = 0; i < 20 && !drawer.isDrawerOpen(menu); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(menu));

        List<String> opened = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            // Entries are tapped in child order while the drawer stays open; an entry that starts
            // nothing records null, so the expected list lines up one to one with the eleven
            // children.
            menu.getChildAt(i).performClick();
            Intent next = Host.nextStarted();
            // getShortClassName gives ".activities.Name" for classes under the app package;
            // stripping that prefix leaves the bare name.
            opened.add(next == null ? null : next.getComponent().getShortClassName().replace(".activities.", ""));
        }
        assertEquals(Arrays.asList(null, null, "SpeedTestActivity", "NotificationsActivity", "UpdateActivity",
                "FaqActivity", "TutorialActivity", "ContactUsActivity", "TncActivity", "ConnectionStatusActivity",
                "AboutActivity"), opened);
        // account setup: the EAP-SIM offer for the ready local SIM
        assertEquals(main.getString(R.string.eap_sim), ((TextView) Host.dialog().findViewById(R.id.title)).getText());

        AboutActivity about = Host.start(AboutActivity.class);
        about.findViewById(R.id.back).performClick();
        assertTrue(about.isFinishing());
        about = Host.start(AboutActivity.class);
        // Passing null works for homeBtn; it must finish the screen and start home with CLEAR_TOP,
        // so screens above an existing home are cleared.
        about.homeBtn(null);
        Intent home = Host.nextStarted();
        assertTrue(about.isFinishing());
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void badgesFollowNotificationsAndUpdateFlag() {
        Host.device();
        SharedPrefs prefs = new SharedPrefs(RuntimeEnvironment.getApplication());
        // The update flag is a shared instance, so it is cleared here and again at the end, which
        // keeps other tests from seeing it set.
        UpdateFlag.instance(RuntimeEnvironment.getApplication()).setFlag(false);
        AboutActivity about = Host.start(AboutActivity.class);
        ImageView menuImage = about.findViewById(R.id.menuImage);
        assertEquals(R.drawable.topbar_icon_menu, shadowOf(menuImage.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, about.findViewById(R.id.updateIcon).getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.notificationIcon).getVisibility());

        // one of two notifications unread
        prefs.saveNotifIDList(Arrays.asList("1", "2"));
        prefs.addReadNotifList("1");
        // initItems is called after each change so the header re-reads the saved lists and the
        // flag.
        about.initItems();
        // With ids 1 and 2 saved and only 1 read, one notification is unread: the menu icon gets
        // its red dot and only the notification badge shows.
        assertEquals(R.drawable.topbar_icon_menu_reddot, shadowOf(menuImage.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, about.findViewById(R.id.notificationIcon).getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.updateIcon).getVisibility());

        // all read, new content on the server
        prefs.addReadNotifList("2");
        UpdateFlag.instance(about).setFlag(true);
        about.initItems();
        // The red dot also follows the update flag alone: nothing is unread, yet the flag lights
        // it, and the update badge shows instead.
        assertEquals(R.drawable.topbar_icon_menu_reddot, shadowOf(menuImage.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, about.findViewById(R.id.notificationIcon).getVisibility());
        assertEquals(View.VISIBLE, about.findViewById(R.id.updateIcon).getVisibility());
        UpdateFlag.instance(about).setFlag(false);
    }
}
