/*
 * Adapts the two-column COUNTRY_CODE_LIST for a drop-down. Column 0 is the text shown in each row
 * and returned by getItem, and column 1 is returned by getShowText. Row 0 is shown as a hint
 * rather than as text, so it acts as a placeholder.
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

public class CountryCodeAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private String[][] codeList = ListConstants.COUNTRY_CODE_LIST;
	
	public CountryCodeAdapter(Context context) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return codeList.length;
	}

	@Override
	public String getItem(int position) {
		return codeList[position][0];
	}

	public String getShowText(int position) {
		return codeList[position][1];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View vi = convertView;
		
		if(vi == null) {
			vi = inflater.inflate(R.layout.item_textview, parent, false);
		}
		
		TextView text = (TextView) vi.findViewById(R.id.text1);
		// The first entry's text is cleared and its value set as a hint at size 16, so it reads as
		// placeholder text.
		if(position == 0){
		    text.setTextSize(16);
            text.setText("");
            text.setHint(getItem(position));
        }else {
            ((TextView) vi.findViewById(R.id.text1)).setText(getItem(position));
        }
		return vi;
	}
}
