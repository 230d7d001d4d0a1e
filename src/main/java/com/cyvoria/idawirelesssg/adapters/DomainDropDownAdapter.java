/*
 * Lists operator names for a drop-down with a placeholder first row. getCount adds one to the
 * array length, position 0 returns the literal "Operator", and each later position reads column 0
 * of operatorList one row earlier.
 */
package com.cyvoria.idawirelesssg.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvoria.idawirelesssg.R;

public class DomainDropDownAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Object[][] operatorList;
	
	public DomainDropDownAdapter(Context context, Object[][] operatorList) {
		this.operatorList = operatorList;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return operatorList.length+1;
	}

	@Override
	public String getItem(int position) {
		// Example: position 3 returns operatorList[2][0], cast to String.
		return position == 0 ? "Operator" : (String) operatorList[position-1][0];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View vi = convertView;
		String name = getItem(position);
		
		if(vi == null) {
			vi = inflater.inflate(R.layout.item_textview, parent, false);
		}
		// For the placeholder row the text is cleared and the name is shown as a size-16 hint.
		if(position == 0){
			TextView text = (TextView) vi.findViewById(R.id.text1);
			text.setTextSize(16);
			text.setText("");
			text.setHint(name);
			
		}else {
			((TextView) vi.findViewById(R.id.text1)).setText(name);
		}
		
		return vi;
	}

}
