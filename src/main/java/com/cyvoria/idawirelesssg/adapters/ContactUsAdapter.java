/*
 * Builds one contact row for each Operator in a list, showing its logo, its name and three
 * tappable fields: contact number, email and website. The whole text of each field is wrapped in a
 * ClickableSpan whose action depends on the operator's name, and touches on these fields go to
 * CustomLinkMovementMethod. One operator, matched by exact name, gets an SMS label whose tap opens
 * SmsFeedbackActivity. Every other operator gets a hotline label that opens the dialer. A second
 * name match treats the email field as a web address.
 */
package com.cyvoria.idawirelesssg.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvoria.idawirelesssg.R;
import com.cyvoria.idawirelesssg.activities.SmsFeedbackActivity;
import com.cyvoria.idawirelesssg.objects.Operator;
import com.cyvoria.idawirelesssg.utils.CustomLinkMovementMethod;
import com.cyvoria.idawirelesssg.utils.DialogUtils;

import java.util.List;

public class ContactUsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<Operator> operatorList;
	
	public ContactUsAdapter(Context context, List<Operator> operatorList) {
		this.context = context;
		this.operatorList = operatorList;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return operatorList.size();
	}

	@Override
	public Operator getItem(int position) {
		return operatorList.get(position);
	}

	/**
	 * Every row reports id 0.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Reuses convertView; every field, label and span is set again below, so a reused row
		// keeps nothing from the operator it showed before.
		View vi = convertView;
		
		if(vi == null) {
			vi = inflater.inflate(R.layout.item_contact_us, parent, false);
		}
		
		final Operator operator = getItem(position);
		
		ImageView operatorLogo = (ImageView) vi.findViewById(R.id.operatorLogo);
		operatorLogo.setImageResource(operator.getContactUsLogo());
		
		TextView operatorName = (TextView) vi.findViewById(R.id.operatorName);
		operatorName.setText(operator.getName());

		TextView contact = (TextView) vi.findViewById(R.id.contactNumber);
		TextView email = (TextView) vi.findViewById(R.id.email);
		TextView website = (TextView) vi.findViewById(R.id.website);

		// An exact, case-sensitive name comparison chooses between the SMS-feedback row and the
		// phone hotline row.
		if(operator.getName().equals("IMDA")){
			((TextView)vi.findViewById(R.id.contactNumberText)).setText(context.getString(R.string.sms));
			SpannableString contactSpan = new SpannableString(operator.getContactNo());
			ClickableSpan clickableSpan = new ClickableSpan() {
				@Override
				public void onClick(View textView) {
					context.startActivity(new Intent(context, SmsFeedbackActivity.class));
				}
			};
			// The span runs from 0 to the string's length, so a touch anywhere on the number
			// triggers it.
			contactSpan.setSpan(clickableSpan, 0, contactSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			contact.setText(contactSpan);
			contact.setOnTouchListener(new CustomLinkMovementMethod());
		}else {
			((TextView)vi.findViewById(R.id.contactNumberText)).setText(context.getString(R.string.lbl_hotline));
			SpannableString contactSpan = new SpannableString(operator.getContactNo());
			ClickableSpan clickableSpan = new ClickableSpan() {
				@Override
				public void onClick(View textView) {
					TelephonyManager mgr = (TelephonyManager) context.
							getSystemService(Context.TELEPHONY_SERVICE);
					// The dialer opens only when a TelephonyManager exists and the SIM reports
					// SIM_STATE_READY; otherwise an error dialog with the device-telephony text is
					// shown.
					if(mgr != null && TelephonyManager.SIM_STATE_READY == mgr.getSimState()){
						// ACTION_DIAL opens the dialer with the number filled in, and the user
						// still has to place the call.
						Intent intent = new Intent(Intent.ACTION_DIAL);
						intent.setData(Uri.parse("tel:" + operator.getContactNo()));
						context.startActivity(intent);
					}else {
						DialogUtils.getErrorDialog(context, context.getString(R.string.device_telephony),
								context.getString(R.string.contact_us)).show();
					}
				}
			};
			contactSpan.setSpan(clickableSpan, 0, contactSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			contact.setText(contactSpan);
			contact.setOnTouchListener(new CustomLinkMovementMethod());
		}
		// For this operator the email field holds a web address, so it is opened in a browser
		// rather than as a mail address.
		if(operator.getName().equals("Singtel")){
			SpannableString emailSpan = new SpannableString(operator.getEmail());
			ClickableSpan emailCSpan = new ClickableSpan() {
				@Override
				public void onClick(View textView) {
					String url = operator.getEmail();
					if (!url.startsWith("http://") && !url.startsWith("https://")) {
						url = "http://" + url;
				    }
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					context.startActivity(i);
				}
			};
			emailSpan.setSpan(emailCSpan, 0, emailSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			email.setText(emailSpan);
			email.setOnTouchListener(new CustomLinkMovementMethod());
		}else {
			SpannableString emailSpan = new SpannableString(operator.getEmail());
			ClickableSpan emailCSpan = new ClickableSpan() {
				@Override
				public void onClick(View textView) {
					// ACTION_SENDTO with a mailto URI opens a mail app addressed to the operator's
					// email.
					Intent intent = new Intent(Intent.ACTION_SENDTO,
							Uri.fromParts("mailto", operator.getEmail(), null));
					context.startActivity(intent);
				}
			};
			emailSpan.setSpan(emailCSpan, 0, emailSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			email.setText(emailSpan);
			email.setOnTouchListener(new CustomLinkMovementMethod());
		}
		SpannableString websiteSpan = new SpannableString(operator.getWebsite());
		ClickableSpan websiteCSpan = new ClickableSpan() {
			@Override
			public void onClick(View textView) {
				// The same scheme rule applies here: a website without a scheme is opened as http.
				String url = operator.getWebsite();
				if (!url.startsWith("http://") && !url.startsWith("https://")) {
					url = "http://" + url;
				}
		        Intent i = new Intent(Intent.ACTION_VIEW);
		        i.setData(Uri.parse(url));
		        context.startActivity(i);
			}
		};
		websiteSpan.setSpan(websiteCSpan, 0, websiteSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		website.setText(websiteSpan);
		website.setOnTouchListener(new CustomLinkMovementMethod());
		
		return vi;
	}

}
