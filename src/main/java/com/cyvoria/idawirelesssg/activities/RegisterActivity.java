/*
 * Runs the account registration screen. onCreate reads the operator domain from the launching
 * intent and uses the stored local or foreign mode to choose one of two forms, which is inflated
 * into regLayout. Each form sets up its own spinners, terms link and date or country-code picker.
 * On submit it checks its fields in a fixed order and stops at the first check that fails. A form
 * that passes calls registerLocal or registerForeign, which send the values through Service on an
 * AsyncTask and check the reply on the UI thread with ServiceUtils before showing a success
 * dialog; for the STARHUB domain, sendSMS also sends the password from the reply.
 */
package com.cyvoria.idawirelesssg.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvoria.idawirelesssg.R;
import com.cyvoria.idawirelesssg.adapters.CountryCodeAdapter;
import com.cyvoria.idawirelesssg.adapters.NationalityAdapter;
import com.cyvoria.idawirelesssg.adapters.StringDropDownAdapter;
import com.cyvoria.idawirelesssg.constants.ListConstants;
import com.cyvoria.idawirelesssg.constants.OperatorConstants;
import com.cyvoria.idawirelesssg.constants.OperatorDetails;
import com.cyvoria.idawirelesssg.services.Service;
import com.cyvoria.idawirelesssg.services.ServiceUtils;
import com.cyvoria.idawirelesssg.utils.CustomLinkMovementMethod;
import com.cyvoria.idawirelesssg.utils.DialogUtils;
import com.cyvoria.idawirelesssg.utils.SharedPrefs;
import com.cyvoria.idawirelesssg.utils.Utils;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * Extends BaseActivity for setHeaderTitle and logFlurry. onCreate sets the fields below once, and
 * both form builders and every listener and AsyncTask they create read them.
 */
public class RegisterActivity extends BaseActivity {
	private TextView localTab, foreignTab;
	private ViewGroup regLayout;
	/**
	 * Holds the same object as this, so anonymous listeners and tasks can pass the Activity as a
	 * Context without writing RegisterActivity.this.
	 */
	private Context context;
	private LayoutInflater inflater;
	/**
	 * An OperatorConstants id that is compared against STARHUB and M1 throughout. Any other value
	 * leaves the operator label as the layout has it, sends the M1 row's terms link, and shows no
	 * success dialog.
	 */
	private int selectedDomain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		setHeaderTitle(getString(R.string.registration));
		context = this;
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		localTab = (TextView) findViewById(R.id.localTab);
		foreignTab = (TextView) findViewById(R.id.foreignTab);
		regLayout = (ViewGroup) findViewById(R.id.regLayout);
		// getExtras() returns null when the launching intent carries no extras, so callers must
		// put this key. If the extras exist but the key is missing, getInt yields 0.
		selectedDomain = getIntent().getExtras().getInt(
				"intent_selected_operator_domain");

		SharedPrefs prefs = new SharedPrefs(context);

		// Only the stored mode decides which form is built. Both builders hide both tabs, so the
		// user cannot switch forms on this screen afterwards.
		if (prefs.isLocalMode()) {
			localRegister(null);
		} else {
			foreignRegister(null);
		}
	}

	/**
	 * Replaces regLayout's content with the local form and wires it up. Every widget is a final
	 * local captured by its listeners, so each call builds new widgets and listeners and reuses no
	 * state from an earlier call.
	 */
	public void localRegister(View v) {
		localTab.setTextColor(getResources().getColor(R.color.blue));
		localTab.setBackgroundColor(getResources().getColor(R.color.white));
		foreignTab.setVisibility(View.GONE);
		localTab.setVisibility(View.GONE);
		// Clearing first keeps a rebuild from stacking a second form under the first.
		regLayout.removeAllViews();

		View reg = inflater.inflate(R.layout.layout_reg_local, null);
		regLayout.addView(reg);

		TextView operator = (TextView) reg.findViewById(R.id.operator);

		// The label text comes from the OperatorDetails row that matches the OperatorConstants id.
		// Domains other than these two keep the layout's own text.
		if (selectedDomain == OperatorConstants.STARHUB) {
			operator.setText((String) OperatorDetails.OPERATOR[OperatorDetails.STARHUB][OperatorDetails.OPERATOR_NAME]);
		} else if (selectedDomain == OperatorConstants.M1) {
			operator.setText((String) OperatorDetails.OPERATOR[OperatorDetails.M1][OperatorDetails.OPERATOR_NAME]);
		}

		final EditText name = (EditText) reg.findViewById(R.id.name);
		final Spinner salution = (Spinner) reg.findViewById(R.id.salution);
		final EditText username = (EditText) reg.findViewById(R.id.userName);
		final EditText mobileNo = (EditText) reg.findViewById(R.id.mobileNo);
		final EditText confirmMobileNo = (EditText) reg
				.findViewById(R.id.confirmMobileNo);
		final Spinner nric = (Spinner) reg.findViewById(R.id.nric);
		final EditText icNo = (EditText) reg.findViewById(R.id.icNo);
		final TextView dob = (TextView) reg.findViewById(R.id.dob);
		final CheckBox agreeTerms = (CheckBox) reg.findViewById(R.id.agreeTerms);
		final EditText email = (EditText) reg.findViewById(R.id.email);
		final Spinner nationality = (Spinner) reg.findViewById(R.id.nationality);

		nationality.setAdapter(new NationalityAdapter(context, selectedDomain));

		nationality.setAdapter(new NationalityAdapter(context, selectedDomain));
		salution.setAdapter(new StringDropDownAdapter(context, getResources()
				.getStringArray(R.array.salution)));
		// Submit treats position 0 of the salutation, nationality and ID-type spinners as nothing
		// chosen, so each array or adapter must begin with a prompt entry.
		nric.setAdapter(new StringDropDownAdapter(context, context
				.getResources().getStringArray(R.array.ic_type)));

		agreeTerms.setTypeface(Typeface.createFromAsset(context.getAssets(),
				context.getString(R.string.font_hel_med)));
		agreeTerms.setTextSize(16);

		// The link covers characters 15 to 35 of the checkbox text, because the end offset 36 is
		// exclusive. setSpan throws IndexOutOfBoundsException if the text is shorter than 36
		// characters, so the string resource must keep the terms phrase at exactly those offsets.
		SpannableString span = new SpannableString(agreeTerms.getText()
				.toString());
		span.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				// The header title and URL go to WebViewActivity as extras. The ternary sends the
				// M1 row for every domain except STARHUB.
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("intent_header_title",
						getString(R.string.terms_and_cond));
				// The domain is an OperatorConstants id, the terms lookup an OperatorDetails row, as
				// for the operator label above.
				intent.putExtra("intent_load_url", OperatorDetails
						.getTermsAndConditionsUrl(selectedDomain == OperatorConstants.STARHUB ? OperatorDetails.STARHUB : OperatorDetails.M1));
				startActivity(intent);
			}
		}, 15, 36, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		agreeTerms.setText(span);
		// Setting the text with a ClickableSpan does not by itself make the span react to taps.
		// Touches are routed to CustomLinkMovementMethod, and the span's onClick depends on it.
		agreeTerms.setOnTouchListener(new CustomLinkMovementMethod());

		// MONTH is zero-based, so 0 means January and the preset is the first day of the coded
		// year. The picker opens on cal's current date, and onDateSet writes each choice back, so
		// reopening starts from the last chosen date.
		final Calendar cal = Calendar.getInstance();

		cal.set(Calendar.YEAR, 1980);
		cal.set(Calendar.MONTH, 0);
		cal.set(Calendar.DAY_OF_MONTH, 1);

		dob.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int curYear = cal.get(Calendar.YEAR);
				int curMonth = cal.get(Calendar.MONTH);
				int curDate = cal.get(Calendar.DAY_OF_MONTH);
				DatePickerDialog d = new DatePickerDialog(context,
						android.R.style.Theme_Holo_Light_Dialog_NoActionBar,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								cal.set(Calendar.YEAR, year);
								cal.set(Calendar.MONTH, monthOfYear);
								cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

								// Submit validates and sends the text this writes into dob, not
								// cal. An unpicked dob therefore sends whatever text the layout
								// gave it.
								Utils.setCalendarDate(dob, dayOfMonth,
										monthOfYear, year);

							}
						}, curYear, curMonth, curDate);
				// A ColorDrawable of 0 is fully transparent and clears the window background
				// behind the holo dialog theme.
				d.getWindow().setBackgroundDrawable(new ColorDrawable(0));

				d.show();
			}
		});

		reg.findViewById(R.id.submit).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {

						// The spinners are checked before any text field: salutation, then
						// nationality, then ID type. Each failure shows its own error dialog and
						// stops the submit.
						if (salution.getSelectedItemPosition() == 0) {
							DialogUtils.getErrorDialog(
									context,
									getString(R.string.select_salution),
									context.getString(R.string.registration))
									.show();
						} else if (nationality.getSelectedItemPosition() == 0) {
							DialogUtils.getErrorDialog(
									context,
									getString(R.string.select_nationality),
									context.getString(R.string.registration))
									.show();

						} else if (nric.getSelectedItemPosition() == 0) {
							DialogUtils.getErrorDialog(
									context,
									getString(R.string.select_id_type),
									context.getString(R.string.registration))
									.show();
						}

						else {
							// && short-circuits, so checking stops at the first field for which
							// checkInput returns false, in the order name, username, mobile
							// number, confirmation.
							if (Utils.checkInput(context, name.getText()
									.toString(), getString(R.string.name))
									&& Utils.checkInput(context, username
											.getText().toString(),
											getString(R.string.username))
									&& Utils.checkInput(context, mobileNo
											.getText().toString(),
											getString(R.string.mobile_no))
									&& Utils.checkInput(context,
											confirmMobileNo.getText()
													.toString(),
											getString(R.string.confirm_mobile_no))) {
								// Plain String equality with no trimming or normalising, so "9123
								// 4567" and "91234567" count as a mismatch.
								if (!mobileNo
										.getText()
										.toString()
										.equals(confirmMobileNo.getText()
												.toString())) {
									DialogUtils.getErrorDialog(
											context,
											getString(R.string.mobile_no_not_match),
											context.getString(R.string.registration))
											.show();
								} else {
									// IC number and date of birth are checked only after the two
									// numbers match.
									if (Utils.checkInput(context, icNo.getText()
											.toString(),
											getString(R.string.ic_type))
											&& Utils.checkInput(context, dob
													.getText().toString(),
													getString(R.string.dob))) {
										// Email is validated only when the layout shows the field.
										// If it is hidden, the flow goes straight to the terms
										// check but still passes email's text, possibly empty, to
										// registerLocal.
										if (email.getVisibility() == View.VISIBLE) {
											if (Utils
													.checkEmailInput(
															context,
															email.getText()
																	.toString(),
															getString(R.string.email))) {
												if (!agreeTerms.isChecked()) {
													DialogUtils
															.getErrorDialog(
																	context,
																	getString(R.string.agree_terms),
																	context.getString(R.string.registration))
															.show();
												} else {
													// Nationality is read through
													// NationalityAdapter.getSelectedItem(position),
													// while salutation and ID type are taken as the
													// spinners' own selected strings.
													registerLocal(
															context,
															selectedDomain,
															(String) salution
																	.getSelectedItem(),
															name.getText()
																	.toString(),
															username.getText()
																	.toString(),
															mobileNo.getText()
																	.toString(),
															((NationalityAdapter) nationality
																	.getAdapter())
																	.getSelectedItem(nationality
																			.getSelectedItemPosition()),
															(String) nric
																	.getSelectedItem(),
															icNo.getText()
																	.toString(),
															dob.getText()
																	.toString(),
															email.getText()
																	.toString());
												}
											}
										} else {
											if (!agreeTerms.isChecked()) {
												DialogUtils
														.getErrorDialog(
																context,
																getString(R.string.agree_terms),
																context.getString(R.string.registration))
														.show();
											} else {
												registerLocal(
														context,
														selectedDomain,
														(String) salution
																.getSelectedItem(),
														name.getText()
																.toString(),
														username.getText()
																.toString(),
														mobileNo.getText()
																.toString(),
														((NationalityAdapter) nationality
																.getAdapter())
																.getSelectedItem(nationality
																		.getSelectedItemPosition()),
														(String) nric
																.getSelectedItem(),
														icNo.getText()
																.toString(),
														dob.getText()
																.toString(),
														email.getText()
																.toString());
											}

										}
									}
								}
							}

						}
					}
				});

		// Resets the text fields, the salutation and the checkbox. Nationality, ID type, the text
		// in dob and cal keep their values.
		reg.findViewById(R.id.clear).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				salution.setSelection(0);
				name.setText("");
				username.setText("");
				mobileNo.setText("");
				confirmMobileNo.setText("");
				icNo.setText("");
				email.setText("");
				agreeTerms.setChecked(false);
			}
		});
	}

	/**
	 * Builds the foreign form in the same way, replacing whatever regLayout held. Here the phone
	 * number is split between a country-code spinner and a number field.
	 */
	public void foreignRegister(View v) {
		foreignTab.setTextColor(getResources().getColor(R.color.blue));
		foreignTab.setBackgroundColor(getResources().getColor(R.color.white));

		foreignTab.setVisibility(View.GONE);
		localTab.setVisibility(View.GONE);

		regLayout.removeAllViews();

		View reg = inflater.inflate(R.layout.layout_reg_foreign, null);
		regLayout.addView(reg);

		final EditText username = (EditText) reg.findViewById(R.id.userName);
		final EditText name = (EditText) reg.findViewById(R.id.name);
		final Spinner salution = (Spinner) reg.findViewById(R.id.salution);
		final Spinner mobileSpinner = (Spinner) reg
				.findViewById(R.id.mobileSpinner);
		final EditText mobileNo = (EditText) reg.findViewById(R.id.mobileNo);
		final TextView confirmMobile = (TextView) reg
				.findViewById(R.id.confirmMobile);
		final EditText confirmMobileNo = (EditText) reg
				.findViewById(R.id.confirmMobileNo);
		final CheckBox agreeTerms = (CheckBox) reg.findViewById(R.id.agreeTerms);
		final TextView mobileSpinnerText = (TextView) reg
				.findViewById(R.id.mobileSpinnerText);
		final EditText email = (EditText) reg.findViewById(R.id.email);
		TextView operator = (TextView) reg.findViewById(R.id.operator);
		// Both known domains hide username and email, so for them submit takes the final branch,
		// which checks only the number pair and the terms box. Other domains keep the layout's
		// visibility.
		if (selectedDomain == OperatorConstants.STARHUB) {
			username.setVisibility(View.GONE);
			email.setVisibility(View.GONE);
			operator.setText((String) OperatorDetails.OPERATOR[OperatorDetails.STARHUB][OperatorDetails.OPERATOR_NAME]);
		} else if (selectedDomain == OperatorConstants.M1) {
			username.setVisibility(View.GONE);
			email.setVisibility(View.GONE);
			operator.setText((String) OperatorDetails.OPERATOR[OperatorDetails.M1][OperatorDetails.OPERATOR_NAME]);
		}

		agreeTerms.setTypeface(Typeface.createFromAsset(context.getAssets(),
				context.getString(R.string.font_hel_med)));
		agreeTerms.setTextSize(16);

		salution.setAdapter(new StringDropDownAdapter(context, getResources()
				.getStringArray(R.array.salution)));

		// The one adapter instance is shared by the spinner, the selection listener and submit, so
		// all three read texts for the same positions.
		final CountryCodeAdapter adapter = new CountryCodeAdapter(context);

		mobileSpinnerText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the label opens the spinner's dropdown through performClick.
				mobileSpinner.performClick();
			}
		});
		mobileSpinner.setAdapter(adapter);

		mobileSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Copies the chosen country's display text into both the number label and the
				// confirmation label. Spinner also reports its initial selection after layout, so
				// both first show position 0's text.
				mobileSpinnerText.setText(adapter.getShowText(position));
				confirmMobile.setText(adapter.getShowText(position));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		SpannableString span = new SpannableString(agreeTerms.getText()
				.toString());
		span.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("intent_header_title",
						getString(R.string.terms_and_cond));
				intent.putExtra("intent_load_url", OperatorDetails
						.getTermsAndConditionsUrl(selectedDomain == OperatorConstants.STARHUB ? OperatorDetails.STARHUB : OperatorDetails.M1));
				startActivity(intent);
			}
		}, 15, 36, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		agreeTerms.setText(span);
		agreeTerms.setOnTouchListener(new CustomLinkMovementMethod());

		reg.findViewById(R.id.clear).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				salution.setSelection(0);
				username.setText("");
				email.setText("");
				name.setText("");
				mobileNo.setText("");
				confirmMobileNo.setText("");
				agreeTerms.setChecked(false);
			}
		});

		reg.findViewById(R.id.submit).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Salutation and country code (position 0 rejected) are checked before any
						// text field.
						if (salution.getSelectedItemPosition() == 0) {
							DialogUtils.getErrorDialog(
									context,
									getString(R.string.select_salution),
									context.getString(R.string.registration))
									.show();
						} else if (salution.getSelectedItemPosition() == 0) {
							DialogUtils.getErrorDialog(
									context,
									getString(R.string.select_salution),
									context.getString(R.string.registration))
									.show();
						} else if (mobileSpinner.getSelectedItemPosition() == 0) {
							DialogUtils.getErrorDialog(
									context,
									getString(R.string.error_country_code),
									context.getString(R.string.registration))
									.show();
						} else if (username.getVisibility() == View.VISIBLE) {
							// With username shown, the order is username, name, mobile,
							// confirmation, then email if it is shown, then the terms box.
							if (Utils.checkInput(context, username.getText()
									.toString(), getString(R.string.username))
									&& Utils.checkInput(context, name.getText()
											.toString(), getString(R.string.name))
									&& Utils.checkInput(context, mobileNo
											.getText().toString(),
											getString(R.string.mobile_no))
									&& Utils.checkInput(context, confirmMobileNo
											.getText().toString(),
											getString(R.string.confirm_mobile_no))) {
								if (!mobileNo
										.getText()
										.toString()
										.equals(confirmMobileNo.getText()
												.toString())) {
									DialogUtils.getErrorDialog(
											context,
											getString(R.string.mobile_no_not_match),
											context.getString(R.string.registration))
											.show();
								} else {
									if (email.getVisibility() == View.VISIBLE) {
										if (Utils
												.checkEmailInput(
														context,
														email.getText().toString(),
														getString(R.string.email))) {
											if (!agreeTerms.isChecked()) {
												DialogUtils
														.getErrorDialog(
																context,
																getString(R.string.agree_terms),
																context.getString(R.string.registration))
														.show();
											} else {
												registerForeign(
														(String) salution
																.getSelectedItem(),
														name.getText()
																.toString(),
														username.getText()
																.toString(),
														mobileNo.getText()
																.toString(),
														adapter.getShowText(mobileSpinner
																.getSelectedItemPosition()),
														email.getText()
																.toString());
											}
										}
									} else {
										if (!agreeTerms.isChecked()) {
											DialogUtils
													.getErrorDialog(
															context,
															getString(R.string.agree_terms),
															context.getString(R.string.registration))
													.show();
										} else {
											// When email is hidden, registerForeign gets null for
											// it instead of the field text, unlike the local form.
											registerForeign(
													(String) salution
															.getSelectedItem(),
													name.getText().toString(),
													username.getText()
															.toString(),
													mobileNo.getText()
															.toString(),
													adapter.getShowText(mobileSpinner
															.getSelectedItemPosition()),
													null);
										}

									}
								}

							}
						} else { // IF USERNAME GONE
							// With username hidden and email shown, name, both numbers and email
							// are still required before the terms box.
							if (email.getVisibility() == View.VISIBLE) {
								if (Utils.checkInput(context, name.getText()
										.toString(), getString(R.string.name))
										&& Utils.checkInput(context,
												mobileNo.getText().toString(),
												getString(R.string.mobile_no))
										&& Utils.checkInput(context,
												confirmMobileNo.getText()
														.toString(),
												getString(R.string.confirm_mobile_no))) {
									if (!mobileNo
											.getText()
											.toString()
											.equals(confirmMobileNo.getText()
													.toString())) {
										DialogUtils
												.getErrorDialog(
														context,
														getString(R.string.mobile_no_not_match),
														context.getString(R.string.registration))
												.show();
									} else {

										if (email.getVisibility() == View.VISIBLE) {
											if (Utils
													.checkEmailInput(
															context,
															email.getText()
																	.toString(),
															getString(R.string.email))) {
												if (!agreeTerms.isChecked()) {
													DialogUtils
															.getErrorDialog(
																	context,
																	getString(R.string.agree_terms),
																	context.getString(R.string.registration))
															.show();
												} else {
													registerForeign(
															(String) salution
																	.getSelectedItem(),
															name.getText()
																	.toString(),
															username.getText()
																	.toString(),
															mobileNo.getText()
																	.toString(),
															adapter.getShowText(mobileSpinner
																	.getSelectedItemPosition()),
															email.getText()
																	.toString());
												}
											}
										} else {
											if (!agreeTerms.isChecked()) {
												DialogUtils
														.getErrorDialog(
																context,
																getString(R.string.agree_terms),
																context.getString(R.string.registration))
														.show();
											} else {
												registerForeign(
														(String) salution
																.getSelectedItem(),
														name.getText()
																.toString(),
														username.getText()
																.toString(),
														mobileNo.getText()
																.toString(),
														adapter.getShowText(mobileSpinner
																.getSelectedItemPosition()),
														null);
											}

										}
									}
								}
							} else {
								// With username and email both hidden, name is not validated: only
								// the number pair and the terms box must pass, and empty username
								// and name texts are sent.
								if (Utils.checkInput(context, mobileNo.getText()
										.toString(), getString(R.string.mobile_no))
										&& Utils.checkInput(context,
												confirmMobileNo.getText()
														.toString(),
												getString(R.string.confirm_mobile_no))) {
									if (!mobileNo
											.getText()
											.toString()
											.equals(confirmMobileNo.getText()
													.toString())) {
										DialogUtils
												.getErrorDialog(
														context,
														getString(R.string.mobile_no_not_match),
														context.getString(R.string.registration))
												.show();
									} else {
										if (!agreeTerms.isChecked()) {
											DialogUtils
													.getErrorDialog(
															context,
															getString(R.string.agree_terms),
															context.getString(R.string.registration))
													.show();
										} else {
											registerForeign(
													(String) salution
															.getSelectedItem(),
													name.getText()
															.toString(),
													username.getText()
															.toString(),
													mobileNo.getText()
															.toString(),
													adapter.getItem(mobileSpinner
															.getSelectedItemPosition()),
													null);
										}

									}
								}
							}
						}

					}
				});
	}

	/**
	 * Shows a progress dialog, runs Service.registerLocal on AsyncTask's background thread, and
	 * handles the reply in onPostExecute on the UI thread.
	 */
	private void registerLocal(final Context context, final int domain,
			final String salution, final String fullName,
			final String username, final String mobileNo,
			final String nationality, final String nricType,
			final String nric, final String dateOfBirth, final String email) {
		final Dialog d = DialogUtils.getProgressBar(context);
		d.show();

		new AsyncTask<Void, Void, JSONObject>() {
			@Override
			protected JSONObject doInBackground(Void... params) {
				return Service.registerLocal(context, domain, salution,
						fullName, username, mobileNo, nationality, nricType,
						nric, dateOfBirth, email);
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				// Dismissed before any check, so the spinner closes whether or not the reply
				// passes.
				d.dismiss();

				// parseApiStatus gates everything that follows. Reply handling reads the
				// selectedDomain field, and only the request uses the domain argument; every
				// caller in this class passes the same value.
				if (ServiceUtils.parseApiStatus(context, selectedDomain,
						OperatorConstants.API_REGISTER_LOCAL, result)) {
					if (selectedDomain == OperatorConstants.STARHUB) {
						// optString returns "" for a missing key, so a reply whose result is not
						// "ok" ends here with no SMS and no dialog.
						if (result.optString("result").equals("ok")) {
							// The SMS goes to the number with +65 prefixed. Its text is the
							// sms_register_local_success format with the returned password
							// inserted, or "" if the reply has none.
							sendSMS(context, "+65" + mobileNo,
									String.format(
											getString(R.string.sms_register_local_success),
											result.optString("password")));
							// Shown as soon as the SMS task starts; it does not wait for the SMS
							// reply.
							DialogUtils.showSuccessfulRegDialog(context,
									"StarHub", username + "@starhub");
						}
					} else {
						if (ServiceUtils.parseApiStatus(context,
								selectedDomain, OperatorConstants.API_REGISTER_LOCAL,
								result)) {
							if (selectedDomain == OperatorConstants.M1) {
								DialogUtils.showSuccessfulRegDialog(context,
										"M1", username + "@m1net.com.sg");
							}
						}

					}
				}
			}
		}.execute();
	}

	/**
	 * Follows the same flow as registerLocal, but takes context and the domain from the fields.
	 * countryCode is the text the form took from CountryCodeAdapter for the chosen position, and
	 * each domain rebuilds the account address from it differently.
	 */
	private void registerForeign(final String salution, final String fullName,
			final String username, final String number,
			final String countryCode, final String email) {
		final Dialog d = DialogUtils.getProgressBar(context);
		d.show();

		new AsyncTask<Void, Void, JSONObject>() {
			@Override
			protected JSONObject doInBackground(Void... params) {
				return Service.registerForeign(context, selectedDomain,
						salution, fullName, username, number, countryCode,
						email);
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				d.dismiss();

				if (ServiceUtils.parseApiStatus(context, selectedDomain,
						OperatorConstants.API_REGISTER_FOREIGN, result)) {
					if (selectedDomain == OperatorConstants.STARHUB) {
						if (result.optString("result").equals("ok")) {
							logFlurry(getString(R.string.flurry_register_acc));
							// The SMS target is countryCode and number joined as given, so its
							// form depends on the text the adapter returned.
							sendSMS(context, countryCode + number, String
									.format(getString(R.string.sms_register_foreign_success),
											result.optString("password")));
							String countryCodeItem = null;
							// The displayed code reads "<name> <code>", the code being the last word:
							// "Cayman Islands +1345" gives "+1345" and then "1345". If the text has no
							// space, countryCodeItem stays null and is concatenated as the text "null".
							if (countryCode.contains(" ")) {
								countryCodeItem = countryCode.substring(countryCode.lastIndexOf(' ') + 1);

								if (countryCodeItem.startsWith("+")) {
									countryCodeItem = countryCodeItem
											.substring(1);
								}
							}
							DialogUtils.showSuccessfulRegDialog(context,
									"StarHub", countryCodeItem + number
											+ "@starhub");
						}
					} else {
						if (ServiceUtils.parseApiStatus(context,
								selectedDomain,
								OperatorConstants.API_REGISTER_FOREIGN, result)) {
							logFlurry(getString(R.string.flurry_register_acc));
							if (selectedDomain == OperatorConstants.M1) {
								// split takes a regex, so + is escaped. code[0] is everything
								// before the first plus: "Japan +81" gives "Japan " and trims to
								// "Japan". Text without a plus leaves the whole string in code[0].
								String[] code = countryCode.split("\\+");
								String country = code[0].trim();
								// This local shadows the countryCode parameter for the rest of the
								// block. It starts empty, so a country missing from
								// NATIONALITY_LIST gives an address that begins with the bare
								// number.
								String countryCode = "";

								// The loop has no break, so if several rows share the country
								// name, the last match's second column wins.
								for (int i = 0; i < ListConstants.NATIONALITY_LIST.length; i++) {
									if (ListConstants.NATIONALITY_LIST[i][0]
											.equals(country)) {
										countryCode = ListConstants.NATIONALITY_LIST[i][1];
									}
								}

								DialogUtils
										.showSuccessfulRegDialog(context, "M1",
												countryCode + number
														+ "@m1net.com.sg");
							}
						}
					}
				}
			}
		}.execute();
	}

	/**
	 * Sends an SMS on its own background task. The caller does not wait for it, and the reply is
	 * only passed to parseApiStatus, so the registration outcome already shown does not depend on
	 * it.
	 */
	private void sendSMS(final Context context, final String mobileNo,
			final String text) {
		new AsyncTask<Void, Void, JSONObject>() {
			@Override
			protected JSONObject doInBackground(Void... params) {
				return Service.sendSMS(context, mobileNo, text);
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				if (ServiceUtils.parseApiStatus(context, selectedDomain,
						OperatorConstants.API_SEND_SMS, result)) {

				}
			}
		}.execute();
	}
}
