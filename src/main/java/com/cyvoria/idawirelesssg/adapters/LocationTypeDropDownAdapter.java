/*
 * Feeds a drop-down of location types with a prompt row in front of the given list. Position 0 is
 * the prompt, shown as hint text over an empty value, and position n shows list entry n-1, so the
 * count is one more than the list size.
 */
package com.cyvoria.idawirelesssg.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvoria.idawirelesssg.R;

import java.util.List;

public class LocationTypeDropDownAdapter extends BaseAdapter {

    private List<String> locList;
    private LayoutInflater inflater;

    public LocationTypeDropDownAdapter(Context context, List<String> locList) {
        this.locList = locList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return locList.size() + 1;
    }

    @Override
    public String getItem(int position) {
        // With a list of two types the count is 3, and position 2 returns the second type.
        return (position == 0) ? "Location Type" : locList.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        String loc = getItem(position);

        if (vi == null) {
            vi = inflater.inflate(R.layout.item_textview, parent, false);
        }

        if (position == 0) {
            TextView text = (TextView) vi.findViewById(R.id.text1);
            text.setTextSize(16);
            // The text is emptied so the prompt appears as a hint, which a TextView draws only
            // while its text is empty.
            text.setText("");
            text.setHint(loc);
        } else {
            ((TextView) vi.findViewById(R.id.text1)).setText(loc);
        }

        return vi;
    }

}
