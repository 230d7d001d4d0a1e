/*
 * Runs the home screen: it works out which first-launch steps are still due, shows the current
 * connection, fills three nearby-hotspot slots and checks for data updates. onCreate either sends
 * the user through the tutorial and checkRelease, or calls initPage directly. checkRelease can
 * load the bundled JSON into three databases one after another, and initPage only runs once that
 * chain ends. The refreshing flag is shared by refreshNearbyList, the timeout timer, onResume and
 * locationUpdated, so only one location request is pending at a time. onResume repeats the refresh
 * at most once per REFRESH_INTERVAL.
 */
package com.cyvoria.idawirelesssg.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.security.ProviderInstaller;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.cyvoria.idawirelesssg.R;
import com.cyvoria.idawirelesssg.constants.OperatorDetails;
import com.cyvoria.idawirelesssg.db.FaqDB;
import com.cyvoria.idawirelesssg.db.HotspotDB;
import com.cyvoria.idawirelesssg.db.NetworkSettingsDB;
import com.cyvoria.idawirelesssg.instances.UpdateFlag;
import com.cyvoria.idawirelesssg.interfaces.LocationUpdateInterface;
import com.cyvoria.idawirelesssg.interfaces.NotificationInterfaceListener;
import com.cyvoria.idawirelesssg.interfaces.WriteDbInterface;
import com.cyvoria.idawirelesssg.jsonparsers.RequestDataJsonParser;
import com.cyvoria.idawirelesssg.objects.Hotspot;
import com.cyvoria.idawirelesssg.objects.Notification;
import com.cyvoria.idawirelesssg.services.GetNotificationsAsync;
import com.cyvoria.idawirelesssg.services.Service;
import com.cyvoria.idawirelesssg.services.ServiceUtils;
import com.cyvoria.idawirelesssg.utils.AccountSetupUtils;
import com.cyvoria.idawirelesssg.utils.ConnectionUtils;
import com.cyvoria.idawirelesssg.utils.CustomTypefaceSpan;
import com.cyvoria.idawirelesssg.utils.DialogUtils;
import com.cyvoria.idawirelesssg.utils.RatingUtil;
import com.cyvoria.idawirelesssg.utils.SharedPrefs;
import com.cyvoria.idawirelesssg.utils.Utils;
import com.cyvoria.idawirelesssg.widgets.CustomTextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.json.JSONObject;

/**
 * The home page; shows nearby hotspots, the current Wireless@SG connection
 * and the account configuration status
 */

public class MainActivity extends BaseActivity implements LocationUpdateInterface,
		NotificationInterfaceListener {

	CustomTextView userName;
	CustomTextView accountProblems;

	private Context context;

	/**
	 * Location timeout for a pending refresh; onPause cancels it and onResume restarts it while
	 * refreshing is still true.
	 */
	private CountDownTimer timer;

	private Typeface font;
	private int blueColor;
	private int greyColor;
	private int fontSizeBlue;
	private int fontSizeGrey;

	/**
	 * True from the start of refreshNearbyList until a location arrives, permission is denied or
	 * the timer runs out; while true, further refresh calls return at once.
	 */
	private boolean refreshing;
	/**
	 * Set by initPage; onResume uses it together with lastRefresh to decide whether to refresh.
	 */
	private boolean initView;
	/**
	 * Wall-clock milliseconds of the last refresh done in onResume; 0 until the first one.
	 */
	private long lastRefresh;

	private SharedPrefs prefs;

	/**
	 * Operator name captured by showLastProfileConfig, so the help click later uses that value.
	 */
	String operatorName = "";

	/**
	 * Milliseconds: the timer ticks every 1000 ms and ends after 30000 ms, that is 30 seconds.
	 */
	private static final int TICK_INTERVAL = 1000,
			GPS_TIMEOUT = 30,
	GPS_TIMER = 30000;
	/**
	 * Set by hotspots() so that onResume dismisses the loading dialog shown before
	 * HotspotsActivity opened.
	 */
	private boolean fromHotspot = false;
	/**
	 * onResume refreshes only when more than 30000 ms have passed since lastRefresh.
	 */
	private static final int REFRESH_INTERVAL=30000;
	Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		context = this;
		timer = new CountDownTimer(GPS_TIMER, TICK_INTERVAL) {

			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				// A location that arrived in time has already cleared refreshing, so a late finish
				// changes nothing.
				if (refreshing) {
					refreshing = false;
					findViewById(R.id.loadingNearby).setVisibility(View.GONE);
					findViewById(R.id.gpsFail).setVisibility(View.VISIBLE);
				}
			}
		};

		font = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_hel_reg));
		blueColor = context.getResources().getColor(R.color.blue);
		greyColor = context.getResources().getColor(R.color.grey);
		// Converts 14 dip to pixels for the hotspot name and 12 dip for its type; at density 2.0
		// that is 28 and 24 px, and the cast drops any fraction.
		fontSizeBlue = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context
				.getResources().getDisplayMetrics());
		fontSizeGrey = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context
				.getResources().getDisplayMetrics());

		try {
			// Updates the security provider; a repairable failure shows the Play Services error
			// dialog, and an unavailable one is only logged.
			ProviderInstaller.installIfNeeded(this);
		} catch (GooglePlayServicesRepairableException e) {
			GooglePlayServicesUtil.getErrorDialog(e.getConnectionStatusCode(),
					this, 0).show();
		} catch (GooglePlayServicesNotAvailableException e) {
			Log.e("SecurityException", "Google Play Services not available.");
		}

		prefs = new SharedPrefs(this);
		// Notifications are fetched only after the first launch, starting from the highest stored
		// ID, on the thread pool so the fetch runs beside the other AsyncTasks here.
		if (!prefs.isFirstLaunch()) {
			// Get new notifications
			Log.d("Highest ID", prefs.getNotifsHighestID());

			// Using thread pool
			GetNotificationsAsync task = new GetNotificationsAsync(context,
					prefs.getNotifsHighestID(), this);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		}

		// An unset DB version (NULL_PREFS) clears the first-launch and preload flags, so the launch
		// checks below run as on a fresh install and the bundled data is loaded again.
		if (prefs.getDbVersion() == SharedPrefs.NULL_PREFS) {
			prefs.undoFirstLaunch();
			prefs.undoPreload();
		}

		// Three paths: if the first-launch flag is unset but neither the tutorial nor the
		// nationality step was shown, run checkRelease and reset both flags. If the flag is set,
		// open the tutorial (onActivityResult then calls checkRelease) or call checkRelease
		// directly. Otherwise go straight to initPage.
		if (!prefs.isFirstLaunch() && !prefs.isTutorialShown() && !prefs.isNationalityShown()) {

			checkRelease(1);
			prefs.undoFirstLaunch();
			prefs.undoPreload();
		} else if (prefs.isFirstLaunch()) {
			if (!prefs.isTutorialShown()) {
				logFlurry(getString(R.string.first_launch));

				// Request code 0 is the value onActivityResult matches to carry on after the
				// tutorial.
				Intent intent = new Intent(this, TutorialActivity.class);
				intent.putExtra("intent_first_launch_tutorial", true);
				startActivityForResult(intent, 0);
			} else if (!prefs.isNationalityShown()) {
				checkRelease(1);
			} else {
				checkRelease(1);
			}
		} else {
			initPage();
		}

		// These views must be bound before showConfigurationStatus, which writes userName and sets
		// the click on accountProblems.
		userName = (CustomTextView) findViewById(R.id.userName);
		accountProblems = (CustomTextView) findViewById(R.id.accountProblems);
		showConfigurationStatus();
	}

	/**
	 * Records the first launch and the nationality mode, then loads the bundled data if that has
	 * not been done yet. Both connectivity branches preload the same way; the offline one shows a
	 * toast first. initPage is reached through saveToDB's completion callback.
	 */
	public void checkRelease(int mode) {
		prefs.setFirstLaunched();

		prefs.setNationalityMode(mode);
		prefs.setNationalityShown();

		// check connectivity
		if (ServiceUtils.checkConnection(this, true)) {
			if (!prefs.isPreLoad()) {
				preloadData(prefs);
			}
		} else {
			if (!prefs.isPreLoad()) {
				Toast.makeText(context, getString(R.string.initializing_data), Toast.LENGTH_LONG)
						.show();
				preloadData(prefs);
			}
		}
	}

	/**
	 * Shows a progress dialog and asks the server, in the background, whether the stored hotspot
	 * and FAQ versions are out of date. The update icon and UpdateFlag are set only when the
	 * connection and API status checks pass. initItems runs in every case, including no connection
	 * or a failed reply.
	 */
	private void checkUpdate() {
		final Dialog d = DialogUtils.getProgressBar(context);
		d.show();
		new AsyncTask<Void, Void, JSONObject>() {

			@Override
			protected JSONObject doInBackground(Void... params) {
				SharedPrefs prefs = new SharedPrefs(context);
				return Service.checkVersion(context,
						prefs.getHotspotVersion(),
						prefs.getFaqVersion());
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				d.dismiss();

				if (ServiceUtils.checkConnection(context, true)) {
					if (ServiceUtils.parseApiStatus(context, result, true)) {
						JSONObject version = result.optJSONObject("version");

						setHotSpotFlag(version);

						// The icon shows when either section reports has_new, for example a new
						// FAQ with unchanged hotspots.
						if (version.optJSONObject("hotspot").optBoolean("has_new")
								|| version.optJSONObject("faq").optBoolean("has_new")
								) {
							findViewById(R.id.updateIcon).setVisibility(View.VISIBLE);
							UpdateFlag.instance(context).setFlag(true);
						} else {
							findViewById(R.id.updateIcon).setVisibility(View.GONE);
							UpdateFlag.instance(context).setFlag(false);
						}
					}
				}

				initItems();

			}
		}.execute();
	}

	/**
	 * Stores the hotspot-only update state apart from the combined flag and redraws the items, so
	 * a successful check calls initItems twice.
	 */
	private void setHotSpotFlag(JSONObject version) {
		if (version.optJSONObject("hotspot").optBoolean("has_new")
				) {
			UpdateFlag.instance(context).setHotSpotFlag(true);

		} else {
			UpdateFlag.instance(context).setHotSpotFlag(false);

		}
		initItems();

	}

	/**
	 * Marks the page initialized, refreshes the items and the connection card, then either shows
	 * the location-off notice or starts a nearby refresh, and finally checks for updates.
	 */
	private void initPage() {
		initView = true;

		findViewById(R.id.loadingNearby).setVisibility(View.VISIBLE);

		initItems();
		checkConnectedNetwork();

		if (!Utils.checkLocationServices(context)) {
			findViewById(R.id.gpsOff).setVisibility(View.VISIBLE);
			findViewById(R.id.loadingNearby).setVisibility(View.GONE);
		} else {
			refreshNearbyList();
			findViewById(R.id.loadingNearby).setVisibility(View.VISIBLE);
		}

		checkUpdate();
	}

	/**
	 * Shows the connection card only when Wi-Fi is connected and the SSID matches the wireless_sg
	 * string. Android returns the SSID in double quotes, so "\"MyNet\"" becomes "MyNet" before the
	 * comparison.
	 */
	public void checkConnectedNetwork() {
		ConnectivityManager network = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = network.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if (wifi.isConnected()) {
			WifiManager manager = (WifiManager) getApplicationContext().getSystemService(
					WIFI_SERVICE);
			WifiInfo info = manager.getConnectionInfo();
			final String macAddress = info.getBSSID().replace("\"", "");
			String ssid = info.getSSID().replace("\"", "");

			if (ssid.equals(getString(R.string.wireless_sg))) {
				findViewById(R.id.connectionStatus).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.macAdress)).setText(macAddress);

				// The BSSID is the lookup key; when the hotspot is not in the database, the
				// network name is shown instead.
				String hotspotName = new HotspotDB(context).getHotspotName(macAddress);
				if (hotspotName != null) {
					((TextView) findViewById(R.id.hotspot)).setText(hotspotName);
				} else {
					((TextView) findViewById(R.id.hotspot))
							.setText(getString(R.string.wireless_sg));
				}

				// The rating screen receives the BSSID captured above.
				findViewById(R.id.rateHotspot).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, HotspotRating.class);
						intent.putExtra("intent_rating_bssid", macAddress);
						startActivity(intent);
					}
				});

			} else {
				findViewById(R.id.connectionStatus).setVisibility(View.GONE);
			}
		} else {
			findViewById(R.id.connectionStatus).setVisibility(View.GONE);
		}
	}

	/**
	 * Reads the asset "requestData" line by line and joins the lines without separators, which
	 * JSON parsing tolerates. The result is parsed and passed to saveToDB. An I/O error is only
	 * printed; any other error, such as bad JSON, also shows failed_preload.
	 */
	private void preloadData(final SharedPrefs prefs) {
		final Dialog d = DialogUtils.getProgressBar(context);
		d.show();

		String line = null;
		StringBuilder buf = new StringBuilder();
		try {
			InputStream input = getAssets().open("requestData");
			BufferedReader in = new BufferedReader(
					new InputStreamReader(input));

			while ((line = in.readLine()) != null) {
				buf.append(line);
			}

			d.dismiss();
			JSONObject preloadData = new JSONObject(buf.toString());
			saveToDB(preloadData, prefs);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, getString(R.string.failed_preload), Toast.LENGTH_SHORT).show();

		}
	}

	/**
	 * Writes FAQs, then hotspots, then network settings, each in its own AsyncTask, with each
	 * write's callback starting the next. Only the last callback sets the preload flag and DB
	 * version 1, so onCreate reloads the data if that version is still unset.
	 */
	private void saveToDB(final JSONObject json, final SharedPrefs prefs) {
		final Dialog d = DialogUtils.getProgressBar(context);
		d.show();

		// The callbacks are declared in reverse order because each one refers to the next write's
		// callback, which must already exist as a final local.
		final WriteDbInterface networkInterface = new WriteDbInterface() {

			@Override
			public void finishWriting(boolean success) {
				d.dismiss();
				prefs.setPreLoad();
				// The writes start inside doInBackground, so the UI work is posted back to the
				// main thread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						initPage();
						accountSetup(null);
						new SharedPrefs(context).setDbVersion(1);
					}
				});

			}
		};

		final WriteDbInterface hotspotInterface = new WriteDbInterface() {

			@Override
			public void finishWriting(boolean success) {
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						NetworkSettingsDB networkDb = new NetworkSettingsDB(context);
						networkDb
								.addListToDb(RequestDataJsonParser.parseNetworkSettings(json), prefs,
											 RequestDataJsonParser.parseNetworkSettingsVersion(json),
											 networkInterface);
						return null;
					}

				}
						.execute();
			}
		};

		final WriteDbInterface faqInterface = new WriteDbInterface() {

			@Override
			public void finishWriting(boolean success) {
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						HotspotDB hotspotDb = new HotspotDB(context);
						hotspotDb.addListToDb(RequestDataJsonParser.parseHotspot(json), prefs,
											  RequestDataJsonParser.parseHotspotVersion(json), hotspotInterface);
						return null;
					}

				}
						.execute();
			}
		};

		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				FaqDB faqDb = new FaqDB(context);
				faqDb.addListToDb(RequestDataJsonParser.parseFaq(json), prefs,
								  RequestDataJsonParser.parseFaqVersion(json), faqInterface);
				return null;
			}

		}
				.execute();
	}

	/**
	 * Layout click handler; the dialog stays up until onResume returns here with fromHotspot set.
	 */
	public void hotspots(View v) {
		loadingDialog = DialogUtils.getProgressBar(context);
		loadingDialog.show();
		startActivity(new Intent(this, HotspotsActivity.class));
		fromHotspot=true;
	}

	/**
	 * Layout click handler; when location services are off it only shows a toast.
	 */
	public void refreshNearbyList(View v) {
		if (Utils.checkLocationServices(context)) {
			refreshNearbyList();
		} else {
			Utils.showToastLengthShort(context,
									   context.getResources().getString(R.string.loc_service_off));
		}
	}

	/**
	 * Returns at once if location is off or a refresh is already pending. Otherwise it hides the
	 * error views, shows the spinner and asks for fine-location permission through Dexter, unless
	 * a Dexter request is already in progress.
	 */
	public void refreshNearbyList() {
		if (!Utils.checkLocationServices(context)
				|| refreshing) {
			return;
		}

		refreshing = true;
		findViewById(R.id.gpsOff).setVisibility(View.GONE);
		findViewById(R.id.gpsFail).setVisibility(View.GONE);
		findViewById(R.id.loadingNearby).setVisibility(View.VISIBLE);


		if (!Dexter.isRequestOngoing()) {
			Dexter.checkPermission(new PermissionListener() {
				@Override public void onPermissionGranted(PermissionGrantedResponse response) {
					ConnectionUtils conn = new ConnectionUtils(context);
					// Google location services are used when there is a connection, and the
					// platform location providers otherwise.
					if (ServiceUtils.checkConnection(context,true)) {
						conn.initGoogleServices();
					}else {
						conn.initAndroidServices();
					}
					// The timeout starts once permission is granted and a location source has been
					// chosen (onResume starts it again while the refresh is pending).
					timer.start();
				}

				@Override public void onPermissionDenied(PermissionDeniedResponse response) {
					Toast.makeText(MainActivity.this, "Location Access Permission denied.", Toast.LENGTH_SHORT).show();
					// Clears the pending state so that a later refresh can start.
					refreshing = false;
					findViewById(R.id.loadingNearby).setVisibility(View.GONE);
				}

				// Continues the request without showing a custom rationale.
				@Override public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
					token.continuePermissionRequest();
				}
			}, Manifest.permission.ACCESS_FINE_LOCATION);
		}
	}


	@Override
	public void onPause() {
		super.onPause();
		if (timer != null) {
			// Stops the timeout from firing while the screen is not visible.
			timer.cancel();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// A refresh still waiting for its location gets back the timeout that onPause cancelled.
		if (refreshing) {
			timer.start();
		}
		// && binds tighter than ||, so this reads (initView && lastRefresh == 0) || elapsed >
		// REFRESH_INTERVAL. While lastRefresh is still 0 the elapsed test is also true, so the first
		// resume always refreshes.
		if (initView
				&& lastRefresh == 0
				|| System.currentTimeMillis() - lastRefresh > REFRESH_INTERVAL ) {
			refreshNearbyList();
			checkConnectedNetwork();
			checkUpdate();
			lastRefresh = System.currentTimeMillis();
		}
		// Closes the dialog that hotspots() opened before leaving this screen.
		if (fromHotspot)
			if (loadingDialog!=null)
				loadingDialog.dismiss();

	}

	/**
	 * Queries the hotspots near the location and fills the three slots in order: slot i shows
	 * hotspot i only when the list has more than i entries, and every other slot is cleared of
	 * text, rating and click. For example, with 2 results, slots 0 and 1 are filled and slot 2 is
	 * cleared. Afterwards the pending state, spinner and failure notice are cleared.
	 */
	@Override
	public void locationUpdated(Location location) {
		HotspotDB db = new HotspotDB(context);
		List<Hotspot> hotspotList = db.getNearby(location);
		db.close();

		for (int i = 0; i < 3; i++) {
			ViewGroup vi = null;

			if (i == 0) {
				vi = (ViewGroup) findViewById(R.id.hotspotOne);
			} else if (i == 1) {
				vi = (ViewGroup) findViewById(R.id.hotspotTwo);
			} else if (i == 2) {
				vi = (ViewGroup) findViewById(R.id.hotspotThree);
			}

			// Both clearing branches do the same thing: with 1 result, slot 2 takes this branch (1
			// < 2) and slot 1 takes the last branch (1 == 1).
			if (hotspotList.size() < i) {
				((TextView) vi.findViewById(R.id.hotspotName)).setText("");
				((TextView) vi.findViewById(R.id.distance)).setText("");
				((ViewGroup) vi.findViewById(R.id.rating)).removeAllViews();
				vi.setOnClickListener(null);
			} else if (hotspotList.size() > i) {
				final Hotspot hotspot = hotspotList.get(i);

				// The name is blue at 14 dip and " (type)" grey at 12 dip; for a name of length 7
				// and a type of length 6, the spans cover 0–7 and 7–16.
				String name = hotspot.getLocName() + " (" + hotspot.getLocType() + ")";
				Spannable span = new SpannableString(name);
				span.setSpan(new CustomTypefaceSpan(hotspot.getLocName(), font, fontSizeBlue,
													blueColor), 0, hotspot.getLocName().length(),
							 Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				span.setSpan(new CustomTypefaceSpan(" (" + hotspot.getLocType() + ")", font,
													fontSizeGrey, greyColor), hotspot.getLocName()
							 .length(), name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				((TextView) vi.findViewById(R.id.hotspotName)).setText(span);
				((TextView) vi.findViewById(R.id.distance)).setText(String.format("%.00f",
																				  hotspot.getRange()) + "m");
				// drop the rating of the previous refresh before adding the new one
				((ViewGroup) vi.findViewById(R.id.rating)).removeAllViews();
				((ViewGroup) vi.findViewById(R.id.rating)).addView(RatingUtil.getSmallRatingView(
						getLayoutInflater(), hotspot.getRating()));

				vi.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, HotspotDetail.class);
						intent.putExtra("intent_hotspot_id", hotspot.getHotSpotId());
						// The rating is cut to an int, and the operator is upper-cased before the
						// logo lookup.
						intent.putExtra("intent_hotspot_rating", (int) hotspot.getRating());
						intent.putExtra("intent_hotspot_add", hotspot.getStreetAddress());
						intent.putExtra("intent_hotspot_loc_type", hotspot.getLocType());
						intent.putExtra("intent_hotspot_name", hotspot.getLocName());
						intent.putExtra("intent_hotspot_desc", hotspot.getDescription());
						intent.putExtra("intent_hotspot_logo",
										OperatorDetails
												.getOperatorLogo(hotspot.getOperator().toUpperCase()));

						context.startActivity(intent);
					}
				});

			} else {
				((TextView) vi.findViewById(R.id.hotspotName)).setText("");
				((TextView) vi.findViewById(R.id.distance)).setText("");
				((ViewGroup) vi.findViewById(R.id.rating)).removeAllViews();
				vi.setOnClickListener(null);
			}
		}

		refreshing = false;
		findViewById(R.id.gpsFail).setVisibility(View.GONE);
		findViewById(R.id.loadingNearby).setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result from the tutorial, cancelled or not, marks it shown and continues the setup.
		if (requestCode == 0) {
			prefs.setTutorialShown();
			checkRelease(1);
		}
	}

	/**
	 * Does nothing unless the status is configured. Local mode or EAP-SIM leads to the profile
	 * section, except for a non-EAP-SIM account whose operator matches the excluded name
	 * (case-insensitive). Otherwise a registration-based setup with a non-excluded operator leads
	 * to the registration section.
	 */
	public void showConfigurationStatus(){
		if(prefs.isStatusConfigured()){

			if(prefs.isLocalMode() || prefs.isEAPSIMConfigured()){
				if(prefs.isEAPSIMConfigured() || !prefs.getOperatorName().equalsIgnoreCase("Singtel")){
					showLastProfileConfig();
				}
			}else{
				if(prefs.isConfiguredFromRegistration() && !prefs.getOperatorName().equalsIgnoreCase("Singtel")){
					showLastRegistrationConfig();
				}
			}
		}
	}

	/**
	 * Shows the local status section. The label is the operator name plus the SIM label for
	 * EAP-SIM with a name, the generic EAP-SIM label without one, and the stored user name
	 * otherwise.
	 */
	private void showLastProfileConfig(){
		operatorName = prefs.getOperatorName();
		findViewById(R.id.configStatusSectionForeign).setVisibility(View.GONE);
		findViewById(R.id.configStatusSection).setVisibility(View.VISIBLE);

		if(prefs.isEAPSIMConfigured()){
			if(!prefs.getOperatorName().equals("")){
				userName.setText(operatorName +" "+getResources().getString(R.string.label_sim)+"  " );
			}else{
				userName.setText( getResources().getString(R.string.label_eap_sim));
			}
		}else{
			userName.setText(prefs.getUserName() + " ");
		}

		accountProblems.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openHelpOption(operatorName);
			}
		});
	}

	/**
	 * Shows the other status section, with the registration date put into the label_config_date
	 * format; renewing opens the domain selection dialog.
	 */
	private void showLastRegistrationConfig(){
		String regDate = prefs.getRegistrationDate();

		findViewById(R.id.configStatusSectionForeign).setVisibility(View.VISIBLE);
		findViewById(R.id.configStatusSection).setVisibility(View.GONE);

		((TextView) findViewById(R.id.configDate)).setText(String.format(
				getResources().getString(R.string.label_config_date), regDate) + " ");

		findViewById(R.id.renewAccount).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AccountSetupUtils.showDomainSelectionDialog(context);
			}
		});
	}

	/**
	 * An operator on the known list gets its account-problems dialog; any other name goes to the
	 * contact page.
	 */
	private void openHelpOption(String operatorName){
		if (OperatorDetails.isOperatorOnTheList(operatorName)) {
			DialogUtils.showAccountProblemsDialog(context, operatorName);
		} else {
			startActivity(new Intent(this, ContactUsActivity.class));
		}
	}

	/**
	 * When loading has finished, records the first run once. For a single notification, it shows
	 * the notification in a dialog whose button marks it read and redraws the items, then starts
	 * another fetch from ID "0".
	 */
	@Override
	public void onFinishedLoadingNotification(boolean isFinished, final Notification notification, boolean allNotif) {
		if (isFinished) {
			if (prefs.isFirstRun()) {
				prefs.setPrefsFirstRun();
			}

			if (!allNotif) {
				DialogUtils.showNotificationDialog(this, notification, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DialogUtils.dismissDialog();
						prefs.addReadNotifList(notification.getId());
						initItems();
					}
				});

				// Using thread pool
				GetNotificationsAsync task = new GetNotificationsAsync(context, "0", this);
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			}

			initItems();

		}
	}


}
