/*
 * Gets the device location for the activity held as context and hands each fix to that activity's
 * locationUpdated method. initGoogleServices uses a fused Play services client for a single
 * balanced-power fix. initAndroidServices uses LocationManager and tries the network provider,
 * then GPS, then a last known fix. Both routes first ask for ACCESS_FINE_LOCATION through Dexter
 * and finish the activity if it is denied. Fixes from both routes arrive in onLocationChanged,
 * which casts the context to MainActivity, NearbyOfflineActivity or else NearbyOnlineActivity.
 */
package com.cyvoria.idawirelesssg.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.cyvoria.idawirelesssg.R;
import com.cyvoria.idawirelesssg.activities.MainActivity;
import com.cyvoria.idawirelesssg.activities.NearbyOfflineActivity;
import com.cyvoria.idawirelesssg.activities.NearbyOnlineActivity;
import com.cyvoria.idawirelesssg.services.ServiceUtils;

public class ConnectionUtils implements LocationListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        android.location.LocationListener {

    /**
     * Must be an Activity, since permission denial, the finishing check and result delivery all
     * cast it.
     */
    private Context context;
    /**
     * locClient and locRequest are set only by initGoogleServices, and requestLocation
     * dereferences them, so it must not run before that method.
     */
    private GoogleApiClient locClient;
    private LocationRequest locRequest;
    /**
     * Set only by initAndroidServices, which requestAndroidLocation relies on; onLocationChanged
     * checks it for null because the fused route leaves it unset.
     */
    private LocationManager lm;

    public ConnectionUtils(Context context) {
        this.context = context;
    }

    public void initGoogleServices() {

        locRequest = LocationRequest.create();
        locRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        // Only one update is asked for, and onLocationChanged disconnects the client once it
        // arrives.
        locRequest.setNumUpdates(1);

        locClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        // The client is not connected yet, so this first pass only calls connect(); onConnected
        // then calls requestLocation again to make the real request.
        requestLocation();
    }

    public void initAndroidServices() {
        lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        requestAndroidLocation();
    }

    /**
     * Once permission is granted, one source is chosen in order: the network provider, then GPS,
     * then a one-off last known location. Updates use zero minimum time and distance, so fixes
     * arrive as often as the provider sends them.
     */
    public void requestAndroidLocation() {
        Dexter.checkPermission(
                new PermissionListener() {
                    @SuppressWarnings("MissingPermission")
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        TelephonyManager telephonyManager = ((TelephonyManager)
                                context.getSystemService(Context.TELEPHONY_SERVICE));

                        // An unknown network type with no other connection (such as Wi-Fi) is
                        // treated as having no data network. In that case the GPS provider is
                        // tried instead of the network provider.
                        boolean isDataNetworkAvailable = telephonyManager.getNetworkType() != TelephonyManager.NETWORK_TYPE_UNKNOWN
                                || ServiceUtils.checkConnection(context, true);

                        // The network provider needs both a data network and the provider enabled;
                        // if either is missing, GPS is tried next.
                        if(isDataNetworkAvailable && lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                            lm.requestLocationUpdates(
                                    LocationManager.NETWORK_PROVIDER,
                                    0,
                                    0,
                                    ConnectionUtils.this
                            );
                        }
                        else if(lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            lm.requestLocationUpdates(
                                    LocationManager.GPS_PROVIDER,
                                    0,
                                    0,
                                    ConnectionUtils.this
                            );
                        }
                        else {
                            // With neither provider enabled, the best enabled provider for fine
                            // accuracy supplies a last known location, delivered once with no
                            // updates after it.
                            Criteria criteria = new Criteria();
                            criteria.setAccuracy(Criteria.ACCURACY_FINE);
                            String provider = lm.getBestProvider(criteria, true);
                            Toast.makeText(
                                    context,
                                    context.getString(R.string.showing_nearby_last_known),
                                    Toast.LENGTH_SHORT
                            ).show();

                            // Same dispatch as in onLocationChanged, but with the last known fix
                            // and without the finishing check.
                            if(context instanceof MainActivity) {
                                ((MainActivity) context).locationUpdated(lm.getLastKnownLocation(provider));
                            }
                            else if(context instanceof NearbyOfflineActivity) {
                                ((NearbyOfflineActivity) context).locationUpdated(lm.getLastKnownLocation(provider));
                            }
                            else {
                                ((NearbyOnlineActivity) context).locationUpdated(lm.getLastKnownLocation(provider));
                            }
                        }
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        Toast.makeText(context, "Location Access Permission denied.", Toast.LENGTH_SHORT).show();
                        ((Activity) context).finish();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // The request goes on without showing a rationale first.
                        token.continuePermissionRequest();
                    }
                }, Manifest.permission.ACCESS_FINE_LOCATION
        );
    }

    /**
     * With the client disconnected, a grant only starts connect(); onConnected then calls back
     * here, and with the client now connected the fused request is made with this object as
     * listener.
     */
    public void requestLocation() {
        Dexter.checkPermission(
                new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        if(locClient.isConnected()) {
                            LocationServices.FusedLocationApi.requestLocationUpdates(locClient, locRequest, ConnectionUtils.this);
                        }
                        else {
                            locClient.connect();
                        }
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        Toast.makeText(context, "Location Access Permission denied.", Toast.LENGTH_SHORT).show();
                        ((Activity) context).finish();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }, Manifest.permission.ACCESS_FINE_LOCATION
        );
    }

    @Override
    public void onConnected(Bundle bundle) {
        // This second pass checks the permission again before making the fused request.
        requestLocation();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Only a toast is shown; no retry or switch to the LocationManager route happens here.
        Toast.makeText(context, "Play Service connection failed", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onConnectionSuspended(int i) {
        Toast.makeText(context, "Play Service connection suspended", Toast.LENGTH_SHORT).show();
    }

    /**
     * Receives fixes from both routes and passes each one to the host activity unless it is
     * finishing.
     */
    @Override
    public void onLocationChanged(Location location) {
        // The fused request asks for one fix, so its client is done with once that arrives.
        if(locClient != null) {
            locClient.disconnect();
        }
        // The framework updates run on without end, so a closed screen removes them here.
        if(((Activity) context).isFinishing()) {
            if(lm != null) {
                lm.removeUpdates(this);
            }
            return;
        }
        // Any context that is neither MainActivity nor NearbyOfflineActivity is cast to
        // NearbyOnlineActivity, so any other type throws ClassCastException.
        if(context instanceof MainActivity) {
            ((MainActivity) context).locationUpdated(location);
        }
        else if(context instanceof NearbyOfflineActivity) {
            ((NearbyOfflineActivity) context).locationUpdated(location);
        }
        else {
            ((NearbyOnlineActivity) context).locationUpdated(location);
        }
    }

    /**
     * These three provider callbacks are required by android.location.LocationListener and do
     * nothing here.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
