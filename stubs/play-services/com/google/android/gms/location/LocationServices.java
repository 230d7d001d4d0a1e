package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Google Play services, which is not served and needs the Play services app on a
 * device. The fused location API hands on to the platform LocationManager: the last known fix of
 * an enabled provider, then that provider's updates, until the request's number of updates is
 * reached.
 */
public class LocationServices {
    public static final Object API = new Object();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    public static class FusedLocationProviderApi {
        @SuppressLint("MissingPermission")
        public void requestLocationUpdates(GoogleApiClient client, final LocationRequest request,
                                           final LocationListener listener) {
            final LocationManager lm = (LocationManager) client.getContext()
                    .getSystemService(Context.LOCATION_SERVICE);
            android.location.LocationListener forward = new android.location.LocationListener() {
                private int delivered;

                @Override
                public void onLocationChanged(Location location) {
                    if (delivered < request.numUpdates) {
                        delivered++;
                        listener.onLocationChanged(location);
                    }
                    if (delivered >= request.numUpdates) {
                        lm.removeUpdates(this);
                    }
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            for (String provider : lm.getProviders(true)) {
                Location last = lm.getLastKnownLocation(provider);
                if (last != null) {
                    forward.onLocationChanged(last);
                    if (request.numUpdates <= 1) {
                        return;
                    }
                }
                lm.requestLocationUpdates(provider, 0, 0, forward, Looper.getMainLooper());
            }
        }
    }
}
