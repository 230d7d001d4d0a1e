/*
 * Drives the EAP-SIM account setup, both through the home page's drawer entry and through
 * AccountSetupUtils directly. It checks the configured Wi-Fi profile, the saved setup flags, and
 * the dialogs and toasts for each outcome. A Wi-Fi shadow with two static switches can make
 * profile removal fail or hide the SIM profile, so one test reaches each error path in turn. A
 * last test covers authUser and a register call whose connectivity probe the shared HTTP stub
 * redirects.
 */
package com.cyvoria.idawirelesssg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvoria.idawirelesssg.activities.MainActivity;
import com.cyvoria.idawirelesssg.constants.OperatorConstants;
import com.cyvoria.idawirelesssg.utils.AccountSetupUtils;
import com.cyvoria.idawirelesssg.utils.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountSetupUtilsTest {

    /**
     * The device's Wi-Fi service where a Wireless@SGx profile made by someone else cannot be
     * removed (keep), or where the SIM profile is dropped as on a device without EAP-SIM (noSim);
     * with Wi-Fi off it lists no networks (null).
     */
    @Implements(WifiManager.class)
    public static class DeviceWifi extends ShadowWifiManager {
        /**
         * Static, so they outlive a single test; the test using this shadow sets both at its
         * start, and each step resets what the step before turned on.
         */
        static boolean keep, noSim;

        @Implementation
        protected boolean removeNetwork(int netId) {
            // With keep set the call answers false and leaves the profile stored, so an existing
            // profile with the same SSID cannot be replaced.
            return !keep && super.removeNetwork(netId);
        }

        @Implementation
        protected List<WifiConfiguration> getConfiguredNetworks() {
            // Filters a copy, so a hidden SIM profile stays stored in the shadow and shows again
            // once noSim is cleared.
            List<WifiConfiguration> list = new ArrayList<>(super.getConfiguredNetworks());
            list.removeIf(c -> noSim && c.enterpriseConfig.getEapMethod() == WifiEnterpriseConfig.Eap.SIM);
            // as the platform may answer while Wi-Fi is off
            return isWifiEnabled() ? list : null;
        }
    }

    /** The home page of a returning user (MainActivityTest's). */
    static MainActivity home() throws Exception {
        Host.device();
        MainActivityTest.returning("9", 100);
        return Host.start(MainActivity.class);
    }

    static WifiManager wifi() {
        return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    }

    /** The one Wireless@SGx network configured. */
    static WifiConfiguration sgx() {
        // Scans every configured network: a second match fails the null check, and no match fails
        // assertNotNull, so exactly one such profile must exist.
        WifiConfiguration found = null;
        for (WifiConfiguration c : wifi().getConfiguredNetworks()) {
            if (c.SSID.equals("\"Wireless@SGx\"")) {
                assertEquals(null, found);
                found = c;
            }
        }
        assertNotNull(found);
        return found;
    }

    static String text(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.text)).getText().toString();
    }

    /** Taps the drawer's account-setup entry. */
    static void accountSetup(MainActivity home) {
        // The entry is taken by position 1 and its label is asserted, so a reordered drawer fails
        // here instead of tapping the wrong entry.
        TextView entry = (TextView) ((ViewGroup) home.findViewById(R.id.sideLayout)).getChildAt(1);
        assertEquals(home.getString(R.string.lbl_account_setup), entry.getText().toString());
        entry.performClick();
        Host.settle();
    }

    private static void confirmEapSim(Activity activity) {
        // Calls the setup directly, bypassing the drawer, then taps OK on the confirmation it
        // shows; settling after each step lets the dialog appear and the setup finish before the
        // caller reads results.
        AccountSetupUtils.setupEapSim(activity);
        Host.settle();
        Host.dialog().findViewById(R.id.okBtn).performClick();
        Host.settle();
    }

    @Test
    public void drawerEntryAddsTheEapSimNetwork() throws Exception {
        MainActivity home = home();
        // Sets the operator name the device reports; the user label checked at the end names the
        // same operator.
        shadowOf((TelephonyManager) home.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("SGP-M1");
        accountSetup(home);
        assertEquals(home.getString(R.string.confirm_eapsim_profile), text(Host.dialog()));
        Host.dialog().findViewById(R.id.okBtn).performClick();

        WifiConfiguration sgx = sgx();
        assertEquals(WifiEnterpriseConfig.Eap.SIM, sgx.enterpriseConfig.getEapMethod());
        assertTrue(sgx.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP));
        assertEquals(home.getString(R.string.success_configured), ShadowToast.getTextOfLatestToast());
        assertTrue(home.isFinishing());
        Host.wifi(home.getString(R.string.wireless_sg), Host.BSSID); // the device joins it again
        MainActivity next = (MainActivity) Host.follow();
        assertEquals("M1 SIM", ((TextView) next.findViewById(R.id.userName)).getText().toString().trim());
    }

    @Test
    @Config(shadows = DeviceWifi.class)
    public void wifiOffAndEachSetupErrorGiveTheirMessages() throws Exception {
        DeviceWifi.keep = false;
        DeviceWifi.noSim = false;
        MainActivity home = home();
        SharedPrefs prefs = new SharedPrefs(home);
        // Wi-Fi goes off first, so the drawer entry asks the user to enable it; Wi-Fi is then
        // restored for the steps below.
        Host.wifi(null, null);
        accountSetup(home);
        assertEquals(home.getString(R.string.enable_wifi), text(Host.dialog()));
        Host.wifi(home.getString(R.string.wireless_sg), Host.BSSID);

        // -9: the old profile stays; the next setup goes to the operators' setup dialog
        WifiConfiguration old = new WifiConfiguration();
        old.SSID = "\"Wireless@SGx\"";
        // A profile that already exists with the same SSID; setup has to remove it before adding
        // its own, and keep makes that removal fail.
        wifi().addNetwork(old);
        DeviceWifi.keep = true;
        confirmEapSim(home);
        assertEquals(home.getString(R.string.error_essa_manual_remove), text(Host.dialog()));
        assertTrue(prefs.getPrefsPrompEapSimError());
        assertFalse(prefs.isStatusConfigured());
        // The radio button identifies the operators' dialog; dismissing it leaves no dialog on top
        // for the next step.
        accountSetup(home);
        assertNotNull(Host.dialog().findViewById(R.id.rb_m1));
        Host.dialog().dismiss();

        // -2: added but not kept as SIM; its OK opens the operators' setup dialog
        DeviceWifi.keep = false;
        DeviceWifi.noSim = true;
        // addNetwork succeeds, but the listing then hides the SIM profile, so setup finds its
        // profile missing and marks the device as lacking EAP-SIM support.
        confirmEapSim(home);
        assertEquals(home.getString(R.string.unsupported_eap_sim), text(Host.dialog()));
        assertFalse(prefs.isDeviceEapSimSupported());
        Host.dialog().findViewById(R.id.okBtn).performClick();
        Host.settle();
        assertNotNull(Host.dialog().findViewById(R.id.rb_m1));
        Host.dialog().dismiss();

        // any other failure
        DeviceWifi.noSim = false;
        ((ShadowWifiManager) shadowOf(wifi())).setAddNetworkFailure();
        // From here addNetwork fails; the outcome is a toast, not a dialog, and both configured
        // flags stay false.
        confirmEapSim(home);
        assertEquals(home.getString(R.string.error_eap_sim), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.isStatusConfigured());
        assertFalse(prefs.isEAPSIMConfigured());
    }

    @Test
    public void hotspotSignUpRedirectOpensAndAuthUserLeavesNoSpinner() throws Exception {
        Host.device();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With code 9 the call must leave no dialog showing, so any progress spinner it opens has
        // to close again.
        AccountSetupUtils.authUser(activity, null, 9, "tan@m1net.com.sg", "pw", "M1", false);
        Host.settle();
        assertNull(Host.dialog());
        // a configured account: one success toast, and home
        AccountSetupUtils.authUser(activity, null, 1, "tan@m1net.com.sg", "pw", "M1", false);
        // Exactly one toast shows the success message is not shown twice, and home is started.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.success_configured), ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), Host.nextStarted().getComponent().getClassName());

        // the hotspot answers the probe with its sign-up page
        com.sun.net.httpserver.HttpServer stub = (com.sun.net.httpserver.HttpServer) System.getProperties().get("ida.stub");
        // The shared stub server comes from a system property; its probe path answers 302 with no
        // body (length -1) and a Location pointing at a sign-up page on the same server.
        String signUp = Host.server() + "/hotspot.example/signup";
        stub.createContext("/www.google.com", ex -> {
            ex.getResponseHeaders().set("Location", signUp);
            ex.sendResponseHeaders(302, -1);
            ex.close();
        });
        try {
            AccountSetupUtils.register(activity, new Dialog(activity), OperatorConstants.M1);
            Host.settle();
        } finally {
            // Removed in finally, so later tests get the probe's normal answer even if register
            // throws.
            stub.removeContext("/www.google.com");
        }
        Intent opened = Host.nextStarted();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // register must open the redirect target for viewing, exactly as the Location header sent
        // it.
        assertEquals(signUp, opened.getDataString());
    }
}
