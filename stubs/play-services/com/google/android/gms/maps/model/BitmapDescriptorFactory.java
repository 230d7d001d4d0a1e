package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services, which is not served and needs the Play services app on a
 * device. Makes marker icons from drawable resources.
 */
public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
