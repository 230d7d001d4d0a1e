/*
 * Shows a plain string array in a drop-down, where the first string acts as the prompt. getItem
 * returns the array entry at the same position, and getView draws entry 0 as hint text over an
 * empty value and the other entries as normal text.
 */
package com.cyvoria.idawirelesssg.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvoria.idawirelesssg.R;

public class StringDropDownAdapter extends BaseAdapter {

    private String[] stringList;
    private LayoutInflater inflater;

    public StringDropDownAdapter(Context context, String[] stringList) {
        this.stringList = stringList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return stringList.length;
    }

    @Override
    public String getItem(int position) {
        return stringList[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        String name = getItem(position);

        if (vi == null) {
            vi = inflater.inflate(R.layout.item_textview, parent, false);
        }

        if (position == 0) {
            TextView text = (TextView) vi.findViewById(R.id.text1);
            text.setTextSize(16);
            // Cleared so the first entry shows as a hint; text left on a recycled row would
            // otherwise hide it.
            text.setText("");
            text.setHint(name);
        } else {
            ((TextView) vi.findViewById(R.id.text1)).setText(name);
        }

        return vi;
    }
}
