package com.cyvoria.idawirelesssg.services;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvoria.idawirelesssg.constants.ServiceConstants;
import com.cyvoria.idawirelesssg.interfaces.NotificationInterfaceListener;
import com.cyvoria.idawirelesssg.utils.SharedPrefs;
import com.cyvoria.idawirelesssg.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the notifications newer than highestId ("0" for all of them), oldest first, and keeps
 * them in SharedPrefs: the list as a JSON array, its ids and the highest id. The listener then
 * gets (true, newest, false) when notifications newer than a non-zero highestId came, (true,
 * null, true) for a whole list or nothing new, and (false, null, true) when the call failed.
 */
public class GetNotificationsAsync extends AsyncTask<Void, Void, JSONObject> {

	private Context context;
	private String highestId;
	private NotificationInterfaceListener listener;

	public GetNotificationsAsync(Context context, String highestId, NotificationInterfaceListener listener) {
		this.context = context;
		this.highestId = highestId;
		this.listener = listener;
	}

	@Override
	protected JSONObject doInBackground(Void... params) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair(ServiceConstants.NOTIF_CLIENT, "android"));
		pairs.add(new BasicNameValuePair(ServiceConstants.NOTIF_OFFSET, highestId));
		pairs.add(new BasicNameValuePair(ServiceConstants.NOTIF_TYPE, new SharedPrefs(context).isLocalMode() ? "local" : "foreign"));
		return ServiceUtils.getAPI(context, ServiceConstants.API_NOTIFICATIONS, pairs);
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		JSONArray data = result.optJSONArray("data");
		if (result.optInt(ServiceConstants.JSON_STATUS) != ServiceConstants.SUCCESS || data == null) {
			listener.onFinishedLoadingNotification(false, null, true);
			return;
		}
		boolean all = highestId.equals("0");
		SharedPrefs prefs = new SharedPrefs(context);
		JSONArray list = new JSONArray();
		try {
			if (!all && prefs.getNotifsList().length() > 0)
				list = new JSONArray(prefs.getNotifsList());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		for (int i = 0; i < data.length(); i++)
			list.put(data.optJSONObject(i));
		List<String> ids = new ArrayList<String>();
		long highest = 0;
		for (int i = 0; i < list.length(); i++) {
			String id = list.optJSONObject(i).optString("id");
			ids.add(id);
			highest = Math.max(highest, Long.parseLong(id));
		}
		prefs.saveNotifsList(list.toString());
		prefs.saveNotifIDList(ids);
		if (list.length() > 0)
			prefs.saveNotifsHighestID(Long.toString(highest));

		if (!all && data.length() > 0)
			listener.onFinishedLoadingNotification(true, Utils.parseJSON(data.optJSONObject(data.length() - 1)), false);
		else
			listener.onFinishedLoadingNotification(true, null, true);
	}
}
