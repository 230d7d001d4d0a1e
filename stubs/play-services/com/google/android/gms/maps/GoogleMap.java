/*
 * Unlike the Play services map, which draws markers at their positions over map tiles, this stub
 * lists each marker as a text view with its title in the fragment's layout, and icons and
 * positions have no effect.
 */
package com.google.android.gms.maps;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Stand-in for Google Play services, which is not served and needs the Play services app on a
 * device. Keeps the markers added to it, each shown as a plain view with its title in the map's
 * layout; tapping one calls the marker-click listener (or shows its info window), and tapping an
 * info window calls the info-window-click listener.
 */
public class GoogleMap implements Marker.Host {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private ViewGroup view;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private View infoWindow;
    private CameraUpdate camera;

    void setView(ViewGroup view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        TextView markerView = new TextView(view.getContext());
        final Marker marker = new Marker(this, options, markerView);
        markerView.setText(marker.getTitle());
        markerView.setPadding(8, 8, 8, 8);
        markerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                    marker.showInfoWindow();
                }
            }
        });
        view.addView(markerView);
        return marker;
    }

    @Override
    public void showInfoWindow(final Marker marker) {
        if (infoWindow != null) {
            view.removeView(infoWindow);
        }
        infoWindow = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
        if (infoWindow == null && infoWindowAdapter != null) {
            infoWindow = infoWindowAdapter.getInfoContents(marker);
        }
        if (infoWindow == null) {
            TextView title = new TextView(view.getContext());
            title.setText(marker.getTitle());
            infoWindow = title;
        }
        infoWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoWindowClickListener != null) {
                    infoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        view.addView(infoWindow, view.indexOfChild(marker.getView()) + 1);
    }

    @Override
    public void remove(Marker marker) {
        view.removeView(marker.getView());
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /**
     * The real map moves its camera; here the update is only stored and nothing else reads it.
     */
    public void animateCamera(CameraUpdate update) {
        camera = update;
    }
}
