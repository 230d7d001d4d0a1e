/*
 * Checks that the about screen shows its title and that tapping each of its three help links
 * starts the matching screen, in the order the two arrays pair them.
 */
package com.cyvoria.idawirelesssg;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvoria.idawirelesssg.activities.AboutActivity;
import com.cyvoria.idawirelesssg.activities.ContactUsActivity;
import com.cyvoria.idawirelesssg.activities.FaqActivity;
import com.cyvoria.idawirelesssg.activities.TutorialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    @Test
    public void headerAndLinksToFaqTutorialContactUs() {
        Host.device();
        AboutActivity about = Host.start(AboutActivity.class);
        assertEquals(about.getString(R.string.about), ((TextView) about.findViewById(R.id.title)).getText());
        // The search runs only inside the drawer layout's first child, the page body, so views in
        // the drawer's later children are never matched.
        ViewGroup page = (ViewGroup) ((ViewGroup) about.findViewById(R.id.drawerLayout)).getChildAt(0);
        int[] links = {R.string.faq, R.string.tutorial, R.string.contact_us};
        Class<?>[] screens = {FaqActivity.class, TutorialActivity.class, ContactUsActivity.class};
        for (int i = 0; i < links.length; i++) {
            ArrayList<View> found = new ArrayList<>();
            page.findViewsWithText(found, about.getString(links[i]), View.FIND_VIEWS_WITH_TEXT);
            // Only the first view carrying the label is tapped; if none is found this fails with
            // an index error rather than an assertion.
            found.get(0).performClick();
            assertEquals(screens[i].getName(), Host.nextStarted().getComponent().getClassName());
        }
    }
}
