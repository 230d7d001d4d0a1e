/*
 * Shows the current Wi-Fi connection's SSID, its BSSID and a five-step signal label, and lets the
 * user rate the connected hotspot from one to five stars. A rating first asks Dexter for
 * READ_PHONE_STATE. A background task then finds the hotspot id for the stored BSSID in HotspotDB
 * and sends the rating through Service. On a successful status the rating view is disabled.
 * macAddress is set, and the rating callbacks are installed, only when Wi-Fi is connected in
 * onCreate.
 */
package com.cyvoria.idawirelesssg.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.cyvoria.idawirelesssg.R;
import com.cyvoria.idawirelesssg.db.HotspotDB;
import com.cyvoria.idawirelesssg.interfaces.RatingInterface;
import com.cyvoria.idawirelesssg.services.Service;
import com.cyvoria.idawirelesssg.services.ServiceUtils;
import com.cyvoria.idawirelesssg.utils.DialogUtils;
import com.cyvoria.idawirelesssg.utils.RatingUtil;

import org.json.JSONObject;

public class ConnectionStatusActivity extends BaseActivity {

    private Context context;
    /**
     * BSSID of the connected access point with quotes removed; the rating task reads it to look up
     * the hotspot id.
     */
    private String macAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connection_status);
        context = this;
        setHeaderTitle(getString(R.string.connection_status));

        final ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetwork = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // When Wi-Fi is not connected, only the noInternet view is shown and no star can send a
        // rating.
        if (wifiNetwork.isConnected()) {
            ((TextView) findViewById(R.id.status)).setText(getString(R.string.connected));
            final WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // Any double quotes are stripped before the value is displayed and used for the
            // database lookup.
            macAddress = wifiInfo.getBSSID().replace("\"","");
            ((TextView) findViewById(R.id.hotspot)).setText(wifiInfo.getSSID());
            ((TextView) findViewById(R.id.macAdress)).setText(macAddress);

            // calculateSignalLevel maps the RSSI onto levels 0 to 4 because five levels are asked
            // for. Level 4 reads excellent, and level 0 reads bad and also raises a weak-signal
            // dialog.
            int level = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5);
           if(level == 0){
               ((TextView) findViewById(R.id.networkSignal)).setText(getString(R.string.bad));
                DialogUtils.getErrorDialog(context, getString(R.string.weak_signal),
                        context.getString(R.string.connection_status)).show();
           } else if(level == 1){
               ((TextView) findViewById(R.id.networkSignal)).setText(getString(R.string.poor));
           } else if(level == 2){
               ((TextView) findViewById(R.id.networkSignal)).setText(getString(R.string.medium));
           } else if(level == 3){
               ((TextView) findViewById(R.id.networkSignal)).setText(getString(R.string.good));
           } else if(level == 4){
               ((TextView) findViewById(R.id.networkSignal)).setText(getString(R.string.excellent));
           }

            // Final so the anonymous star callbacks can pass it to rateConnection.
            final View rate = findViewById(R.id.rate);

            // Each star callback forwards its own count, 1 to 5, to rateConnection.
            RatingUtil.init(rate, new RatingInterface() {
                @Override
                public void rateTwoStar() {
                    rateConnection(rate, 2);
                }

                @Override
                public void rateThreeStar() {
                    rateConnection(rate, 3);
                }

                @Override
                public void rateOneStar() {
                    rateConnection(rate, 1);
                }

                @Override
                public void rateFourStar() {
                    rateConnection(rate, 4);
                }

                @Override
                public void rateFiveStar() {
                    rateConnection(rate, 5);
                }
            });
        } else {
            findViewById(R.id.noInternet).setVisibility(View.VISIBLE);
        }

    }

    /**
     * Sends nothing until READ_PHONE_STATE is granted. Denial shows a toast only, and when a
     * rationale is due the request simply continues without showing one.
     */
    private void rateConnection(View rate, final int star) {
        Dexter.checkPermission(new PermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
                // The progress dialog covers the lookup and request and is dismissed first in
                // onPostExecute, whatever the result.
                final Dialog d = DialogUtils.getProgressBar(context);
                d.show();
                new AsyncTask<Void, Void, JSONObject>() {
                    @Override
                    protected JSONObject doInBackground(Void... params) {
                        // Runs off the UI thread, since both the database lookup and the network
                        // call block. The two empty strings fill the last two hotspotRating
                        // arguments.
                        String hotspotId = new HotspotDB(context).getHotspotId(macAddress);
                        return Service.hotspotRating(context, hotspotId, star, "", "");
                    }

                    @Override
                    protected void onPostExecute(JSONObject jo) {
                        d.dismiss();
                        // The widget is disabled and the toast shown only when parseApiStatus
                        // reports success; otherwise the stars stay active for another try.
                        if(ServiceUtils.parseApiStatus(context, jo, false)){
                            RatingUtil.disableRate(rate);
                            Toast.makeText(context, getString(R.string.rating_success), Toast.LENGTH_SHORT).show();
                        }
                    }
                }.execute();
            }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {
                Toast.makeText(context, "Permission denied.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                token.continuePermissionRequest();
            }
        }, Manifest.permission.READ_PHONE_STATE);
    }
}
