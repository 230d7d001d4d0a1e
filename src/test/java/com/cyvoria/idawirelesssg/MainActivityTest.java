/*
 * Exercises the home screen through first launch, return visits, location off or unavailable, a
 * denied location permission, and loss of Wi-Fi. On first launch the bundled FAQ, hotspot and
 * network settings data are stored only after the tutorial returns. Return visits are set up by
 * writing SharedPrefs and HotspotDB directly through returning. The tests then read what the
 * screen shows: three nearby hotspot slots, connection status, update icon, account details and
 * dialogs. idleFor moves the main looper past the 30 second wait for a location.
 */
package com.cyvoria.idawirelesssg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvoria.idawirelesssg.activities.MainActivity;
import com.cyvoria.idawirelesssg.activities.TutorialActivity;
import com.cyvoria.idawirelesssg.db.FaqDB;
import com.cyvoria.idawirelesssg.db.HotspotDB;
import com.cyvoria.idawirelesssg.db.NetworkSettingsDB;
import com.cyvoria.idawirelesssg.instances.UpdateFlag;
import com.cyvoria.idawirelesssg.jsonparsers.RequestDataJsonParser;
import com.cyvoria.idawirelesssg.utils.SharedPrefs;
import com.karumi.dexter.DexterActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** The bundled data set as the app reads it. */
    public static JSONObject bundled() throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("requestData")) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** A returning user: first launch, tutorial and preload done, the bundled hotspots stored. */
    static SharedPrefs returning(String notifsHighestId, int version) throws Exception {
        // Sets every flag a first launch would set, so MainActivity skips the tutorial, the
        // nationality prompt and the preload.
        SharedPrefs prefs = new SharedPrefs(RuntimeEnvironment.getApplication());
        prefs.setFirstLaunched();
        prefs.setTutorialShown();
        prefs.setNationalityShown();
        prefs.setNationalityMode(1);
        prefs.setPreLoad();
        prefs.setDbVersion(1);
        // Notifications with ids above notifsHighestId count as new.
        prefs.saveNotifsHighestID(notifsHighestId);
        prefs.setFaqVersion(version);
        // version is stored both as the FAQ version and as the hotspot data version, which the
        // update check compares with the server.
        new HotspotDB(RuntimeEnvironment.getApplication()).addListToDb(
                RequestDataJsonParser.parseHotspot(bundled()), prefs, version, added -> { });
        return prefs;
    }

    static String text(View view) {
        // Casts to TextView, so it fails on any other view.
        return ((TextView) view).getText().toString();
    }

    static int shown(Activity a, int id) {
        // Returns View.VISIBLE, INVISIBLE or GONE for comparison.
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void firstLaunchLoadsBundledDataAfterTutorial() {
        Host.device();
        MainActivity main = Host.start(MainActivity.class);
        // With empty SharedPrefs the screen starts the tutorial, marked as a first launch, before
        // loading anything.
        Intent tutorial = Host.nextStarted();
        assertTrue(tutorial.getBooleanExtra("intent_first_launch_tutorial", false));
        TutorialActivity tut = Host.start(TutorialActivity.class, tutorial);
        tut.findViewById(R.id.skipTutorial).performClick();
        assertTrue(tut.isFinishing());
        // The skipped tutorial's result is handed back to MainActivity by hand; loading goes ahead
        // even though the result is RESULT_CANCELED.
        shadowOf(main).receiveResult(tutorial, Activity.RESULT_CANCELED, null);
        Host.settle();

        assertEquals(Arrays.asList("General", "Account Setup", "Connection"), new FaqDB(main).getFaqCatList());
        assertEquals(12, new HotspotDB(main).getHotspotList().size());
        assertEquals(100.0, new NetworkSettingsDB(main).getNetworkSettingsList().getGreenSpeed().getSpeedRangeUpper(), 0);
        SharedPrefs prefs = new SharedPrefs(main);
        assertTrue(prefs.isPreLoad() && prefs.isTutorialShown() && !prefs.isFirstLaunch());
        // Both versions come from the bundled data and read 1.
        assertEquals(1, prefs.getHotspotVersion());
        assertEquals(1, prefs.getDbVersion());
        // the home page with the nearby list, then the account setup of accountSetup(null)
        assertEquals("Jurong East MRT Station (Transport)", text(main.findViewById(R.id.hotspotOne).findViewById(R.id.hotspotName)));
        // After loading, the account setup dialog opens with the EAP-SIM title.
        assertEquals(main.getString(R.string.eap_sim), ((TextView) Host.dialog().findViewById(R.id.title)).getText());
    }

    @Test
    public void homePageShowsNearbyWifiUpdateStatusAndNewNotification() throws Exception {
        Host.device();
        // Notifications after id 1 count as new. FAQ version 100, set next, keeps the FAQ from
        // looking out of date.
        SharedPrefs prefs = returning("1", 1);
        prefs.setFaqVersion(100);
        prefs.setConfigStatus(true);
        prefs.setOperatorName("StarHub");
        prefs.setUserName("wsg-user");
        MainActivity main = Host.start(MainActivity.class);

        View one = main.findViewById(R.id.hotspotOne);
        assertEquals("Jurong East MRT Station (Transport)", text(one.findViewById(R.id.hotspotName)));
        // The distance is shown in whole metres followed by "m".
        assertEquals("65m", text(one.findViewById(R.id.distance)));
        ImageView fourth = one.findViewById(R.id.rating).findViewById(R.id.starFour);
        assertEquals(R.drawable.stars_half, shadowOf(fourth.getDrawable()).getCreatedFromResId()); // 3.5
        assertEquals("Jurong Regional Library (Library)", text(main.findViewById(R.id.hotspotTwo).findViewById(R.id.hotspotName)));
        assertEquals("Westgate (Shopping Mall)", text(main.findViewById(R.id.hotspotThree).findViewById(R.id.hotspotName)));
        assertEquals(View.GONE, shown(main, R.id.loadingNearby));
        // connected to the app's SSID: the hotspot found by its BSSID
        assertEquals(View.VISIBLE, shown(main, R.id.connectionStatus));
        assertEquals("Jurong East MRT Station\nWireless@SGx, 2.4 GHz and 5 GHz", text(main.findViewById(R.id.hotspot)));
        assertEquals(Host.BSSID, text(main.findViewById(R.id.macAdress)));
        // hotspot data version 1 against the server's newer one, the FAQ current
        assertEquals(View.VISIBLE, shown(main, R.id.updateIcon));
        // The update check also sets this static flag when it finds newer hotspot data.
        assertTrue(UpdateFlag.hotSpotUpdate);
        assertEquals(View.VISIBLE, shown(main, R.id.configStatusSection));
        // The user name is shown with a trailing space.
        assertEquals("wsg-user ", text(main.findViewById(R.id.userName)));
        // the notification after id 1 pops up
        assertEquals("Maintenance", ((TextView) Host.dialog().findViewById(R.id.notifTitle)).getText());
    }

    @Test
    public void locationOffThenNoFixAndOtherNetworkAndNoUpdate() throws Exception {
        Host.device();
        // With this location setting the screen shows gpsOff and leaves the first slot's name
        // empty.
        Host.location(Double.NaN, 0);
        // A different SSID hides the connection section. Stored version 100 and notification id 9
        // leave the update icon hidden.
        Host.wifi("Other", "00:11:22:33:44:55");
        returning("9", 100);
        MainActivity main = Host.start(MainActivity.class);
        assertEquals(View.VISIBLE, shown(main, R.id.gpsOff));
        assertEquals("", text(main.findViewById(R.id.hotspotOne).findViewById(R.id.hotspotName)));
        assertEquals(View.GONE, shown(main, R.id.connectionStatus));
        assertEquals(View.GONE, shown(main, R.id.updateIcon));

        // location on but no fix comes: the failure message after 30 s
        Host.location(Host.LAT, Host.LNG);
        LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // Clearing both cached locations means the refresh has to wait for an update that never
        // comes.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        main.refreshNearbyList(null);
        Host.settle();
        // Right after the refresh, neither the off message nor the failure message shows.
        assertEquals(View.GONE, shown(main, R.id.gpsOff));
        assertEquals(View.GONE, shown(main, R.id.gpsFail));
        // 31 seconds passes the 30 second wait, so the failure message appears and the loading
        // indicator hides.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(View.VISIBLE, shown(main, R.id.gpsFail));
        assertEquals(View.GONE, shown(main, R.id.loadingNearby));
    }

    @Test
    public void refreshesAfterADenialAndTimesOutAfterAPause() throws Exception {
        Host.device();
        returning("9", 100);
        // The controller is kept so the activity can be paused and resumed later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        Host.settle();
        Application app = RuntimeEnvironment.getApplication();
        String fine = Manifest.permission.ACCESS_FINE_LOCATION;
        // location refused once, then allowed: the next refresh lists the new place
        shadowOf(app).denyPermissions(fine);
        main.refreshNearbyList(null);
        // Dexter asks for the permission in its own activity; the denial is delivered to it by
        // hand.
        DexterActivity ask = Robolectric.buildActivity(DexterActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ask.onRequestPermissionsResult(0, new String[] {fine}, new int[] {PackageManager.PERMISSION_DENIED});
        Host.settle();
        assertEquals("Location Access Permission denied.", ShadowToast.getTextOfLatestToast());
        shadowOf(app).grantPermissions(fine);
        // After the grant, the new position near Tampines changes the first slot.
        Host.location(1.3526, 103.9447);
        main.refreshNearbyList(null);
        Host.settle();
        assertEquals("Tampines Mall (Shopping Mall)", text(main.findViewById(R.id.hotspotOne).findViewById(R.id.hotspotName)));
        // one place near: a tap on the emptied second slot finds no click to run
        assertFalse(main.findViewById(R.id.hotspotTwo).performClick());

        // paused and resumed while no fix comes: the failure message after 30 s all the same
        LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        main.refreshNearbyList(null);
        Host.settle();
        // The pause and resume happen during the wait; the 30 second timeout still fires
        // afterwards.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(View.VISIBLE, shown(main, R.id.gpsFail));
        assertEquals(View.GONE, shown(main, R.id.loadingNearby));

        // Wi-Fi gone, then the home button checks the network again (as a resume a minute on
        // does): its section hides
        assertEquals(View.VISIBLE, shown(main, R.id.connectionStatus));
        Host.wifi(null, null);
        // homeBtn checks the network again, so losing Wi-Fi hides the connection section.
        main.homeBtn(null);
        assertEquals(View.GONE, shown(main, R.id.connectionStatus));
    }
}
