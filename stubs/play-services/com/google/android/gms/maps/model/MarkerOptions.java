package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services, which is not served and needs the Play services app on a
 * device. The title, icon and position of a marker to add.
 */
public class MarkerOptions {
    String title;
    BitmapDescriptor icon;
    LatLng position;

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }
}
