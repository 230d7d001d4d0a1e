package com.google.android.gms.maps.model;

import android.view.View;

/**
 * Stand-in for Google Play services, which is not served and needs the Play services app on a
 * device. A marker shown on the map as a plain view with its title; the map behind it is told
 * when its info window is to be shown and when it is removed.
 */
public class Marker {
    public interface Host {
        void showInfoWindow(Marker marker);

        void remove(Marker marker);
    }

    private final Host host;
    private final MarkerOptions options;
    private final View view;

    public Marker(Host host, MarkerOptions options, View view) {
        this.host = host;
        this.options = options;
        this.view = view;
    }

    public String getTitle() {
        return options.title;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public View getView() {
        return view;
    }

    public void showInfoWindow() {
        host.showInfoWindow(this);
    }

    public void remove() {
        host.remove(this);
    }
}
