package com.cyvoria.idawirelesssg;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.cyvoria.idawirelesssg.services.ServiceUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ServiceUtilsTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The result and the message of the dialog it showed, if any. */
    private String shown(boolean result, Dialog before) {
        Dialog after = ShadowDialog.getLatestDialog();
        return after == before ? result + "" : result + " " + ((TextView) after.findViewById(R.id.text)).getText();
    }

    private String api(int apitype, int service, String json) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        return shown(ServiceUtils.parseApiStatus(activity, apitype, service, json == null ? null : new JSONObject(json)), before);
    }

    private String starHub(int service, String json) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        return shown(ServiceUtils.parseStarHubStatus(activity, service, new JSONObject(json)), before);
    }

    @Test
    public void apiStatusByOperatorAndCode() throws Exception {
        String m1 = "+65 6655 5633", starHub = "+65 6873 2828";
        // M1 (apitype 1): the code under "error"
        assertEquals("true", api(1, 2, "{error:'1000'}"));
        assertEquals("true", api(1, 5, "{error:'2000'}"));
        assertEquals("false " + activity.getString(R.string.fail_registeration, m1), api(1, 2, "{error:'1004'}"));
        assertEquals("false " + activity.getString(R.string.fail_registeration_foreign, m1), api(1, 5, "{error:'2001'}"));
        assertEquals("false Missing required parameter", api(1, 4, "{error:'1001'}"));
        assertEquals("false No available authentication ticket", api(1, 4, "{error:'1002'}"));
        assertEquals("false Missing required field(s)", api(1, 4, "{error:'1003'}"));
        assertEquals("false Duplicate record or invalid input", api(1, 4, "{error:'1004'}"));
        assertEquals("false Username or NRIC does not match with our record", api(1, 4, "{error:'2001'}"));
        assertEquals("false Please check your input and try again", api(1, 4, "{error:'A server error has occured.'}"));
        assertEquals("true", api(1, 4, "{error:'2000'}"));
        // Singtel (2) passes; StarHub (3) by its error-code; anything else or no answer fails
        assertEquals("true", api(2, 2, "{error:'1004'}"));
        assertEquals("true", api(3, 2, "{result:'ok'}"));
        assertEquals("false " + activity.getString(R.string.fail_registeration, starHub), api(3, 2, "{'error-code':2}"));
        assertEquals("false", api(4, 2, "{}"));
        assertEquals("false", api(1, 2, null));
    }

    @Test
    public void starHubStatusByServiceAndErrorCode() throws Exception {
        assertEquals("true", starHub(3, "{result:'ok'}"));
        assertEquals("true", starHub(1, "{'error-code':1}"));
        assertEquals("false " + activity.getString(R.string.fail_registeration_foreign, "+65 6873 2828"),
                starHub(5, "{'error-code':1}"));
        String[] account = {"Expired session key", "No Account found", "Multiple Account found",
                "Internal error while fetching the account"};
        String[] sms = {"Expired session key", "Invalid MSISDN", "Internal SMS delivery error", "External SMS delivery error"};
        for (int code = 0; code < 4; code++) {
            assertEquals("false " + account[code], starHub(3, "{'error-code':" + code + "}"));
            assertEquals("false " + sms[code], starHub(4, "{'error-code':" + code + "}"));
        }
        assertEquals("false", starHub(4, "{'error-code':4}"));
    }
}
