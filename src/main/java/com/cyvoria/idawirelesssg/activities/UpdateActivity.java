/*
 * Shows whether new hotspot or FAQ content is available and, on request, downloads it and writes
 * it into the local databases. On creation it asks the server whether anything is newer than the
 * versions held in SharedPrefs, then sets the status views through hasUpdate or noUpdate.
 * Confirming the update dialog downloads all data, stores a timestamp and hands the JSON to
 * saveToDB. There the three writes run as a chain of background tasks, each started from the
 * previous writer's completion callback: FAQs, then hotspots, then network settings. The last
 * callback resets the screen on the UI thread.
 */
package com.cyvoria.idawirelesssg.activities;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvoria.idawirelesssg.R;
import com.cyvoria.idawirelesssg.db.FaqDB;
import com.cyvoria.idawirelesssg.db.HotspotDB;
import com.cyvoria.idawirelesssg.db.NetworkSettingsDB;
import com.cyvoria.idawirelesssg.instances.UpdateFlag;
import com.cyvoria.idawirelesssg.interfaces.WriteDbPercentInterface;
import com.cyvoria.idawirelesssg.jsonparsers.RequestDataJsonParser;
import com.cyvoria.idawirelesssg.objects.Faq;
import com.cyvoria.idawirelesssg.objects.Hotspot;
import com.cyvoria.idawirelesssg.objects.NetworkSpeedSettings;
import com.cyvoria.idawirelesssg.services.Service;
import com.cyvoria.idawirelesssg.services.ServiceUtils;
import com.cyvoria.idawirelesssg.utils.DialogUtils;
import com.cyvoria.idawirelesssg.utils.SharedPrefs;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class UpdateActivity extends BaseActivity {

    private Context context;
    private SharedPrefs prefs;
    private TextView updateButton;
    private TextView lastUpdate;
    private TextView contentStatus;
    /**
     * Progress dialog shown during saveToDB; it is passed to every database writer and dismissed
     * by the final callback.
     */
    private Dialog prog;
    /**
     * Running count of written items, reset to zero before each saveToDB and passed into the first
     * writer.
     */
    private int insertValue;
    /**
     * Total items to write in one update: hotspot count plus FAQ count, plus one when network
     * settings were parsed.
     */
    private int totalListItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        setHeaderTitle(getString(R.string.update_content));
        context = this;
        prefs = new SharedPrefs(context);
        lastUpdate = (TextView) findViewById(R.id.updateStatus);
        contentStatus = (TextView) findViewById(R.id.contentStatus);
        updateButton = (TextView) findViewById(R.id.updateButton);
        // Runs the version check at once, so each creation of the screen makes one request.
        checkVersion();
    }

    public void checkVersion(){
        // Progress dialog for the check; onPostExecute dismisses it whatever the result is.
        final Dialog d = DialogUtils.getProgressBar(context);
        d.show();
        new AsyncTask<Void, Void, JSONObject>(){
            @Override
            protected JSONObject doInBackground(Void... params) {
                // Sends the stored hotspot and FAQ versions so the server can report whether each
                // one has newer content.
                return Service.checkVersion(context,
                        prefs.getHotspotVersion(),
                        prefs.getFaqVersion());
            }

            @Override
            protected void onPostExecute(JSONObject result) {
                d.dismiss();
                // When the status check fails, none of the status views is changed here.
                if(ServiceUtils.parseApiStatus(context, result, false)){
                    JSONObject version = result.optJSONObject("version");
                    // New content in either section is enough to offer the update; optBoolean
                    // yields false when has_new is absent.
                    boolean hotspot = version.optJSONObject("hotspot").optBoolean("has_new");
                    boolean faq = version.optJSONObject("faq").optBoolean("has_new");
                    if(hotspot || faq){
                        hasUpdate();
                    }else {
                        noUpdate();
                    }
                }
            }
        }.execute();
    }

    public void hasUpdate(){
        // instance(context) is called before the static flag is written, here and in the other
        // places that set it.
        UpdateFlag.instance(context);
        UpdateFlag.update = true;
        findViewById(R.id.updateIcon).setVisibility(View.VISIBLE);
        contentStatus.setText(getString(R.string.new_content_avail));
        updateButton.setVisibility(View.VISIBLE);
        updateButton.setBackgroundColor(getResources().getColor(R.color.blue));
        // An empty stored timestamp means no manual download has happened yet, so the no-record
        // text is shown instead.
        if(prefs.getManualDownload().length() > 0) {
            lastUpdate.setText(getString(R.string.last_update) + " " + prefs.getManualDownload());
        }else {
            lastUpdate.setText(getString(R.string.last_update) + " " + getString(R.string.no_record));
        }
        // Tapping the button only asks for confirmation; update runs from the dialog's OK button,
        // and cancel just closes the dialog.
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog d = DialogUtils.getSelectionDialog(context,
                        getString(R.string.data_charges),
                        getString(R.string.wish_to_update));
                d.findViewById(R.id.okBtn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        d.dismiss();
                        update();
                    }
                });
                d.findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        d.dismiss();
                    }
                });
                d.show();
            }
        });
    }

    public void noUpdate(){
        UpdateFlag.instance(context);
        UpdateFlag.update = false;
        findViewById(R.id.updateIcon).setVisibility(View.GONE);
        contentStatus.setText(getString(R.string.no_new_content));
        updateButton.setVisibility(View.VISIBLE);
        // The button is grey and its listener is removed, so taps after a no-update answer do
        // nothing.
        updateButton.setBackgroundColor(getResources().getColor(R.color.grey));
        updateButton.setOnClickListener(null);
        if(prefs.getManualDownload().length() > 0) {
            lastUpdate.setText(getString(R.string.last_update) + " " + prefs.getManualDownload());
        }else {
            lastUpdate.setText(getString(R.string.last_update) + " " + getString(R.string.no_record));
        }
    }

    public void update(){
        final Dialog d = DialogUtils.getProgressBar(context);
        d.show();
        new AsyncTask<Void, Void, JSONObject>(){
            @Override
            protected JSONObject doInBackground(Void... params) {
                // Requests the full data set in one call; the result is the JSON that saveToDB
                // parses.
                return Service.requestData(context);
            }
            @Override
            protected void onPostExecute(JSONObject result) {
                d.dismiss();
                if(ServiceUtils.parseApiStatus(context, result, false)) {
                    Calendar cal = Calendar.getInstance();
                    // Locale.US keeps the stored stamp in ASCII digits whatever the device
                    // language is.
                    SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    final String display = displayFormat.format(cal.getTime());
                    // The stamp is stored as soon as the download succeeds, before any database
                    // write starts, and is read back to build the label passed to saveToDB.
                    prefs.setManualDownload(display);
                    saveToDB(result, new SharedPrefs(context),
                            getResources().getString(R.string.last_update) + " " + prefs.getManualDownload());
                }
            }
        }.execute();
    }

    /**
     * json is the downloaded payload, prefs is the instance handed to each writer, and date is the
     * full label text shown once writing ends.
     */
    private void saveToDB(final JSONObject json, final SharedPrefs prefs, final String date){
        prog = DialogUtils.getProgressDialog(context);
        ((TextView) prog.findViewById(R.id.title)).setText(getString(R.string.update_content));
        ((TextView) prog.findViewById(R.id.text)).setText(getString(R.string.updating_content));
        prog.findViewById(R.id.okBtn).setVisibility(View.GONE);
        prog.show();
        // Both counters are reset because the activity can run more than one update while it is
        // open.
        insertValue = 0;
        totalListItems = 0;
        final List<Hotspot> hotspotList = RequestDataJsonParser.parseHotspot(json);
        final NetworkSpeedSettings networkSettings = RequestDataJsonParser.parseNetworkSettings(json);
        final List<Faq> faqList = RequestDataJsonParser.parseFaq(json);
        // Example: 10 hotspots, parsed network settings and 5 FAQs give totalListItems = 10 + 1 +
        // 5 = 16. A null or empty list adds nothing.
        if(hotspotList != null && hotspotList.size() != 0)
            totalListItems += hotspotList.size();
        if(networkSettings != null)
            totalListItems += 1;
        if(faqList != null && faqList.size() != 0)
            totalListItems += faqList.size();
        // Last link of the chain, called when the network settings writer finishes; the errorFlag
        // and counts it receives are not read.
        final WriteDbPercentInterface networkInterface = new WriteDbPercentInterface() {
            @Override
            public void finishWriting(boolean errorFlag, int totalListItems, int insertValue) {
                prog.dismiss();
                // View changes are posted with runOnUiThread so they run on the main thread,
                // whichever thread the writer calls back from.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lastUpdate.setText(date);
                        DialogUtils.getErrorDialog(context, getString(R.string.updated_data),
                                context.getString(R.string.hotspots)).show();
                        contentStatus.setText("");
                        updateButton.setBackgroundColor(getResources().getColor(R.color.grey));
                        updateButton.setOnClickListener(null);
                        // Stores database version 1, clears the update flag and hides the update
                        // icon, leaving the same state that noUpdate sets.
                        new SharedPrefs(context).setDbVersion(1);
                        UpdateFlag.instance(context);
                        UpdateFlag.update = false;
                        findViewById(R.id.updateIcon).setVisibility(View.GONE);
                        initItems();
                    }
                });
            }
        };
        // Second link: once hotspots are written it starts the network settings write and passes
        // on the insertValue it was given, so progress keeps counting from there.
        final WriteDbPercentInterface hotspotInterface = new WriteDbPercentInterface() {
            @Override
            public void finishWriting(boolean errorFlag, int totalListItems, final int insertValue) {
                new AsyncTask<Void, Void, Void>(){
                    @Override
                    protected Void doInBackground(Void... params) {
                        NetworkSettingsDB networkDb = new NetworkSettingsDB(context);
                        // The total comes from the activity field rather than the callback
                        // parameter, so every writer works against the grand total computed above.
                        networkDb.addListToDb(networkSettings,
                                prefs,
                                RequestDataJsonParser.parseNetworkSettingsVersion(json),
                                null,
                                prog,
                                UpdateActivity.this.totalListItems,
                                insertValue,
                                networkInterface,
                                context);
                        return null;
                    }
                }.execute();
            }
        };
        // First link: once FAQs are written it starts the hotspot write in a new background task
        // and hands it hotspotInterface, so the chain continues.
        final WriteDbPercentInterface faqInterface = new WriteDbPercentInterface() {
            @Override
            public void finishWriting(boolean errorFlag, int totalListItems, final int insertValue) {
                new AsyncTask<Void, Void, Void>(){
                    @Override
                    protected Void doInBackground(Void... params) {
                        HotspotDB hotspotDb = new HotspotDB(context);
                        hotspotDb.addListToDb(hotspotList,
                                prefs,
                                RequestDataJsonParser.parseHotspotVersion(json),
                                null,
                                prog,
                                UpdateActivity.this.totalListItems,
                                insertValue,
                                hotspotInterface,
                                context);
                        return null;
                    }
                }.execute();
            }
        };
        // Starts the chain with the FAQ write; nothing after this waits for it, so saveToDB
        // returns while the writes are still running.
        new AsyncTask<Void, Void, Void>(){
            @Override
            protected Void doInBackground(Void... params) {
                FaqDB faqDb = new FaqDB(context);
                faqDb.addListToDb(faqList,
                        prefs,
                        RequestDataJsonParser.parseFaqVersion(json),
                        null,
                        prog,
                        totalListItems,
                        insertValue,
                        faqInterface,
                        context);
                return null;
            }
        }.execute();
    }
}
