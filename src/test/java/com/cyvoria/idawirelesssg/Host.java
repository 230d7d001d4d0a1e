package com.cyvoria.idawirelesssg;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvoria.idawirelesssg.network.OkHttp;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.DexterActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The host's part for the launcher and the tests: the stand-in server, the device (location,
 * Wi-Fi, SIM, device id, permissions, ping), the activities the app starts, and waiting until the
 * main looper and the background work have settled.
 */
public final class Host {
    public static final String BSSID = "00:1a:2b:3c:4d:10";
    /** Singapore, near the first bundled hotspots. */
    public static final double LAT = 1.3332, LNG = 103.7428;

    private static final Deque<Intent> started = new ArrayDeque<>();

    private Host() {
    }

    /** The stand-in server's address: the one ida.server names, or one started here on a free port. */
    public static String server() {
        if (System.getProperty("ida.server") == null) {
            try {
                int port = stubs.StubServer.start(0).getAddress().getPort();
                System.setProperty("ida.server", "http://127.0.0.1:" + port);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return System.getProperty("ida.server");
    }

    /** What the stand-in answers at a path, e.g. "/sms". */
    public static String get(String path) {
        try (InputStream in = new URL(server() + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A phone in Singapore allowing what the app asks: permissions granted, location on at LAT/LNG,
     * Wi-Fi on and connected to the app's SSID at BSSID, a ready local SIM with a device id.
     */
    public static void device() {
        server();
        started.clear();
        Application app = RuntimeEnvironment.getApplication();
        dexter(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        location(LAT, LNG);
        wifi(app.getString(R.string.wireless_sg), BSSID);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSimCountryIso("sg");
        shadowOf(tm).setDeviceId("356938035643809");
        shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        ping();
        retrofitOnMainThread();
    }

    /**
     * Retrofit delivers callbacks on the main thread when it runs on Android ("Dalvik"), and on
     * OkHttp's threads under a plain JVM: its platform is made Android's as on a device.
     */
    private static void retrofitOnMainThread() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /**
     * Dexter keeps its instance (with the first test's application and request state) in a static
     * field that outlives that test: later tests' requests would go to the old application, where
     * nothing answers them. Each test starts from a new instance on its own application.
     */
    private static void dexter(Application app) {
        try {
            Field instance = Dexter.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Dexter.initialize(app);
    }

    /** Location on (both providers) with a last known fix, or off when lat is NaN. */
    public static void location(double lat, double lng) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        boolean on = !Double.isNaN(lat);
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            shadowOf(lm).setProviderEnabled(provider, on);
            Location fix = new Location(provider);
            fix.setLatitude(lat);
            fix.setLongitude(lng);
            fix.setTime(System.currentTimeMillis());
            shadowOf(lm).setLastKnownLocation(provider, on ? fix : null);
        }
    }

    /** Wi-Fi on and connected to ssid at bssid, or off and disconnected when ssid is null. */
    public static void wifi(String ssid, String bssid) {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        wm.setWifiEnabled(ssid != null);
        WifiInfo info = ShadowWifiInfo.newInstance();
        if (ssid != null) {
            shadowOf(info).setSSID(ssid);
            shadowOf(info).setBSSID(bssid);
            shadowOf(info).setRssi(-55);
        }
        shadowOf(wm).setConnectionInfo(info);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(ssid != null ? NetworkInfo.DetailedState.CONNECTED
                        : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                ssid != null ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        if (ssid != null) {
            shadowOf(cm).setActiveNetworkInfo(wifi);
        }
    }

    /** The device's /system/bin/ping, which this host lacks: the stand-in in stubs/device. */
    private static void ping() {
        Path ping = Paths.get("/system/bin/ping");
        if (!Files.exists(ping)) {
            try {
                Files.createDirectories(ping.getParent());
                Files.copy(Paths.get("stubs/device/ping"), ping, StandardCopyOption.REPLACE_EXISTING);
                ping.toFile().setExecutable(true, false);
            } catch (IOException e) {
                System.err.println("no /system/bin/ping: " + e);
            }
        }
    }

    /** Starts an activity as the system does, then lets it settle. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    public static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Opens the next activity the app started (not counting permission requests), or null. */
    @SuppressWarnings("unchecked")
    public static Activity follow() {
        settle();
        Intent intent = started.poll();
        if (intent == null) {
            return null;
        }
        try {
            return start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next activity intent the app started, without opening it, or null. */
    public static Intent nextStarted() {
        settle();
        return started.poll();
    }

    /**
     * Runs the main looper until it and the background work (AsyncTasks, OkHttp calls) have been
     * idle for a while, answering each permission request as a user who allows it.
     */
    public static void settle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 30000;
        for (int quiet = 0; quiet < 10 && System.currentTimeMillis() < end; ) {
            main.idle();
            boolean busy = answerPermissions() || pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()
                    || OkHttp.getInstance().dispatcher().runningCallsCount() > 0 || !main.isIdle();
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static boolean answerPermissions() {
        boolean answered = false;
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && DexterActivity.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildActivity(DexterActivity.class, intent).setup();
                answered = true;
            } else {
                started.add(intent);
            }
        }
        return answered;
    }

    /** The shown dialog on top, or null. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The texts of the visible views under root, one a line. */
    public static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Toast.makeText as the platform has it for apps targeting below Android 11: the toast holds
     * its text view (android.R.id.message), which Robolectric's shadow leaves out. Named in
     * robolectric.properties.
     */
    @Implements(Toast.class)
    public static class TextToast extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            Toast toast = ShadowToast.makeText(context, text, duration);
            if (context.getApplicationInfo().targetSdkVersion < android.os.Build.VERSION_CODES.R) {
                TextView view = new TextView(context);
                view.setId(android.R.id.message);
                view.setText(text);
                toast.setView(view);
            }
            return toast;
        }
    }
}
