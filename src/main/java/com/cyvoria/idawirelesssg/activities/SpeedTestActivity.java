/*
 * Runs a Wi-Fi speed test as a chain of AsyncTasks, each stage starting the next from its
 * onPostExecute: fetch a download URL, time a file download, time an upload, ping a fixed URL,
 * then show a red, yellow or green rating and post the figures to the server. The stages pass
 * their results through the activity fields downloadURL, downSpeed, upSpeed and ping. A 90-second
 * timer, started with the URL fetch, tears the chain down if it has not finished by then. On
 * creation the screen also refreshes the speed thresholds from the server into the local database
 * that showResult reads.
 */
package com.cyvoria.idawirelesssg.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.karumi.dexter.listener.single.PermissionListener;
import com.cyvoria.idawirelesssg.R;
import com.cyvoria.idawirelesssg.constants.ServiceConstants;
import com.cyvoria.idawirelesssg.db.HotspotDB;
import com.cyvoria.idawirelesssg.db.NetworkSettingsDB;
import com.cyvoria.idawirelesssg.interfaces.PDialogInterface;
import com.cyvoria.idawirelesssg.interfaces.WriteDbInterface;
import com.cyvoria.idawirelesssg.jsonparsers.RequestDataJsonParser;
import com.cyvoria.idawirelesssg.objects.NetworkSettings;
import com.cyvoria.idawirelesssg.objects.NetworkSpeedSettings;
import com.cyvoria.idawirelesssg.services.Service;
import com.cyvoria.idawirelesssg.services.ServiceUtils;
import com.cyvoria.idawirelesssg.utils.DialogUtils;
import com.cyvoria.idawirelesssg.utils.SharedPrefs;
import com.cyvoria.idawirelesssg.utils.SpeedtestUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class SpeedTestActivity extends BaseActivity {

    /**
     * Holds the activity itself, so the inner tasks and listeners can reach resources, dialogs and
     * system services without qualifying this.
     */
    private Context context;

    SharedPrefs prefs;
    private ViewGroup goodForLayout;
    private TextView startTestBtn;
    /**
     * loadingDialog is the spinner shown during the URL fetch, the ping and the threshold refresh.
     * progressDialog shows the percentage for the download and upload stages, and its okBtn
     * cancels the test.
     */
    Dialog loadingDialog, progressDialog;
    private SpeedtestUtil speedtest;

    /**
     * Band codes passed to speedtest.setSpeed to pick the rating shown.
     */
    public static final int RED_SPEED = 1;
    public static final int YELLOW_SPEED = 2;
    public static final int GREEN_SPEED = 3;

    /**
     * References to the stage tasks started so far, kept so cancelAPICAlls can cancel them. Each
     * is replaced when its stage runs again.
     */
    GetDownloadURL getDownloadURL;
    StartDownloadTest startDownloadTest;
    StartUploadTest startUploadTest;
    PingTest pingTest;
    UploadTestResult uploadTestResult;

    /**
     * Results handed between stages: downloadURL goes from GetDownloadURL to StartDownloadTest,
     * and downSpeed, upSpeed and ping are read later by showResult and UploadTestResult.
     */
    String downloadURL, ping;
    Double downSpeed, upSpeed;

    /**
     * Timeout timer, replaced on each getDownloadUrl call and cancelled on every finishing path of
     * the chain.
     */
    Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speedtest);
        setHeaderTitle(getString(R.string.network_speedtest));

        context = this;
        goodForLayout = (ViewGroup) findViewById(R.id.goodForItemLayout);
        startTestBtn = (TextView)findViewById(R.id.startTest);
        speedtest = new SpeedtestUtil(this, (ViewGroup) findViewById(R.id.speedTestLayout));
        loadingDialog = DialogUtils.getProgressBar(context);
        progressDialog = DialogUtils.getProgressDialog(context);
        prefs = new SharedPrefs(context);

        // Refreshes the thresholds now, so a later showResult can use the current bands.
        checkNetworkSettingsUpdate();
    }

    /**
     * Layout click entry point. The test starts only when both permissions are granted and Wi-Fi
     * is connected. If any permission is denied, nothing happens and no message is shown.
     */
    public void startTest(View view) {

        Dexter.checkPermissions(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    if (isWifiConnected(context)) {
                        logFlurry(getString(R.string.flurry_network_test));
                        speedtest.startTesting();
                        getDownloadUrl();

                    } else {
                        DialogUtils.getErrorDialog(context, getString(R.string.network_wifi), getString(R.string.network_speedtest)).show();

                    }
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // Continues the system request without showing an explanation first.
                token.continuePermissionRequest();
            }
        }, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

    }

    /**
     * Returns false both when the system has no Wi-Fi NetworkInfo, where getNetworkInfo returns
     * null, and when Wi-Fi exists but is not connected.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return mWifi != null && mWifi.isConnected();
    }

    private void getDownloadUrl() {
        // The cancel button is wired before any stage runs, so one handler covers the whole chain.
        // Passing false makes cancelSpeedtTesting show the "cancelled" toast rather than the
        // timeout one.
        progressDialog.findViewById(R.id.okBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelSpeedtTesting(false);
                cancelTimer();

            }
        });

        loadingDialog.show();
        getDownloadURL = new GetDownloadURL();
        getDownloadURL.execute();

        // The 90-second budget covers every stage, not just the URL fetch, because the timer is
        // cancelled only at the end of PingTest or on a failure path.
        startTimeOutTimer();
    }

    /**
     * progressDialog stays open through the upload stage, and both stages act on their results
     * only while it is showing.
     */
    private void startDownloadTest() {
        if (progressDialog != null) {
            progressDialog.show();
        }
        startDownloadTest = new StartDownloadTest();
        startDownloadTest.execute();
    }

    private void startUploadTest() {
        startUploadTest = new StartUploadTest();
        startUploadTest.execute();
    }

    private void pingTest() {
        if (loadingDialog != null)
            loadingDialog.show();

        pingTest = new PingTest();
        pingTest.execute();
    }

    /**
     * Reads the thresholds from the database on each call, so bands saved by saveToDB apply to the
     * next result. PingTest passes in downSpeed, so the rating reflects download speed only.
     */
    private void showResult(double speed) {

        NetworkSettingsDB db = new NetworkSettingsDB(context);
        NetworkSpeedSettings settings = db.getNetworkSettingsList();

        // Only the red upper bound and the yellow bounds are checked, and each band holds its lower
        // bound; everything else is green. With yellow set to 2 and 5, a speed of exactly 2 shows
        // yellow and one of exactly 5 green.
        if (speed < settings.getRedSpeed().getSpeedRangeUpper()) {
            inflateGoodForIcons(settings.getRedSpeed());
            speedtest.setSpeed(RED_SPEED);
        } else if (speed >= settings.getYellowSpeed().getSpeedRangeLower() && speed < settings.getYellowSpeed().getSpeedRangeUpper()) {
            inflateGoodForIcons(settings.getYellowSpeed());
            speedtest.setSpeed(YELLOW_SPEED);
        } else {
            // Speeds in a gap between bands also land here. With red below 2 and yellow from 3 to
            // 5, a speed of 2.5 passes neither test and shows green.
            inflateGoodForIcons(settings.getGreenSpeed());
            speedtest.setSpeed(GREEN_SPEED);
        }

        startTestBtn.setText(getString(R.string.start_speed_test_again));

    }

    private void uploadTestResult() {
        uploadTestResult = new UploadTestResult();
        uploadTestResult.execute();
    }

    /**
     * Clears the previous icons first, so repeated tests do not stack them. A null setting leaves
     * the row empty. Each flag equal to exactly 1 adds its icon, any other value adds none, and
     * the icons always appear in this fixed order.
     */
    private void inflateGoodForIcons(NetworkSettings setting) {
        goodForLayout.removeAllViews();
        if (setting != null) {
            if (setting.getSocialMedia() == 1) {
                ImageView socialMedialImage = new ImageView(this);
                socialMedialImage.setImageResource(R.drawable.speedtest_goodfor_facebook);
                socialMedialImage.setPadding(5, 0, 5, 0);
                goodForLayout.addView(socialMedialImage);
            }

            if (setting.getMail() == 1) {
                ImageView emailImage = new ImageView(this);
                emailImage.setImageResource(R.drawable.speedtest_goodfor_email);
                emailImage.setPadding(5, 0, 5, 0);
                goodForLayout.addView(emailImage);
            }

            if (setting.getVideoConference() == 1) {
                ImageView videoConferenceImage = new ImageView(this);
                videoConferenceImage.setImageResource(R.drawable.speedtest_goodfor_videoconference);
                videoConferenceImage.setPadding(5, 0, 5, 0);
                goodForLayout.addView(videoConferenceImage);
            }

            if (setting.getVoip() == 1) {
                ImageView voipImage = new ImageView(this);
                voipImage.setImageResource(R.drawable.speedtest_goodfor_voip);
                voipImage.setPadding(5, 0, 5, 0);
                goodForLayout.addView(voipImage);
            }

            if (setting.getWeb() == 1) {
                ImageView webImage = new ImageView(this);
                webImage.setImageResource(R.drawable.speedtest_goodfor_web);
                webImage.setPadding(5, 0, 5, 0);
                goodForLayout.addView(webImage);
            }
        }

    }

    /**
     * Fetches the download URL and starts the download stage. A null response or an empty URL
     * stops the test and shows a server error.
     */
    class GetDownloadURL extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(Void... params) {
            Log.d("isCancelled", "GetDownloadURL" + isCancelled());
            return Service.getSpeedTestDownload(context);
        }

        @Override
        protected void onPostExecute(JSONObject data) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }

            if (data != null) {
                String url = data.optString("download_file_url");
                // optString returns "" when the key is missing
                if (url != null && !url.isEmpty()) {
                    // Kept in a field because StartDownloadTest reads it from its background
                    // thread.
                    downloadURL = url;
                    startDownloadTest();
                } else {
                	cancelTimer();
                    speedtest.stop();
                    DialogUtils.getErrorDialog(context, getString(R.string.server_error), context.getString(R.string.network_speedtest)).show();
                }
            } else {
                cancelTimer();
                speedtest.stop();
                DialogUtils.getErrorDialog(context, getString(R.string.server_error), context.getString(R.string.network_speedtest)).show();
            }
        }
    }

    /**
     * Service.getSpeedTestFile returns the measured speed, and a result of 0 is treated as
     * failure.
     */
    class StartDownloadTest extends AsyncTask<Void, Integer, Double> {

        @Override
        protected Double doInBackground(Void... params) {
            return Service.getSpeedTestFile(context, downloadURL, new PDialogInterface() {
                @Override
                public void updateProgress(int progress) {
                    // publishProgress hands the percentage to onProgressUpdate on the UI thread,
                    // where the dialog views may be changed.
                    publishProgress(progress);
                }
            });
        }

        @Override
        public void onProgressUpdate(Integer... value) {
            super.onProgressUpdate(value);
            // Once the dialog has been dismissed by cancel or timeout, late progress values are
            // dropped.
            if (progressDialog != null && progressDialog.isShowing()) {
                ((ProgressBar) progressDialog.findViewById(R.id.progressBar)).setProgress(value[0]);
                ((TextView) progressDialog.findViewById(R.id.percent)).setText(value[0] + "%");
            }
        }

        @Override
        protected void onPostExecute(Double result) {
            // A cancelled or timed-out test ends the chain here, because cancelSpeedtTesting
            // dismisses progressDialog first and a late result then does nothing.
            if (progressDialog != null && progressDialog.isShowing()) {
                if (result != 0) {
                    startUploadTest();
                    // Assigned after the upload starts, which is fine because downSpeed is read
                    // only by later UI-thread callbacks that run after this one returns.
                    downSpeed = result;
                } else {
                	progressDialog.dismiss();
                	cancelTimer();
                    speedtest.stop();
                    DialogUtils.getErrorDialog(context, getString(R.string.error_speed_test), context.getString(R.string.network_speedtest)).show();
                }
            }

        }
    }

    /**
     * Upload stage, mirroring the download stage: 0 means failure, and a non-zero speed moves on
     * to the ping.
     */
    class StartUploadTest extends AsyncTask<Void, Integer, Double> {

        @Override
        protected Double doInBackground(Void... params) {
            return Service.speedTestUpload(context, new PDialogInterface() {
                @Override
                public void updateProgress(int progress) {
                    publishProgress(progress);
                }
            });
        }

        @Override
        public void onProgressUpdate(Integer... value) {
            super.onProgressUpdate(value);
            if (progressDialog != null && progressDialog.isShowing()) {
                ((ProgressBar) progressDialog.findViewById(R.id.progressBar)).setProgress(value[0]);
                ((TextView) progressDialog.findViewById(R.id.percent)).setText(value[0] + "%");
            }
        }

        @Override
        protected void onPostExecute(Double result) {
            // The same isShowing guard as the download stage. The dialog is dismissed on both
            // outcomes, since the ping uses loadingDialog instead.
            if (progressDialog != null && progressDialog.isShowing()) {
            	progressDialog.dismiss();
                if (result != 0) {
                    upSpeed = result;
                    pingTest();
                } else {
                    cancelTimer();
                    progressDialog.dismiss();
                    speedtest.stop();
                    DialogUtils.getErrorDialog(context, getString(R.string.error_speed_test), context.getString(R.string.network_speedtest)).show();
                }
            }
        }
    }

    class PingTest extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            // The result is a string, or null when the ping gives no answer.
            return ServiceUtils.pingUrl(ServiceConstants.PING_URL);
        }

        @Override
        protected void onPostExecute(String data) {

            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }

            // The timed part of the test ends here, so the timeout cannot fire while results are
            // being posted.
            cancelTimer();

            // A null ping skips posting the results, but the rating below is still shown.
            if (data != null) {
                ping = data;
                // Posting needs READ_PHONE_STATE again. A denial only shows a toast, and the
                // rating is still displayed.
                Dexter.checkPermission(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        uploadTestResult();
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        Toast.makeText(context, "Permission denied.", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }, Manifest.permission.READ_PHONE_STATE);
            }

            showResult(downSpeed);

        }
    }

    /**
     * Posts the four measurements with the connected access point's BSSID and the hotspot id that
     * HotspotDB maps it to.
     */
    class UploadTestResult extends AsyncTask<Void, Void, JSONObject> {

        @SuppressWarnings("deprecation")
        @Override
        protected JSONObject doInBackground(Void... params) {
            WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wInfo = manager.getConnectionInfo();
            // With Wi-Fi gone there is no access point to post the results for.
            if (wInfo.getBSSID() == null) {
                return null;
            }
            // Quote characters are stripped before the BSSID is used for the lookup and the post.
            String bssid = wInfo.getBSSID().replace("\"", "");
            String hotspotId = new HotspotDB(context).getHotspotId(bssid);
            // The last argument flags a known hotspot. An id of "0" sends 0, and any other id,
            // such as "17", sends 1.
            return Service.postSpeedTestResults(context, hotspotId, ping, downSpeed, upSpeed, bssid, (!hotspotId.equals("0")) ? 1 : 0);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // The server response is not read; the only step is another timer cancel.
            cancelTimer();

        }
    }

    /**
     * cancel(true) interrupts each started task's background thread. A cancelled AsyncTask calls
     * onCancelled instead of onPostExecute, so no cancelled stage starts the next one.
     */
    private void cancelAPICAlls() {
        if (getDownloadURL != null) {
            getDownloadURL.cancel(true);
        }

        if (startDownloadTest != null) {
            startDownloadTest.cancel(true);
        }

        if (startUploadTest != null) {
            startUploadTest.cancel(true);
        }

        if (pingTest != null) {
            pingTest.cancel(true);
        }
        if (pingTest != null) {
            pingTest.cancel(true);
        }
    }

    /**
     * failed is true when the timeout fires and false when the user presses the cancel button. The
     * toast always shows, but the teardown runs only while speedtest reports a test in progress.
     */
    private void cancelSpeedtTesting(boolean failed) {

        if (failed) {
            Toast.makeText(context, context.getString(R.string.speed_test_timeout), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, context.getString(R.string.speed_test_cancelled), Toast.LENGTH_SHORT).show();
        }

        if (speedtest.speedtesting()) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }

            speedtest.stop();
            cancelAPICAlls();
            ServiceUtils.shutdDownCM();
            cancelTimer();
        }

    }

    private void startTimeOutTimer() {
        timer = new Timer();
        // TimerTask runs on the Timer's own thread, so the cancel is posted to the UI thread,
        // where toasts and dialogs must be touched. The delay of 90000 ms is 90 seconds.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cancelSpeedtTesting(true);
                    }
                });

            }
        }, 90000);
    }

    @Override
    protected void onDestroy() {
        // The timeout must not fire on the dialogs of a closed screen.
        cancelTimer();
        super.onDestroy();
    }

    /**
     * timer is null before the first test. Timer.cancel has no further effect on a Timer that is
     * already cancelled, so the many callers here can each call this.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    private void checkNetworkSettingsUpdate() {
        // The threshold refresh runs only when a connection is available. Otherwise the stored
        // bands stay as they are.
        if (ServiceUtils.checkConnection(context, true)) {
            requestData();
        }
    }

    private void requestData() {
        // Dismissed below when the request fails, or by saveToDB once the write task finishes.
        loadingDialog.show();
        new AsyncTask<Void, Void, JSONObject>() {

            @Override
            protected JSONObject doInBackground(Void... params) {
                return Service.requestNetworkSettings(context);
            }

            @Override
            protected void onPostExecute(JSONObject result) {
                // check if there is any error in request
                if (ServiceUtils.checkConnection(context, true) && ServiceUtils.parseApiStatus(context, result, false)) {
                    // save data to DB
                    saveToDB(result,prefs);
                } else {
                    loadingDialog.dismiss();
                }
            }

        }.execute();
    }

    /**
     * Parsing and the database write run off the UI thread. After a good answer the loading dialog
     * shown by requestData is dismissed once the write completes; a failed request dismisses it
     * there at once and keeps the stored thresholds.
     */
    private void saveToDB(final JSONObject json, final SharedPrefs prefs) {

        final WriteDbInterface networkInterface = new WriteDbInterface() {
            @Override
            public void finishWriting(boolean isWritten) {

                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        return null;
                    }
                }.execute();
            }
        };

        // Parsing and the database write both happen inside doInBackground, and only the dismissal
        // returns to the UI thread.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                NetworkSettingsDB networkDb = new NetworkSettingsDB(context);
                networkDb.addListToDb(RequestDataJsonParser.parseNetworkSettings(json), prefs,
                        RequestDataJsonParser.parseNetworkSettingsVersion(json), networkInterface);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                loadingDialog.dismiss();
            }
        }.execute();
    }
}
