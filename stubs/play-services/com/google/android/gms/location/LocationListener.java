package com.google.android.gms.location;

import android.location.Location;

/**
 * Stand-in for Google Play services, which is not served and needs the Play services app on a
 * device. The fused provider's listener.
 */
public interface LocationListener {
    void onLocationChanged(Location location);
}
