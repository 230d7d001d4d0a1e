/*
 * Checks the contact list. Tapping a row's number, email or website starts dial, mail and browser
 * intents, and the last row sends SMS feedback through its own screen. A recycled row must get its
 * labels reset. Intents are compared as one string of action and URI, so a mismatch shows every
 * part at once.
 */
package com.cyvoria.idawirelesssg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvoria.idawirelesssg.activities.ContactUsActivity;
import com.cyvoria.idawirelesssg.activities.SmsFeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ContactUsActivityTest {

    private static String tapped(View row, int id) {
        Host.tap(row.findViewById(id), 2);
        Intent intent = Host.nextStarted();
        // Joins the action with the URI's scheme and scheme-specific part, so one assert checks
        // both.
        return intent.getAction() + " " + intent.getData().getScheme() + ":" + intent.getData().getSchemeSpecificPart();
    }

    @Test
    public void operatorLinksAndAgencySmsFeedback() {
        Host.device();
        ContactUsActivity a = Host.start(ContactUsActivity.class);
        ListView list = a.findViewById(R.id.listView);
        assertEquals(5, list.getCount());
        View m1 = list.getChildAt(0);
        assertEquals("M1", ((TextView) m1.findViewById(R.id.operatorName)).getText().toString());
        assertEquals(Intent.ACTION_DIAL + " tel:+65 6655 5633", tapped(m1, R.id.contactNumber));
        assertEquals(Intent.ACTION_SENDTO + " mailto:wireless@m1.com.sg", tapped(m1, R.id.email));
        assertEquals(Intent.ACTION_VIEW + " http://www.m1net.com.sg/Wireless-SG", tapped(m1, R.id.website));

        // Scrolls to the fifth and last row; after settling it is the last visible child, whose
        // number label reads SMS rather than hotline.
        list.setSelection(4);
        Host.settle();
        View agency = list.getChildAt(list.getChildCount() - 1);
        assertEquals("IMDA", ((TextView) agency.findViewById(R.id.operatorName)).getText().toString());
        assertEquals(a.getString(R.string.sms), ((TextView) agency.findViewById(R.id.contactNumberText)).getText().toString());
        Host.tap(agency.findViewById(R.id.contactNumber), 2);
        Activity sms = Host.follow();
        assertTrue(sms instanceof SmsFeedbackActivity);

        ((EditText) sms.findViewById(R.id.emailInput)).setText("jo@mail.com.sg");
        ((EditText) sms.findViewById(R.id.input)).setText("Slow at the library");
        ArrayList<View> submit = new ArrayList<>();
        sms.getWindow().getDecorView().findViewsWithText(submit, sms.getString(R.string.lbl_submit), View.FIND_VIEWS_WITH_TEXT);
        submit.get(0).performClick();
        Intent intent = Host.nextStarted();
        // The SMS goes to the feedback number; the body is the keyword, the email and the message
        // joined by single spaces.
        assertEquals(Intent.ACTION_VIEW + " sms:" + sms.getString(R.string.ida_feedback_sms), intent.getAction() + " " + intent.getData());
        assertEquals("FEEDBACK jo@mail.com.sg Slow at the library", intent.getStringExtra("sms_body"));

        // the agency row's view, recycled for M1, reads Hotline again
        View recycled = list.getAdapter().getView(0, agency, list);
        assertEquals(a.getString(R.string.lbl_hotline), ((TextView) recycled.findViewById(R.id.contactNumberText)).getText().toString());
    }
}
