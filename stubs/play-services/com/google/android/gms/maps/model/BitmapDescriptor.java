package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services, which is not served and needs the Play services app on a
 * device. A marker icon, kept as its drawable resource.
 */
public class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
