/*
 * Builds the contents of a Google Map marker's info window from groups of hotspots that share a
 * location. Each inner list is one group, named by its first hotspot's location name;
 * getInfoContents finds the group whose name equals the marker title and shows that name, a
 * hotspot count when the group holds more than one, and the first hotspot's rating. Returning null
 * from getInfoWindow makes the map draw its default frame around these contents.
 */
package com.cyvoria.idawirelesssg.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.cyvoria.idawirelesssg.R;
import com.cyvoria.idawirelesssg.objects.Hotspot;
import com.cyvoria.idawirelesssg.utils.RatingUtil;

import java.util.List;

public class GMapInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
    private List<List<Hotspot>> list;
    private Context context;
    private LayoutInflater inflater;

    public GMapInfoWindowAdapter(Context context, List<List<Hotspot>> list) {
        this.list = list;
        this.context = context;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getInfoContents(Marker marker) {
        View vi = inflater.inflate(R.layout.item_map_info_window, null, false);
        List<Hotspot> hotspotList = null;

        for (int i = 0; i < list.size(); i++) {
            // Each group must be non-empty, since get(0) is read for the match, and the first
            // group whose name matches the title wins.
            if (list.get(i).get(0).getLocName().equals(marker.getTitle())) {
                hotspotList = list.get(i);
                break;
            }
        }

        // With no matching group the marker is labelled as the current location, with no count or
        // rating added.
        if (hotspotList != null) {
            ((TextView) vi.findViewById(R.id.title)).setText(hotspotList.get(0).getLocName());

            if (hotspotList.size() > 1) {
                ((TextView) vi.findViewById(R.id.numHotspots)).setText(String.format(context.getString(R.string.hotspots_available_here), hotspotList.size()));
            } else {
                ((TextView) vi.findViewById(R.id.numHotspots)).setVisibility(View.GONE);
            }

            ((ViewGroup) vi.findViewById(R.id.rating)).addView(RatingUtil.getSmallRatingView(inflater, hotspotList.get(0).getRating()));
        } else {
            ((TextView) vi.findViewById(R.id.title)).setText(context.getString(R.string.current_location));
        }

        return vi;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }
}
