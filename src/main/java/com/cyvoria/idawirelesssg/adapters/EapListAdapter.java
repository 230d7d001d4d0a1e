/*
 * Shows EapListConstants.LIST as collapsible rows. The first string of each entry is a heading,
 * and the remaining strings become lines in a hidden layout that a tap on the row shows or hides.
 * For example, an entry of three strings gives a heading and two detail lines.
 */
package com.cyvoria.idawirelesssg.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvoria.idawirelesssg.R;
import com.cyvoria.idawirelesssg.constants.EapListConstants;

public class EapListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private String[][] eapList;
	
	public EapListAdapter(Context context) {
		this.context = context;
		eapList = EapListConstants.LIST;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return eapList.length;
	}

	@Override
	public String[] getItem(int position) {
		return eapList[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View vi = convertView;
		
		if(vi == null) {
			vi = inflater.inflate(R.layout.item_eap_list, parent, false);
		}
		
		final String[] item = getItem(position);
		
		TextView brand = (TextView) vi.findViewById(R.id.brand);
		final ViewGroup layout = (ViewGroup) vi.findViewById(R.id.layout);
		
		brand.setText(item[0]);
		// Every bind starts collapsed, so a reused row does not stay open for a different entry.
		layout.setVisibility(View.GONE);
		
		// Old lines are removed first because a reused row still holds the children added for its
		// previous entry.
		if(layout.getChildCount() > 0) {
			layout.removeAllViews();
		}
		
		for(int i=1; i<item.length; i++) {
			TextView text = new TextView(context);
			text.setText(item[i]);
			layout.addView(text);
		}
		
		// The listener captures this bind's layout and flips its visibility on each tap.
		vi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(layout.getVisibility() == View.VISIBLE) {
					layout.setVisibility(View.GONE);
				}else {
					layout.setVisibility(View.VISIBLE);
				}
			}
		});
		return vi;
	}

}
