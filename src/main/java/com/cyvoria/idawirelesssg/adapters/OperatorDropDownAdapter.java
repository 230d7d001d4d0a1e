/*
 * Fills a drop-down of operators from OperatorDetails.OPERATOR with a fixed prompt at position 0.
 * Each later position n shows the name in column 0 of table row n-1, and the prompt is drawn as
 * hint text over an empty value.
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

public class OperatorDropDownAdapter extends BaseAdapter {
    private Object[][] operatorList;
    private LayoutInflater inflater;

    public OperatorDropDownAdapter(Context context) {
        operatorList = OperatorDetails.OPERATOR;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return operatorList.length;
    }

    @Override
    public String getItem(int position) {
        // E.g. position 1 gives the name in row 0 of the table and position 3 the name in row 2.
        return (position == 0) ? "Wireless@SG Provider" : (String) operatorList[position - 1][0];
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
            // Emptying the text lets the prompt show as a hint; other rows set real text, which
            // hides any hint left on a recycled view.
            text.setText("");
            text.setHint(name);
        } else {
            ((TextView) vi.findViewById(R.id.text1)).setText(name);
        }

        return vi;
    }
}
