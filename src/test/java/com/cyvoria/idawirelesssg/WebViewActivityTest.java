/*
 * Checks that the terms screen shows its title and text. It also checks that tapping the terms
 * link on RegisterActivity, opened for operator domain 1 in nationality mode 1, opens
 * WebViewActivity loading that operator's terms page.
 */
package com.cyvoria.idawirelesssg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyvoria.idawirelesssg.activities.RegisterActivity;
import com.cyvoria.idawirelesssg.activities.TncActivity;
import com.cyvoria.idawirelesssg.activities.WebViewActivity;
import com.cyvoria.idawirelesssg.utils.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void termsAndATermsPageOpen() {
        Host.device();
        TncActivity tnc = Host.start(TncActivity.class);
        assertEquals(tnc.getString(R.string.terms_and_cond), title(tnc));
        assertEquals(tnc.getString(R.string.tnc_text), ((TextView) tnc.findViewById(R.id.tncText)).getText().toString());

        // the M1 registration form's terms link (local mode)
        new SharedPrefs(RuntimeEnvironment.getApplication()).setNationalityMode(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class);
        // This extra's value picks the operator whose terms link is tapped.
        intent.putExtra("intent_selected_operator_domain", 1);
        RegisterActivity register = Host.start(RegisterActivity.class, intent);
        Host.tap(register.findViewById(R.id.agreeTerms), 20);
        // Host.follow starts the activity the tap requested and returns it.
        Activity page = Host.follow();
        assertTrue(page instanceof WebViewActivity);
        assertEquals(page.getString(R.string.terms_and_cond), title(page));
        // The shadow WebView records the last URL passed to it for loading.
        assertEquals("http://www.m1.com.sg/personal/termsandconditions",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
