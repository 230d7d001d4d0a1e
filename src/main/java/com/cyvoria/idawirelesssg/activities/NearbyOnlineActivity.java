/*
 * Shows the device position and nearby hotspots on a map, but starts location listeners only when
 * GPS or network positioning is enabled; otherwise it shows an error dialog that closes the
 * screen. Each locationUpdated call moves the camera, replaces the position marker and replots one
 * marker per hotspot group read from HotspotDB. It then binds the info windows and their click
 * handler to those same groups. Tapping a window for a single hotspot opens HotspotDetail, while a
 * larger group opens an in-screen list that the back button and back key close before leaving the
 * screen.
 */
package com.cyvoria.idawirelesssg.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.cyvoria.idawirelesssg.R;
import com.cyvoria.idawirelesssg.adapters.GMapInfoWindowAdapter;
import com.cyvoria.idawirelesssg.adapters.HotspotAdapter;
import com.cyvoria.idawirelesssg.constants.OperatorDetails;
import com.cyvoria.idawirelesssg.db.HotspotDB;
import com.cyvoria.idawirelesssg.interfaces.LocationUpdateInterface;
import com.cyvoria.idawirelesssg.objects.Hotspot;
import com.cyvoria.idawirelesssg.services.ServiceUtils;
import com.cyvoria.idawirelesssg.utils.ConnectionUtils;
import com.cyvoria.idawirelesssg.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class NearbyOnlineActivity extends BaseActivity implements LocationUpdateInterface {

    private Context context;
    /**
     * Zoom level, not a distance, passed to CameraUpdateFactory.newLatLngZoom in animateMapTo.
     */
    private static final int CAMERA_RANGE = 15;
    /**
     * Kept so plotCurrentLocation can remove the previous position marker before adding the new
     * one, leaving at most one on the map.
     */
    private Marker currentLocation;
    /**
     * Filled on the UI thread by plotTargetLocation and emptied by plotNearby at the start of the
     * next update.
     */
    private List<Marker> targetMarkers = new ArrayList<Marker>();
    private ListView listView;
    /**
     * True while the hotspot list overlay is visible; backBtn and onKeyDown check it to close the
     * overlay instead of the screen.
     */
    private boolean hotspotView;
    private ViewGroup hotspotLayout;
    /**
     * Shown in onCreate and dismissed by locationUpdated, either directly when there is no fix or
     * through plotNearby.
     */
    private Dialog progress;
    /**
     * Assigned only in the provider-enabled branch of onCreate.
     */
    private GoogleMap map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_online);
        setHeaderTitle(getString(R.string.nearby_hotspots));
        logFlurry(getString(R.string.flurry_nearby_online));

        // Kept so the anonymous listeners can reach the activity, which they cast back to Activity
        // or NearbyOnlineActivity.
        context = this;
        hotspotView = false;

        listView = (ListView) findViewById(R.id.listView);
        hotspotLayout = (ViewGroup) findViewById(R.id.hotspotLayout);

        ((TextView)findViewById(R.id.hotspotTopLayout).findViewById(R.id.title)).setText(getString(R.string.hotspots));

        progress = DialogUtils.getProgressBar(context);
        progress.show();

        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // don't start listeners if no provider is enabled
        if(lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
            // Location updates start through ConnectionUtils: initGoogleServices when
            // ServiceUtils.checkConnection(context, true) returns true, initAndroidServices
            // otherwise.
            ConnectionUtils conn = new ConnectionUtils(context);
            if (ServiceUtils.checkConnection(context, true))
                conn.initGoogleServices();
            else
                conn.initAndroidServices();

            map = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
            // Returning true consumes the tap, so the map's default click handling is skipped and
            // only the info window opens.
            map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    marker.showInfoWindow();
                    return true;
                }
            });
        }else{
            // With neither provider enabled, no listeners start, and the dialog's OK button both
            // dismisses it and finishes this activity.
            final Dialog d = DialogUtils.getErrorDialog(context, getString(R.string.loc_disabled_allow), context.getString(R.string.nearby_hotspots));
            d.show();
            d.findViewById(R.id.okBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    d.dismiss();
                    ((Activity)context).finish();
                }
            });
        }
    }

    /**
     * Removes the old position marker, if any, and adds a new one at loc.
     */
    private void plotCurrentLocation(LatLng loc){
        if(currentLocation!=null)
            currentLocation.remove();

        currentLocation = map.addMarker(new MarkerOptions()
        .title(context.getString(R.string.current_location))
        .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_currentlocation))
        .position(loc));
    }

    /**
     * Reads the groups near location from HotspotDB, closing it straight after the read, then
     * redraws one marker per group. Each inner list is drawn at its first hotspot's position and
     * rebound to the info windows.
     */
    private void plotNearby(Location location){
        final List<List<Hotspot>> nearbyList = new ArrayList<List<Hotspot>>();
        HotspotDB db = new HotspotDB(context);
        nearbyList.addAll(db.getNearbyHotspotList(location));
        db.close();

        // The markers of the previous update are removed first, so each place has one marker.
        for(Marker marker : targetMarkers)
            marker.remove();
        targetMarkers.clear();
        for(int i=0 ; i<nearbyList.size(); i++){
            plotTargetLocation(nearbyList.get(i));
        }

        setInfoAdapter(nearbyList);
        progress.dismiss();
    }

    /**
     * The click handler finds the tapped marker's group by comparing the marker title with each
     * group's first location name. The first match wins, so of two groups with the same name, the
     * earlier one is always chosen.
     */
    private void setInfoAdapter(final List<List<Hotspot>> nearbyList){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                map.setInfoWindowAdapter(new GMapInfoWindowAdapter(context, nearbyList));
                map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker marker) {
                        for(int i=0; i<nearbyList.size(); i++){
                            if(nearbyList.get(i).get(0).getLocName().equals(marker.getTitle())){
                                // A single hotspot opens HotspotDetail with its fields as extras.
                                // The rating is cast to int, so a fractional rating is truncated
                                // (4.5 becomes 4), and the operator is upper-cased before the logo
                                // lookup.
                                if(nearbyList.get(i).size()==1){
                                    Hotspot hotspot = nearbyList.get(i).get(0);
                                    Intent intent = new Intent(context, HotspotDetail.class);
                                    intent.putExtra("intent_hotspot_id", hotspot.getHotSpotId());
                                    intent.putExtra("intent_hotspot_rating", (int) hotspot.getRating());
                                    intent.putExtra("intent_hotspot_add", hotspot.getStreetAddress());
                                    intent.putExtra("intent_hotspot_loc_type", hotspot.getLocType());
                                    intent.putExtra("intent_hotspot_name", hotspot.getLocName());
                                    intent.putExtra("intent_hotspot_desc", hotspot.getDescription());
                                    intent.putExtra("intent_hotspot_logo", OperatorDetails.getOperatorLogo(hotspot.getOperator().toUpperCase()));
                                    context.startActivity(intent);
                                    return;
                                }else if(nearbyList.get(i).size()>1){
                                    ((NearbyOnlineActivity)context).inflateHotspots(nearbyList.get(i));
                                    return;
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Public because the info-window listener reaches it through a cast of context; it sets
     * hotspotView so back closes this list first.
     */
    public void inflateHotspots(List<Hotspot> hotspotList){
        hotspotView = true;
        hotspotLayout.setVisibility(View.VISIBLE);
        listView.setAdapter(new HotspotAdapter(context, hotspotList));
    }

    /**
     * The marker's title comes from the group's first hotspot, which is the value
     * onInfoWindowClick matches to find the group again.
     */
    private void plotTargetLocation(final List<Hotspot> hotspotList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                targetMarkers.add(map.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_locationpin))
                        .title(hotspotList.get(0).getLocName())
                        .position(new LatLng(hotspotList.get(0).getLat(), hotspotList.get(0).getLng()))
                ));
            }
        });
    }

    private void animateMapTo(Location loc){
        CameraUpdate camera = CameraUpdateFactory.newLatLngZoom(new LatLng(loc.getLatitude(), loc.getLongitude()), CAMERA_RANGE);
        map.animateCamera(camera);
    }

    @Override
    public void backBtn(View v) {
        // Closes the overlay if it is showing; only when it is hidden does the button fall through
        // to BaseActivity's back handling.
        if(hotspotView){
            hotspotView = false;
            hotspotLayout.setVisibility(View.GONE);
        }else super.backBtn(v);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so the activity stays open while only the overlay
        // closes.
        if (keyCode == KeyEvent.KEYCODE_BACK && hotspotView) {
            hotspotView = false;
            hotspotLayout.setVisibility(View.GONE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void locationUpdated(Location location) {
        // As on the offline screen: with no fix, a message instead of the map update.
        if (location == null) {
            Toast.makeText(context, getString(R.string.unable_to_get_location), Toast.LENGTH_SHORT).show();
            progress.dismiss();
            return;
        }
        // Moves the camera, then redraws the position marker, then the hotspots; plotNearby also
        // dismisses the progress dialog.
        animateMapTo(location);
        plotCurrentLocation(new LatLng(location.getLatitude(), location.getLongitude()));
        plotNearby(location);
    }
}
