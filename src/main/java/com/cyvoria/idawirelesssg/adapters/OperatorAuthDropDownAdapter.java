/*
 * Lists the entries of DOMAIN_LIST in a drop-down, one row per table row with no extra prompt row.
 * Column 0 is the text shown and returned by getItem, and column 1 is read through
 * getDisplayDomain. Row 0 is drawn in grey and the other rows are reset to a fixed dark colour.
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

public class OperatorAuthDropDownAdapter extends BaseAdapter {
    private Object[][] operatorList;
    private LayoutInflater inflater;
    /**
     * Kept to look up the grey colour resource for row 0 in getView.
     */
    Context context;


    public OperatorAuthDropDownAdapter(Context context) {
        this.context = context;
        this.operatorList = ListConstants.DOMAIN_LIST;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return operatorList.length;
    }

    @Override
    public String getItem(int position) {
        return (String) operatorList[position][0];
    }

    public String getDisplayDomain(int position) {
        return (String) operatorList[position][1];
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

        TextView text = (TextView) vi.findViewById(R.id.text1);
        // Unlike the other drop-downs, row 0 here keeps real text and is only coloured grey, so
        // getItem(0) returns a table value like any other row.
        if (position == 0) {
            text.setTextColor(context.getResources().getColor(R.color.grey));
        } else {
            // the colour of item_textview, for a recycled row 0
            text.setTextColor(0xFF333333);
        }
        text.setText(name);
        text.setTextSize(16);


        return vi;
    }
}
