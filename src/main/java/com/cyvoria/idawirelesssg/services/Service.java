package com.cyvoria.idawirelesssg.services;

import android.content.Context;

import com.cyvoria.idawirelesssg.constants.ListConstants;
import com.cyvoria.idawirelesssg.constants.OperatorConstants;
import com.cyvoria.idawirelesssg.constants.ServiceConstants;
import com.cyvoria.idawirelesssg.interfaces.PDialogInterface;
import com.cyvoria.idawirelesssg.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The calls the screens make to the content server and to the operators' registration services.
 * Each runs on the calling thread, so callers run it off the UI thread.
 */
public class Service {

	public static JSONObject checkVersion(Context context, int hotspotVersion, int faqVersion) {
		return ServiceUtils.getAPI(context, String.format(ServiceConstants.API_VERSION_CHECK, faqVersion, hotspotVersion));
	}

	public static JSONObject requestData(Context context) {
		return ServiceUtils.getAPI(context, ServiceConstants.API_REQUEST_DATA);
	}

	/**
	 * Only the network_settings part of the data set.
	 */
	public static JSONObject requestNetworkSettings(Context context) {
		return ServiceUtils.getAPI(context, ServiceConstants.API_REQUEST_DATA + ServiceConstants.JSON_NETWORK_SETTINGS + "/");
	}

	/**
	 * identifier is a hotspot id or a BSSID.
	 */
	public static JSONObject getHotspotRating(Context context, String identifier) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(ServiceConstants.IDENTIFIER, identifier));
		return ServiceUtils.getAPI(context, ServiceConstants.API_GET_HOTSPOT_RATING, params);
	}

	public static JSONObject hotspotRating(Context context, String hotspotId, int rating, String location, String review) {
		return rate(context, ServiceConstants.HOTSPOT_ID, hotspotId, rating, location, review);
	}

	public static JSONObject hotspotRatingBssid(Context context, String bssid, int rating, String location, String review) {
		return rate(context, ServiceConstants.MAC_ADDRESS, bssid, rating, location, review);
	}

	private static JSONObject rate(Context context, String key, String value, int rating, String location, String review) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(key, value));
		params.add(new BasicNameValuePair(ServiceConstants.RATING, Integer.toString(rating)));
		params.add(new BasicNameValuePair(ServiceConstants.LOCATION, location));
		params.add(new BasicNameValuePair(ServiceConstants.REVIEW, review));
		params.add(new BasicNameValuePair(ServiceConstants.MOBILE_UNIQUE_ID, Utils.getDeviceId(context)));
		return ServiceUtils.postAPI(context, ServiceConstants.API_RATE_HOTSPOT, params);
	}

	public static JSONObject getSpeedTestDownload(Context context) {
		return ServiceUtils.getAPI(context, ServiceConstants.API_SPEED_TEST_DOWNLOAD);
	}

	/**
	 * Download speed in megabits per second, the unit of the network settings' speed ranges. 0
	 * when nothing was downloaded.
	 */
	public static double getSpeedTestFile(Context context, String url, PDialogInterface dialogInterface) {
		return megabitsPerSecond(ServiceUtils.getAndTimeDataDownload(url, dialogInterface));
	}

	/**
	 * Upload speed in megabits per second of the file the download left behind. 0 when nothing
	 * was sent.
	 */
	public static double speedTestUpload(Context context, PDialogInterface dialogInterface) {
		return megabitsPerSecond(ServiceUtils.postAndTimeUpload(context, ServiceConstants.API_SPEED_TEST_UPLOAD, dialogInterface));
	}

	// bytes * 8 / (milliseconds * 1000) = megabits per second
	private static double megabitsPerSecond(long[] timingData) {
		return timingData[ServiceUtils.FILE_SIZE] * 8.0
				/ ((timingData[ServiceUtils.END_TIME] - timingData[ServiceUtils.START_TIME]) * 1000.0);
	}

	public static JSONObject postSpeedTestResults(Context context, String hotspotId, String ping, Double downSpeed,
			Double upSpeed, String bssid, int isHotspotId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(ServiceConstants.HOTSPOT_ID, hotspotId));
		params.add(new BasicNameValuePair(ServiceConstants.MAC_ADDRESS, bssid));
		params.add(new BasicNameValuePair(ServiceConstants.IS_HOTSPOT_ID, Integer.toString(isHotspotId)));
		params.add(new BasicNameValuePair(ServiceConstants.PING_AVERAGE, ping));
		params.add(new BasicNameValuePair(ServiceConstants.DOWN_AVERAGE, String.valueOf(downSpeed)));
		params.add(new BasicNameValuePair(ServiceConstants.UP_AVERAGE, String.valueOf(upSpeed)));
		params.add(new BasicNameValuePair(ServiceConstants.MOBILE_UNIQUE_ID, Utils.getDeviceId(context)));
		return ServiceUtils.postAPI(context, ServiceConstants.API_NETWORK_TEST_RESULT, params);
	}

	/**
	 * domain 1 posts M1's registration document and returns its code under "error"; domain 3
	 * posts StarHub's form and returns its JSON. dateOfBirth reads dd-MM-yyyy. Other domains
	 * return null.
	 */
	public static JSONObject registerLocal(Context context, int domain, String salution, String fullName,
			String username, String mobileNo, String nationality, String nricType, String nric,
			String dateOfBirth, String email) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (domain == OperatorConstants.M1) {
			String[] dob = dateOfBirth.split("-");
			params.add(new BasicNameValuePair("aInputXml", String.format(OperatorConstants.M1_REGISTER_PARAM, salution,
					fullName, nric, mobileNo, username, nricType, nationality, email, dob[0], dob[1], dob[2])));
			return ServiceUtils.postM1ApiXML(context, OperatorConstants.M1_REGISTER, params);
		} else if (domain == OperatorConstants.STARHUB) {
			params.add(new BasicNameValuePair(OperatorConstants.SUBSCRIBERTYPE, OperatorConstants.LOCAL));
			params.add(new BasicNameValuePair(OperatorConstants.SALUTATION, salution));
			params.add(new BasicNameValuePair(OperatorConstants.FULL_NAME, fullName));
			params.add(new BasicNameValuePair(OperatorConstants.USERNAME, username));
			params.add(new BasicNameValuePair(OperatorConstants.PHONE_NO, mobileNo));
			params.add(new BasicNameValuePair(OperatorConstants.NATIONALITY, nationality));
			params.add(new BasicNameValuePair(OperatorConstants.NRIC_TYPE, nricType));
			params.add(new BasicNameValuePair(OperatorConstants.NRIC, nric));
			params.add(new BasicNameValuePair(OperatorConstants.DATE_OF_BIRTH, dateOfBirth));
			params.add(new BasicNameValuePair(OperatorConstants.EMAIL, email));
			return ServiceUtils.postAPI(context, OperatorConstants.STARHUB_REGISTER, params);
		}
		return null;
	}

	/**
	 * countryCode reads "Country +code", e.g. "Singapore +65"; M1 gets the country's code from
	 * ListConstants.NATIONALITY_LIST, as the screen builds the user name; a label with no code after
	 * its '+' ("Antarctica +") sends an empty code. Answers as registerLocal does.
	 */
	public static JSONObject registerForeign(Context context, int domain, String salution, String fullName,
			String username, String number, String countryCode, String email) {
		String[] code = countryCode.split("\\+", -1);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (domain == OperatorConstants.M1) {
			String country = "";
			for (String[] row : ListConstants.NATIONALITY_LIST)
				if (row[ListConstants.NATIONALITY_NAME].equals(code[0].trim()))
					country = row[ListConstants.NATIONALITY_CODE];
			params.add(new BasicNameValuePair("aInputXml", String.format(OperatorConstants.M1_REGISTER_FOREIGN_PARAM,
					salution, fullName, country, code[1], number)));
			return ServiceUtils.postM1ApiXML(context, OperatorConstants.M1_REGISTER_FOREIGN, params);
		} else if (domain == OperatorConstants.STARHUB) {
			params.add(new BasicNameValuePair(OperatorConstants.SUBSCRIBERTYPE, OperatorConstants.FOREIGN));
			params.add(new BasicNameValuePair(OperatorConstants.SALUTATION, salution));
			params.add(new BasicNameValuePair(OperatorConstants.FULL_NAME, fullName));
			params.add(new BasicNameValuePair(OperatorConstants.USERNAME, username));
			params.add(new BasicNameValuePair(OperatorConstants.PHONE_NO, number));
			params.add(new BasicNameValuePair(OperatorConstants.COUNTRY_CODE, code[1]));
			params.add(new BasicNameValuePair(OperatorConstants.EMAIL, email));
			return ServiceUtils.postAPI(context, OperatorConstants.STARHUB_REGISTER, params);
		}
		return null;
	}

	/**
	 * Sent through StarHub's SMS service, the only operator the screens send an SMS for.
	 */
	public static JSONObject sendSMS(Context context, String mobileNo, String text) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(OperatorConstants.MSISDN, mobileNo));
		params.add(new BasicNameValuePair(OperatorConstants.TEXT, text));
		return ServiceUtils.postAPI(context, OperatorConstants.STARHUB_SEND_SMS, params);
	}
}
