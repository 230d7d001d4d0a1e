/*
 * Lists hotspots near the device using the platform location providers and the local hotspot
 * database. onCreate shows a cancelable progress dialog and starts location. The result arrives
 * through locationUpdated, which fills the list.
 */
package com.cyvoria.idawirelesssg.activities;

import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.cyvoria.idawirelesssg.R;
import com.cyvoria.idawirelesssg.adapters.HotspotAdapter;
import com.cyvoria.idawirelesssg.db.HotspotDB;
import com.cyvoria.idawirelesssg.interfaces.LocationUpdateInterface;
import com.cyvoria.idawirelesssg.utils.ConnectionUtils;
import com.cyvoria.idawirelesssg.utils.DialogUtils;

/**
 *
 * Lists nearby hotspots using the device location
 */


public class NearbyOfflineActivity extends BaseActivity implements LocationUpdateInterface {

	private Context context;
	private ListView listView;
	private Dialog progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearby_offline);

		setHeaderTitle(getString(R.string.nearby_hotspots));
		logFlurry(getString(R.string.flurry_nearby_offline));

		context = this;

		listView = (ListView) findViewById(R.id.listView);
		progress = DialogUtils.getProgressBar(context);
		progress.setCancelable(true);
		progress.show();

		ConnectionUtils conn = new ConnectionUtils(context);
		conn.initAndroidServices();
	}

	@Override
	public void locationUpdated(Location location) {
		// A null location gets a toast instead of a list.
		if (location == null) {
			Toast.makeText(context, getString(R.string.unable_to_get_location), Toast.LENGTH_SHORT).show();
		} else {
			HotspotDB db = new HotspotDB(context);
			// The third argument true is passed to the adapter together with the nearby results.
			listView.setAdapter(new HotspotAdapter(this, db.getNearby(location), true));
			db.close();
		}

		// The dialog is dismissed whether or not a location was found.
		progress.dismiss();
	}

}
