/*
 * Tests how ServiceUtils turns operator API status answers into a success flag plus an error
 * dialog, and how it times the speed test transfers. The two status helpers compare the latest
 * dialog before and after each call. A result therefore reads as "false" alone when no dialog
 * opened, and as "false" plus the dialog text when one did. The last test downloads the speed test
 * file from Host.server and uploads a file through a context added to the HttpServer kept in the
 * system properties. It then checks the sizes, the end times and the bytes the server received.
 */
package com.cyvoria.idawirelesssg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.widget.TextView;

import com.cyvoria.idawirelesssg.constants.ServiceConstants;
import com.cyvoria.idawirelesssg.services.ServiceUtils;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ServiceUtilsTest {
    private Activity activity;

    @Before
    public void setUp() {
        // A plain Activity is built fresh for each test and passed to ServiceUtils, whose dialogs
        // the helpers then read.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The result and the message of the dialog it showed, if any. */
    private String shown(boolean result, Dialog before) {
        // Identity comparison: a dialog counts as shown by the call only if the latest dialog
        // changed during it.
        Dialog after = ShadowDialog.getLatestDialog();
        return after == before ? result + "" : result + " " + ((TextView) after.findViewById(R.id.text)).getText();
    }

    private String api(int apitype, int service, String json) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        // A null json passes null itself, not an empty object; the JSON texts use unquoted keys
        // and single quotes, which org.json accepts.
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
        // For service 2, code 1000 passes and 1004 fails; for service 5, 2000 passes and 2001
        // fails with the foreign variant of the failure message.
        assertEquals("false " + activity.getString(R.string.fail_registeration, m1), api(1, 2, "{error:'1004'}"));
        assertEquals("false " + activity.getString(R.string.fail_registeration_foreign, m1), api(1, 5, "{error:'2001'}"));
        // On service 4 each known code has its own text, and a value that is not a known code gets
        // a generic request to check the input.
        assertEquals("false Missing required parameter", api(1, 4, "{error:'1001'}"));
        assertEquals("false No available authentication ticket", api(1, 4, "{error:'1002'}"));
        assertEquals("false Missing required field(s)", api(1, 4, "{error:'1003'}"));
        assertEquals("false Duplicate record or invalid input", api(1, 4, "{error:'1004'}"));
        assertEquals("false Username or NRIC does not match with our record", api(1, 4, "{error:'2001'}"));
        assertEquals("false Please check your input and try again", api(1, 4, "{error:'A server error has occured.'}"));
        // 2000 also counts as success for service 4.
        assertEquals("true", api(1, 4, "{error:'2000'}"));
        // Singtel (2) passes; StarHub (3) by its error-code; anything else or no answer fails
        assertEquals("true", api(2, 2, "{error:'1004'}"));
        assertEquals("true", api(3, 2, "{result:'ok'}"));
        // With apitype 3, an answer with result and no error-code passes, while an error-code
        // gives the general failure message with the second hotline.
        assertEquals("false " + activity.getString(R.string.fail_registeration, starHub), api(3, 2, "{'error-code':2}"));
        // An unknown apitype fails without a dialog, and so does a null answer.
        assertEquals("false", api(4, 2, "{}"));
        assertEquals("false", api(1, 2, null));
    }

    @Test
    public void starHubStatusByServiceAndErrorCode() throws Exception {
        // For service 3, an answer without error-code passes; service 1 passes even with an
        // error-code, while service 5 fails with the foreign message.
        assertEquals("true", starHub(3, "{result:'ok'}"));
        assertEquals("true", starHub(1, "{'error-code':1}"));
        assertEquals("false " + activity.getString(R.string.fail_registeration_foreign, "+65 6873 2828"),
                starHub(5, "{'error-code':1}"));
        String[] account = {"Expired session key", "No Account found", "Multiple Account found",
                "Internal error while fetching the account"};
        String[] sms = {"Expired session key", "Invalid MSISDN", "Internal SMS delivery error", "External SMS delivery error"};
        // Codes 0 to 3 index the expected texts, which differ between services 3 and 4; code 4 on
        // service 4 has no text and fails without a dialog.
        for (int code = 0; code < 4; code++) {
            assertEquals("false " + account[code], starHub(3, "{'error-code':" + code + "}"));
            assertEquals("false " + sms[code], starHub(4, "{'error-code':" + code + "}"));
        }
        assertEquals("false", starHub(4, "{'error-code':4}"));
    }

    @Test
    public void speedTestTimesTheTransfersAndUploadsTheFileAsItIs() throws Exception {
        Host.device();
        // The progress callback is ignored; the result is a long array indexed by
        // ServiceUtils.FILE_SIZE and END_TIME.
        long[] down = ServiceUtils.getAndTimeDataDownload(Host.server() + "/cms.wifiportal.example/webservices/speedTestFile/", p -> { });
        // the stand-in's 512 KB, timed to when the download ended
        assertEquals(512 * 1024, down[ServiceUtils.FILE_SIZE]);
        // END_TIME is a wall-clock time in milliseconds, so it cannot be later than the time of
        // this check.
        assertTrue(down[ServiceUtils.END_TIME] <= System.currentTimeMillis());

        // a file of any bytes goes up unchanged
        byte[] file = new byte[3000];
        // (byte) i wraps after 127, so the 3000 bytes cover every byte value and would show any
        // text conversion on the way up.
        for (int i = 0; i < file.length; i++) {
            file[i] = (byte) i;
        }
        // postAndTimeUpload takes no file argument; the bytes it sends are compared with what is
        // written here.
        Files.write(new File(Environment.getExternalStorageDirectory(), ".tempSpeedTest").toPath(), file);
        byte[][] body = new byte[1][];
        // The context path is the upload URL with the server's base address removed, which
        // requires API_SPEED_TEST_UPLOAD to start with Host.server().
        String path = ServiceConstants.API_SPEED_TEST_UPLOAD.substring(Host.server().length());
        HttpServer stub = (HttpServer) System.getProperties().get("ida.stub");
        // The handler keeps the raw request body and answers 200 with no response body, which is
        // what the length -1 means.
        stub.createContext(path, ex -> {
            body[0] = ex.getRequestBody().readAllBytes();
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        try {
            long[] up = ServiceUtils.postAndTimeUpload(activity, ServiceConstants.API_SPEED_TEST_UPLOAD, p -> { });
            assertEquals(file.length, up[ServiceUtils.FILE_SIZE]);
            assertTrue(up[ServiceUtils.END_TIME] <= System.currentTimeMillis());
        } finally {
            // Removing the context in finally leaves the shared server without it even when an
            // assertion above fails.
            stub.removeContext(path);
        }
        // Checked after the cleanup; body[0] stays null if no request reached the handler.
        assertArrayEquals(file, body[0]);
    }
}
