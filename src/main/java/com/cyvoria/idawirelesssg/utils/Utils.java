/*
 * Static helpers for an Android app: form checks that show an error dialog on failure,
 * check-letter validation of nine-character identity numbers, SIM and location queries, a
 * transaction id built from the device id, centred toasts, date text, and reading a notification
 * out of JSON. checkPostalCode and checkEmailInput run checkInput first, so an empty field shows
 * only the blank-input dialog. genTransId needs getDeviceId to return digits only. isValidNricFin
 * upper-cases the input, then tries the S/T rules and then the F/G rules. The only shared state is
 * the static weight and letter tables, which the code only reads.
 */
package com.cyvoria.idawirelesssg.utils;

import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvoria.idawirelesssg.R;
import com.cyvoria.idawirelesssg.objects.Notification;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

	// weights applied to the seven digits of an NRIC/FIN
	private static int[] WEIGHT = {2, 7, 6, 5, 4, 3, 2};
	/**
	 * Each table has 11 letters, one for each possible weighted sum mod 11, and there is one table
	 * per accepted first letter (S, T, F, G).
	 */
	private static char[] S_NRIC_ALPHA = {'J', 'Z', 'I', 'H', 'G', 'F', 'E', 'D', 'C', 'B', 'A'};
	private static char[] T_NRIC_ALPHA = {'G', 'F', 'E', 'D', 'C', 'B', 'A', 'J', 'Z', 'I', 'H'};
	private static char[] F_FIN_ALPHA = {'X', 'W', 'U', 'T', 'R', 'Q', 'P', 'N', 'M', 'L', 'K'};
	private static char[] G_FIN_ALPHA = {'R', 'Q', 'P', 'N', 'M', 'L', 'K', 'X', 'W', 'U', 'T'};

	public static String genTransId(Context context) {

		String imei = getDeviceId(context);
		// This parse works only because getDeviceId stripped every non-digit character; an empty
		// or over-long digit string throws NumberFormatException here.
		Long imeiInt = Long.parseLong(imei);
		String hexString = Long.toHexString(imeiInt);

		if (hexString.length() > 24) {
			hexString = hexString.substring(0, 24);
		} else if (hexString.length() < 24) {

			// A long's hex form is at most 16 characters, so it is left-padded with zeros to 24,
			// e.g. 255 gives "ff" and then 22 zeros in front of it.
			int padLength = 24 - hexString.length();
			String pad = "";
			for (int i= 0; i < padLength;i++) {
				pad += "0";
			}
			hexString = pad + hexString;
		}

		return hexString;
	}

	/**
	 * Get device id
	 *
	 * @param context
	 * @return String IMEI No, or the Android ID if there is no IMEI, as digits only
	 */
	public static String getDeviceId(Context context) {

		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		String deviceId = telephonyManager.getDeviceId();

		if (deviceId != null) {
			// remove non-digit characters
			deviceId = deviceId.replaceAll("[\\D]", "");
		} else {
			// if no IMEI exists, take android id and remove non-digit
			// characters
			deviceId = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			// The Android ID is a hex string, so only its decimal digit characters survive here,
			// e.g. "9a7f3c" becomes "973".
			deviceId = deviceId.replaceAll("[\\D]", "");
		}

		return deviceId;
	}

	public static boolean isEmailValid(String input) {
		boolean isValid = false;

		String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";

		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(input);

		if (matcher.matches()) {

			isValid = true;

		}

		return isValid;
	}

	public static boolean checkLocationServices(Context context) {

        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        return lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                || lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

    }

    public static boolean isPhoneValid(String input) {

		// check for start with 3,6,8,9
		// check for mobile no 8 digits only.
		boolean isValid = false;

		// The pattern needs exactly eight digits with the first one 9, 8, 6 or 3, so "91234567"
		// passes and "12345678" or the seven-digit "9123456" fail.
		String expression = "^[9863]\\d{7}$";

		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(input);

		if (matcher.matches()) {
			isValid = true;
		}

		return isValid;
	}

	public static boolean checkInput(Context context, String input, String inputName) {

		boolean result = false;

		if (input.length() == 0) {

			// The blank-input string is a format template that takes inputName, so each caller
			// passes a readable field name.
			DialogUtils.getErrorDialog(context, String.format(context.getString(R.string.input_blank), inputName), context.getString(R.string.input_error)).show();

		} else {

			result = true;
		}

		return result;
	}

	public static boolean checkInputGivenError(Context context, String input, String inputName) {

		boolean result = false;

		if (input.length() == 0) {

			// Unlike checkInput, inputName here is the whole dialog message and is not wrapped in
			// a template.
			DialogUtils.getErrorDialog(context, inputName, context.getString(R.string.input_error)).show();

		} else {

			result = true;
		}

		return result;
	}

	public static boolean checkPostalCode(Context context, String input) {

		boolean result = false;

		if (Utils.checkInput(context, input, context.getString(R.string.postal_code))) {

			// Only the length is checked: six or more characters of any kind pass, and "12345"
			// gets the invalid-postal dialog.
			if (input.length() <= 5) {

				DialogUtils.getErrorDialog(context, context.getString(R.string.invalid_postal), context.getString(R.string.input_error)).show();
			} else {

				result = true;
			}
		}

		return result;
	}

	public static boolean checkEmailInput(Context context, String input, String inputName) {

		boolean result = false;

		if (Utils.checkInput(context, input, inputName)) {

			// Runs only after checkInput has passed, so each call shows at most one of the two
			// dialogs.
			if (isEmailValid(input)) {

				result = true;
			} else {

				DialogUtils.getErrorDialog(context, String.format(context.getString(R.string.invalid_email)), context.getString(R.string.input_error)).show();
			}
		}

		return result;
	}

	public static void setCalendarDate(TextView textView, int day, int month, int year) {
		DecimalFormat df = new DecimalFormat("00");
		// The month is zero-based, as with Calendar, so day 5, month 0 and year y display as
		// "05-01-y".
		String displayValue = df.format(day) + "-" + df.format(month + 1) + "-" + year;
		textView.setText(displayValue);
	}

	public static boolean isSimLocal(Context context){

		TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		// Compares in lower case against both the two-letter and three-letter forms of the code;
		// an empty code (no SIM) gives false.
		String countryCode = manager.getSimCountryIso().toLowerCase();
		if(countryCode.equals("sg") || countryCode.equals("sgp")){
			return true;
		}
		else {
			return false;
		}
	}

	public static String getServiceProvider(Context context) {

		TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

        return manager.getNetworkOperatorName();
	}

	public static boolean isSimAvailable(Context context) {

		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		boolean isAvailable = false;

		// Any state other than absent or unknown counts as available, so locked or not-ready SIMs
		// also return true.
		if (tm.getSimState() != TelephonyManager.SIM_STATE_ABSENT && tm.getSimState() != TelephonyManager.SIM_STATE_UNKNOWN) {

			isAvailable = true;
		}

		return isAvailable;
	}

	public static int getDomain(String providerName) {

		int domain = 0;
		// The match ignores case but needs the whole name; any other name, including an empty one,
		// keeps 0.
		String providerNameUpper = providerName.toUpperCase();

		if (providerNameUpper.equals("M1")) {
			domain = 1;
		} else if (providerNameUpper.equals("SINGTEL")) {
			domain = 3;
		} else if (providerNameUpper.equals("STARHUB")) {
			domain = 4;
		}

		return domain;
	}
	
	public static void showToast(Context context, String message) {

		Toast toast = Toast.makeText(context, message,
				Toast.LENGTH_LONG);
		TextView v = (TextView) toast.getView().findViewById(
				android.R.id.message);
		// If the toast view has no standard message TextView, the toast is still shown, just
		// without centring.
		if (v != null)
			v.setGravity(Gravity.CENTER);
		toast.show();
	}

	public static void showToastLengthShort(Context context, String message) {

		Toast toast = Toast.makeText(context, message,
				Toast.LENGTH_SHORT);
		TextView v = (TextView) toast.getView().findViewById(
				android.R.id.message);
		if (v != null)
			v.setGravity(Gravity.CENTER);
		toast.show();
	}

	public static String getCurrentDate(){

		Calendar c = Calendar.getInstance();
		// hh is the 12-hour hour that the AM/PM marker goes with.
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
		return sdf.format(c.getTime());
	}

	public static Double roundTo2Decimals(double val) {
		// Written with a decimal point whatever the locale, so that Double.valueOf reads it back.
		DecimalFormat df2 = new DecimalFormat("###.##", DecimalFormatSymbols.getInstance(Locale.US));
		// DecimalFormat rounds half-even and "###.##" drops trailing zeros, so 0.125 gives "0.12"
		// and 2.50 gives "2.5".
		return Double.valueOf(df2.format(val));
	}

	public static Notification parseJSON(JSONObject notif) {

		// Stays null if a JSONException is thrown, so callers must check for null.
		Notification notification = null;

		try {

			String id = "";

			if (notif.has("id")) {

				id = notif.getString("id");
			}

			String title = "";

			if (notif.has("title")) {

				title = notif.getString("title");
			}

			String message = "";

			if (notif.has("message")) {

				message = notif.getString("message");
			}

			String image = "";

			if (notif.has("image_url")) {

				image = notif.getString("image_url");
			}

			// A missing key defaults to "0", so only an explicit "1" marks the notification as
			// important.
			String importance = "0";

			if (notif.has("is_important")) {

				importance = notif.getString("is_important");
			}

			boolean isImportant = false;

			if (importance.equals("1")) {

				isImportant = true;
			}

			String dateTime = "";

			if (notif.has("created_on")) {

				dateTime = notif.getString("created_on");
			}

			// Every missing key has already fallen back to an empty string, so the Notification
			// never gets a null field from this method.
			notification = new Notification(id, title, message, image, isImportant, true, true, true, dateTime);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return notification;

	}

	public static boolean isNricValid(String nric) {

		boolean result = false;
		Log.w("==========", "NRIC ==========");

		if (nric == null || nric.length() == 0) {
			Log.w("null check", "null nric or len 0");
		} else if (nric.length() != 9) {
			Log.w("len check", "not 9");
		} else {

			// index of the last character
			int lastIndex = nric.length() - 1;
			// Length has been checked as exactly 9, so indexes 0 and 8 exist and the loop below
			// covers indexes 1 to 7, which line up with WEIGHT[0..6].
			char firstChar = nric.charAt(0);
			char lastChar = nric.charAt(lastIndex);

			if (Character.isLetter(firstChar) && Character.isLetter(lastChar)) {

				if (firstChar == 'S' || firstChar == 'T') {

					// NRIC has begin and end with one letter
					char checkChar;

					int digit = 0;
					int totalWeight = 0;

					Log.w("weight calc", "*****");
					try {

						char num;

						for (int i = 1; i <= lastIndex - 1; i++) {

							// check the char is digit, then it will be used
							if (Character.isDigit(nric.charAt(i))) {

								num = nric.charAt(i);
								digit = Integer.parseInt(String.valueOf(num));
								// Digits are multiplied by weights 2,7,6,5,4,3,2 in order, e.g.
								// S1234567D: 2+14+18+20+20+18+14 = 106.
								totalWeight = totalWeight + digit * WEIGHT[i - 1];

								Log.w("num " + i, "* " + WEIGHT[i - 1]);
							} else {
								Log.w("calculating", "invalid nric format");
								return result;
							}
						}

						Log.w("total weight", totalWeight + " -<");

						Log.w("weight calc", "*****");

						// The result is in 0..10, an index into an 11-letter table; 106 % 11 = 7
						// and S_NRIC_ALPHA[7] = 'D', so S1234567D is valid.
						int modulo = totalWeight % 11;

						if (firstChar == 'S') {
							checkChar = S_NRIC_ALPHA[modulo];
							Log.w("modulo", modulo + " --<" + checkChar);
							if (lastChar == checkChar) {
								result = true;
							}
						} else {
							// The same digits with a T prefix give T_NRIC_ALPHA[7] = 'J', so
							// T1234567J is valid.
							checkChar = T_NRIC_ALPHA[modulo];
							Log.w("modulo", modulo + " --<" + checkChar);
							if (lastChar == checkChar) {
								result = true;
							}
						}

						Log.w("inputted", lastChar + " --<");

					} catch (IndexOutOfBoundsException e) {

						e.printStackTrace();
						Log.w("NRIC calc", "OOB");
					}
				} else {
					Log.w("prefix", "is false");
				}

			} else {
				Log.w("start end", "does not start or end with letter");
			}
		}
		return result;

	}


	public static boolean isFinValid(String fin) {

		boolean result = false;
		Log.w("==========", "FIN ==========");

		if (fin == null || fin.length() == 0) {
			Log.w("null check", "null fin or len 0");
		} else if (fin.length() != 9) {
			Log.w("len check", "not 9");
		} else {

			// index of the last character
			int lastIndex = fin.length() - 1;

			// Uses the same weights and mod 11 as isNricValid; only the accepted first letters and
			// the letter tables differ.
			char firstChar = fin.charAt(0);
			char lastChar = fin.charAt(lastIndex);

			if (Character.isLetter(firstChar) && Character.isLetter(lastChar)) {

				if (firstChar == 'F' || firstChar == 'G') {

					// FIN has begin and end with one letter
					char checkChar;

					int digit = 0;
					int totalWeight = 0;

					Log.w("weight calc", "*****");
					try {

						char num;

						for (int i = 1; i <= lastIndex - 1; i++) {

							if (Character.isDigit(fin.charAt(i))) {

								// check the char is digit, then it will be used
								num = fin.charAt(i);
								digit = Integer.parseInt(String.valueOf(num));
								totalWeight = totalWeight + digit * WEIGHT[i - 1];

								Log.w("num " + i, "* " + WEIGHT[i - 1]);
							} else {
								Log.w("calculating", "invalid fin format");
								return result;
							}
						}

						Log.w("total weight", totalWeight + " -<");

						Log.w("weight calc", "*****");

						int modulo = totalWeight % 11;

						if (firstChar == 'F') {
							// For the digits 1234567 the sum is again 106 and the mod is 7, so
							// F_FIN_ALPHA gives 'N' (F1234567N) and G_FIN_ALPHA gives 'X'
							// (G1234567X).
							checkChar = F_FIN_ALPHA[modulo];
							Log.w("modulo", modulo + " --<" + checkChar);
							if (lastChar == checkChar) {
								result = true;
							}
						} else {
							checkChar = G_FIN_ALPHA[modulo];
							Log.w("modulo", modulo + " --<" + checkChar);
							if (lastChar == checkChar) {
								result = true;
							}
						}

						Log.w("inputted", lastChar + " --<");

					} catch (IndexOutOfBoundsException e) {

						e.printStackTrace();
						Log.w("fin", "OOB");
					}
				} else {
					Log.w("prefix", "is false");
				}

			} else {
				Log.w("start end", "does not start or end with letter");
			}
		}
		return result;

	}

	public static boolean isValidNricFin(String input) {

		// Upper-casing first lets lowercase letters pass. A null input throws here, before either
		// method's own null check runs.
		return (isNricValid(input.toUpperCase()) || isFinValid(input.toUpperCase()));
	}

	public static boolean isValidDob(CharSequence input) {

		boolean result = false;

		if (input != null ) {

			// The text must be a whole number, or NumberFormatException is thrown; any year from
			// 1900 to 2100 inclusive is accepted.
			int inputYear = Integer.parseInt(input.toString());

			if (inputYear >= 1900 && inputYear <= 2100) {

				result = true;
			}
		}

		return result;

	}
}
