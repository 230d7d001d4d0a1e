/*
 * Drives the SMS feedback screen through Host: it fills the email and feedback fields, clicks the
 * button labelled lbl_submit, and reads either the error dialog or the intent the click started.
 * One test checks the order of the validations; the other checks that the two fields share a
 * 150-character budget.
 */
package com.cyvoria.idawirelesssg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvoria.idawirelesssg.activities.SmsFeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SmsFeedbackActivityTest {

    private SmsFeedbackActivity sms;

    private EditText field(int id) {
        return sms.findViewById(id);
    }

    /** Submits; the error shown, or "" when the SMS app was opened. */
    private String submit() {
        ArrayList<View> submit = new ArrayList<>();
        sms.getWindow().getDecorView().findViewsWithText(submit, sms.getString(R.string.lbl_submit), View.FIND_VIEWS_WITH_TEXT);
        submit.get(0).performClick();
        Intent started = Host.nextStarted();
        if (started != null) {
            assertNull(Host.dialog());
            return "";
        }
        String error = ((TextView) Host.dialog().findViewById(R.id.text)).getText().toString();
        Host.dialog().findViewById(R.id.okBtn).performClick();
        return error;
    }

    private static String repeat(char c, int n) {
        // Fills a new char array's NUL characters with c; for example, repeat('f', 3) gives "fff".
        return new String(new char[n]).replace('\0', c);
    }

    @Test
    public void fieldsAreCheckedInOrder() {
        Host.device();
        sms = Host.start(SmsFeedbackActivity.class);
        // The checks run in this order: blank e-mail, then e-mail format ("jo@mail" has no
        // top-level part), then blank feedback.
        assertEquals(String.format(sms.getString(R.string.input_blank), sms.getString(R.string.email)), submit());
        field(R.id.emailInput).setText("jo@mail");
        assertEquals(sms.getString(R.string.invalid_email), submit());
        field(R.id.emailInput).setText("jo@mail.sg");
        assertEquals(String.format(sms.getString(R.string.input_blank), sms.getString(R.string.feedback)), submit());
        field(R.id.input).setText("ok");
        assertEquals("", submit());
        // a device with no messaging app says so
        shadowOf(sms.getApplication()).checkActivities(true);
        assertEquals(sms.getString(R.string.no_sms_app), submit());
    }

    @Test
    public void emailAndFeedbackShareTheBudget() {
        Host.device();
        sms = Host.start(SmsFeedbackActivity.class);
        TextView left = sms.findViewById(R.id.charLeft);
        field(R.id.input).requestFocus();
        field(R.id.input).setText(repeat('f', 140));
        // 140 feedback characters leave 10 of the 150.
        assertEquals(String.format(sms.getString(R.string.num_char_left), 10), left.getText().toString());
        // the e-mail field gets what the feedback leaves
        field(R.id.emailInput).requestFocus();
        field(R.id.emailInput).setText("jo@mail.com.sg");
        assertEquals("jo@mail.co", field(R.id.emailInput).getText().toString());
        field(R.id.emailInput).setText("jo@mail.sg");
        assertEquals(String.format(sms.getString(R.string.num_char_left), 0), left.getText().toString());
        assertEquals("", submit()); // 150 in all

        // one more, typed where the limit was set before the e-mail: refused at submit
        field(R.id.input).setText(repeat('f', 141));
        // 141 plus the 10 e-mail characters makes 151, over the 150 the submit check allows.
        assertEquals(sms.getString(R.string.feedback_limit), submit());
    }
}
