/*
 * Checks the tutorial that MainActivity starts on first launch. In portrait it has four image
 * pages, a skip button, a locked drawer and a hidden menu button. In landscape it shows horizontal
 * drawables, a hidden skip button and an unlocked drawer. pages reads which drawable resource each
 * page shows by moving the pager one item at a time.
 */
package com.cyvoria.idawirelesssg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;

import com.cyvoria.idawirelesssg.activities.MainActivity;
import com.cyvoria.idawirelesssg.activities.TutorialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {
    /** The drawable of each page, paging through them as the user swipes. */
    static List<String> pages(TutorialActivity tutorial) {
        ViewPager pager = tutorial.findViewById(R.id.pager);
        List<String> pages = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Jumping without smooth scroll and then settling lays the pager out, so the current
            // page's left edge equals the pager's scroll position.
            pager.setCurrentItem(i, false);
            Host.settle();
            // The pager also keeps neighbouring pages as children, so only the child whose left
            // edge matches getScrollX, the visible page, is recorded.
            for (int c = 0; c < pager.getChildCount(); c++) {
                View page = pager.getChildAt(c);
                if (page.getLeft() == pager.getScrollX()) {
                    // The name comes from the resource id the shadow drawable was created from, so
                    // each page must be an ImageView whose drawable was loaded from a resource.
                    pages.add(tutorial.getResources().getResourceEntryName(
                            shadowOf(((ImageView) page).getDrawable()).getCreatedFromResId()));
                }
            }
        }
        return pages;
    }

    @Test
    public void fourPagesSkipOnFirstLaunchLandscapeSet() {
        Host.device();
        Host.start(MainActivity.class);
        // The tutorial is started with the intent that MainActivity's first launch issued, so it
        // runs as opened from that launch.
        Intent first = Host.nextStarted();
        TutorialActivity tutorial = Host.start(TutorialActivity.class, first);
        assertEquals(Arrays.asList("tutorial_accountsetup_wtext", "tutorial_faq_wtext", "tutorial_updatecontent_wtext",
                "tutorial_contactus_wtext"), pages(tutorial));
        DrawerLayout drawer = tutorial.findViewById(R.id.drawerLayout);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(tutorial.findViewById(R.id.sideLayout)));
        assertEquals(View.GONE, tutorial.findViewById(R.id.menuBtn).getVisibility());
        tutorial.findViewById(R.id.skipTutorial).performClick();
        // Skip finishes the tutorial.
        assertTrue(tutorial.isFinishing());

        // "+land" adds the landscape qualifier to the current configuration. The tutorial started
        // next, without the first-launch intent, takes the landscape resources.
        RuntimeEnvironment.setQualifiers("+land");
        tutorial = Host.start(TutorialActivity.class);
        assertEquals(View.INVISIBLE, tutorial.findViewById(R.id.skipTutorial).getVisibility());
        drawer = tutorial.findViewById(R.id.drawerLayout);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(tutorial.findViewById(R.id.sideLayout)));
        assertEquals(Arrays.asList("tutorial_accountsetup_wtext_horizontal", "tutorial_faq_wtext_horizontal",
                "tutorial_updatecontent_wtext_horizontal", "tutorial_contactus_wtext_horizontal"), pages(tutorial));
    }
}
