/*
 * Supplies a spinner of nationalities from the shared NATIONALITY_LIST table, where each row holds
 * a display label in column 0 and a value in column 1. getView shows the label, with row 0 drawn
 * as hint text, and callers read the chosen row's value through getSelectedItem rather than
 * getItem.
 */
package com.cyvoria.idawirelesssg.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvoria.idawirelesssg.R;
import com.cyvoria.idawirelesssg.constants.ListConstants;

public class NationalityAdapter extends BaseAdapter {
    private String[][] nationalityList;
    private LayoutInflater inflater;

    public NationalityAdapter(Context context, int domain) {
        nationalityList = ListConstants.NATIONALITY_LIST;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return nationalityList.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    public String getSelectedItem(int position) {
        // Returns column 1 of the row, the value kept for a position, while getView shows column
        // 0.
        return nationalityList[position][1];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        if (vi == null) {
            vi = inflater.inflate(R.layout.item_textview, parent, false);
        }

        if (position == 0) {
            TextView text = (TextView) vi.findViewById(R.id.text1);
            text.setTextSize(16);
            // Row 0's label is shown as a hint by emptying the text, so it reads as a prompt
            // rather than a choice.
            text.setText("");
            text.setHint(nationalityList[position][0]);
        } else {
            ((TextView) vi.findViewById(R.id.text1)).setText(nationalityList[position][0]);
        }

        return vi;
    }
}
