/*
 * Checks WiFiSetupUtil.addWifiNetwork against WifiManager under the DeviceWifi shadow from
 * AccountSetupUtilsTest. Its static keep and noSim flags are set at the start of each test, so
 * neither test depends on the other's values. With keep set the call returns -9 and changes no
 * profile. Otherwise the "Wireless@SG" profile is removed and "Wireless@SGx" becomes a
 * PEAP/MSCHAPv2 802.1X profile with the given identity and password. A profile is still added
 * while Wi-Fi is off.
 */
package com.cyvoria.idawirelesssg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;
import android.net.wifi.WifiManager;

import com.cyvoria.idawirelesssg.utils.WiFiSetupUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WiFiSetupUtilTest {

    private static List<String> ssids(WifiManager wm) {
        // Keeps the order getConfiguredNetworks returns, which the List.of comparisons depend on.
        List<String> ssids = new ArrayList<>();
        for (WifiConfiguration c : wm.getConfiguredNetworks()) {
            ssids.add(c.SSID);
        }
        return ssids;
    }

    private static void add(WifiManager wm, String ssid) {
        WifiConfiguration c = new WifiConfiguration();
        // The SSID is stored with its surrounding quotes, as WifiConfiguration expects for a named
        // network.
        c.SSID = ssid;
        wm.addNetwork(c);
    }

    @Test
    @Config(shadows = AccountSetupUtilsTest.DeviceWifi.class)
    public void addWifiNetworkReplacesTheOldProfilesWithAPeapOne() {
        Host.device();
        Context app = RuntimeEnvironment.getApplication();
        WifiManager wm = AccountSetupUtilsTest.wifi();
        add(wm, "\"Home\"");
        add(wm, "\"Wireless@SG\"");
        add(wm, "\"Wireless@SGx\"");

        // an old Wireless@SGx that cannot be removed: nothing is added
        AccountSetupUtilsTest.DeviceWifi.keep = true;
        AccountSetupUtilsTest.DeviceWifi.noSim = false;
        assertEquals(-9, WiFiSetupUtil.addWifiNetwork(app, "wsg1@starhub", "pw1"));
        // The unchanged list shows the failure also leaves "Wireless@SG" in place.
        assertEquals(List.of("\"Home\"", "\"Wireless@SG\"", "\"Wireless@SGx\""), ssids(wm));

        AccountSetupUtilsTest.DeviceWifi.keep = false;
        assertEquals(0, WiFiSetupUtil.addWifiNetwork(app, "wsg2@starhub", "pw2"));
        // "Home" stays, "Wireless@SG" is gone, and "Wireless@SGx" appears only once, as its
        // replacement.
        assertEquals(List.of("\"Home\"", "\"Wireless@SGx\""), ssids(wm));
        WifiConfiguration sgx = AccountSetupUtilsTest.sgx();
        assertEquals(WifiEnterpriseConfig.Eap.PEAP, sgx.enterpriseConfig.getEapMethod());
        assertEquals(WifiEnterpriseConfig.Phase2.MSCHAPV2, sgx.enterpriseConfig.getPhase2Method());
        assertEquals("wsg2@starhub", sgx.enterpriseConfig.getIdentity());
        assertEquals("pw2", sgx.enterpriseConfig.getPassword());
        // The profile must allow IEEE 802.1X key management.
        assertTrue(sgx.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X));
    }

    @Test
    @Config(shadows = AccountSetupUtilsTest.DeviceWifi.class)
    public void addWifiNetworkWithWifiOffAddsTheProfile() {
        Host.device();
        // Null SSID and BSSID leave the device with Wi-Fi off.
        Host.wifi(null, null);
        AccountSetupUtilsTest.DeviceWifi.keep = false;
        AccountSetupUtilsTest.DeviceWifi.noSim = false;
        assertEquals(0, WiFiSetupUtil.addWifiNetwork(RuntimeEnvironment.getApplication(), "wsg3@starhub", "pw3"));
        assertEquals("wsg3@starhub", AccountSetupUtilsTest.sgx().enterpriseConfig.getIdentity());
    }
}
