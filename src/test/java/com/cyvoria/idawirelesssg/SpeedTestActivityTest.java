/*
 * Runs the speed test screen on Host's device and server and checks how each run ends. A timed run
 * shows band icons and posts a result. Missing Wi-Fi, outages of the settings, download or upload
 * paths, a user cancel and a timeout each end with a message, a hidden needle and no icons, and
 * where checked no posted result. A post is detected from "post API" log lines, and dialogs are
 * read through Host.dialog and Host.texts.
 */
package com.cyvoria.idawirelesssg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvoria.idawirelesssg.activities.SpeedTestActivity;
import com.cyvoria.idawirelesssg.db.NetworkSettingsDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class SpeedTestActivityTest {

    private static boolean posted() {
        // True once any "post API" log message contains "result_id", so it reports a post made
        // anywhere earlier in the test.
        return ShadowLog.getLogsForTag("post API").stream().anyMatch(l -> l.msg.contains("result_id"));
    }

    private static String dialogText() {
        Dialog d = Host.dialog();
        // Gives "" when no dialog is showing, so Host.until conditions can call contains without a
        // null check.
        return d == null ? "" : Host.texts(d.getWindow().getDecorView());
    }

    private static int icons(SpeedTestActivity a) {
        // Each band icon is a child of goodForItemLayout, so the child count is the number of uses
        // the measured speed is good for.
        return ((ViewGroup) a.findViewById(R.id.goodForItemLayout)).getChildCount();
    }

    /** The screen opened, its settings refreshed; from here on frames wait for Host.until's steps. */
    private static SpeedTestActivity open() {
        Host.device();
        SpeedTestActivity a = Host.start(SpeedTestActivity.class);
        // Pausing only after Host.start lets the screen's startup, including its settings refresh,
        // run first.
        ShadowChoreographer.setPaused(true);
        return a;
    }

    @Test
    public void testTimedAgainstServerShowsBandAndPostsResult() {
        Host.device();
        SpeedTestActivity a = Host.start(SpeedTestActivity.class);
        // the thresholds came from the server (a fresh app has none)
        assertNotNull(new NetworkSettingsDB(a).getNetworkSettingsList().getYellowSpeed());

        a.findViewById(R.id.startTest).performClick();
        // Host.settle lets the started run finish before anything is checked.
        Host.settle();

        // 512 KB from the stand-in here takes well under 0.8 s, over 5 Mbps: its green band, good for
        // all five
        assertEquals(5, icons(a));
        // The button reads start_speed_test_again only after a completed run; the cancel test
        // asserts it does not.
        assertEquals(a.getString(R.string.start_speed_test_again), ((TextView) a.findViewById(R.id.startTest)).getText().toString());
        assertNull(Host.dialog());
        assertTrue(posted());
        // the hotspot-id flag goes under its plain key
        assertTrue(ShadowLog.getLogsForTag("name").stream().anyMatch(l -> l.msg.equals("is_hotspots_id")));
    }

    @Test
    public void noWifiAndServerErrorEndWithTheirMessages() {
        Host.device();
        // thresholds stored by an earlier visit
        Host.start(SpeedTestActivity.class).finish();
        String settings = "/cms.wifiportal.example/webservices/requestData/network_settings/";
        // The finally block serves the settings path again even if open() throws, so later steps
        // reach a working server.
        Host.outage(settings, true);
        SpeedTestActivity a;
        try {
            a = open();
        } finally {
            Host.outage(settings, false);
        }
        // the failed refresh's error, and once it is closed no loading dialog is left
        assertTrue(dialogText().contains(a.getString(R.string.network_lost)));
        Host.dialog().findViewById(R.id.okBtn).performClick();
        // Every dialog shown so far must be closed, including any loading dialog left from the
        // refresh.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));

        Host.wifi(null, null);
        a.findViewById(R.id.startTest).performClick();
        // Host.until advances the paused frames until the condition holds and returns whether it
        // did.
        assertTrue(Host.until(() -> dialogText().contains(a.getString(R.string.network_wifi))));
        Host.dialog().findViewById(R.id.okBtn).performClick();

        // Reconnecting to the SSID named by wireless_sg with Host.BSSID lets the next run get past
        // the Wi-Fi check to the download request.
        Host.wifi(a.getString(R.string.wireless_sg), Host.BSSID);
        String path = "/cms.wifiportal.example/webservices/speedTestDownload/";
        Host.outage(path, true);
        try {
            a.findViewById(R.id.startTest).performClick();
            assertTrue(Host.until(() -> dialogText().contains(a.getString(R.string.server_error))));
        } finally {
            Host.outage(path, false);
        }
        // the needle stops with the error
        assertEquals(View.GONE, a.findViewById(R.id.needle).getVisibility());
        assertEquals(0, icons(a));
        // The failed download posts no result.
        assertFalse(posted());

        // the same when the upload fails
        Host.dialog().findViewById(R.id.okBtn).performClick();
        String upload = "/cms.wifiportal.example/webservices/speedTestUpload/";
        Host.outage(upload, true);
        try {
            a.findViewById(R.id.startTest).performClick();
            assertTrue(Host.until(() -> dialogText().contains(a.getString(R.string.error_speed_test))));
        } finally {
            Host.outage(upload, false);
        }
        assertEquals(View.GONE, a.findViewById(R.id.needle).getVisibility());
    }

    @Test
    public void cancelAndTimeOutStopTheRun() throws Exception {
        // open() pauses frames, so the progress dialog shows during a Host.until step, where the
        // show listener acts.
        SpeedTestActivity a = open();
        // The progress dialog and the timeout method are private and reached by reflection, so
        // renaming either in the activity makes this test fail at run time.
        Field field = SpeedTestActivity.class.getDeclaredField("progressDialog");
        field.setAccessible(true);
        Dialog progress = (Dialog) field.get(a);
        Method timeOut = SpeedTestActivity.class.getDeclaredMethod("cancelSpeedtTesting", boolean.class);
        timeOut.setAccessible(true);
        // Two passes on the same activity, the cancel button and then the timeout call with true;
        // each must end with its own toast.
        for (String toast : new String[] {a.getString(R.string.speed_test_cancelled), a.getString(R.string.speed_test_timeout)}) {
            // as soon as the download's progress dialog shows: its cancel button, or what the 90 s
            // timer runs
            progress.setOnShowListener(d -> {
                if (toast.equals(a.getString(R.string.speed_test_cancelled))) {
                    progress.findViewById(R.id.okBtn).performClick();
                } else {
                    try {
                        timeOut.invoke(a, true);
                    } catch (ReflectiveOperationException e) {
                        // Wraps the checked reflection exception, since the listener cannot throw
                        // it.
                        throw new IllegalStateException(e);
                    }
                }
            });
            a.findViewById(R.id.startTest).performClick();
            assertTrue(Host.until(() -> toast.equals(ShadowToast.getTextOfLatestToast())));
            assertNull(Host.dialog());
            assertEquals(View.GONE, a.findViewById(R.id.needle).getVisibility());
            assertEquals(0, icons(a));
            // A stopped run does not show the label of a finished run.
            assertNotEquals(a.getString(R.string.start_speed_test_again), ((TextView) a.findViewById(R.id.startTest)).getText().toString());
        }
    }
}
