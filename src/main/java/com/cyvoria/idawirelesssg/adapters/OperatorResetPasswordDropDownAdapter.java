/*
 * Fills the reset-password operator drop-down from OPERATOR_RESET_PASS, with a prompt at position
 * 0 followed by one row per table row, so the count is the table length plus one. Column 0 of each
 * table row is the name shown, and column 1 is returned by getItemSite for the chosen position.
 */
package com.cyvoria.idawirelesssg.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvoria.idawirelesssg.R;
import com.cyvoria.idawirelesssg.constants.OperatorDetails;

public class OperatorResetPasswordDropDownAdapter extends BaseAdapter {
    private Object[][] operatorList;
    private LayoutInflater inflater;

    public OperatorResetPasswordDropDownAdapter(Context context) {
        operatorList = OperatorDetails.OPERATOR_RESET_PASS;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return operatorList.length + 1;
    }

    @Override
    public String getItem(int position) {
        return (position == 0) ? "Wireless@SG Provider" : (String) operatorList[position - 1][0];
    }

    public String getItemSite(int position) {
        // Callers must pass a position of 1 or more; position 0 is the prompt and maps to no table
        // row, so it would index -1. E.g. position 2 reads row 1.
        return (String) operatorList[position - 1][1];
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
            text.setText("");
            text.setHint(name);
        } else {
            ((TextView) vi.findViewById(R.id.text1)).setText(name);
        }

        return vi;
    }
}
