/*
 * Static helpers that drive the hotspot account setup screens: confirming a SIM-based (EAP-SIM)
 * profile, saving a username and password network, and sending a new user to sign-up.
 * showDomainSelectionDialog passes the chosen operator id into register. register probes the
 * network in the background and then opens a redirect target, a web sign-up page or
 * RegisterActivity. setupEapSim and authUser both hand the Wi-Fi work to WiFiSetupUtil. On a zero
 * result they record the outcome in SharedPrefs before starting MainActivity. The context passed
 * in builds dialogs and starts activities, and setupEapSim also casts it to Activity to finish it.
 */
package com.cyvoria.idawirelesssg.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvoria.idawirelesssg.R;
import com.cyvoria.idawirelesssg.activities.MainActivity;
import com.cyvoria.idawirelesssg.activities.RegisterActivity;
import com.cyvoria.idawirelesssg.activities.WebViewActivity;
import com.cyvoria.idawirelesssg.constants.OperatorConstants;
import com.cyvoria.idawirelesssg.constants.ServiceConstants;
import com.cyvoria.idawirelesssg.services.ServiceUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class AccountSetupUtils {

    /**
     * confirm setup of eapsim
     *
     * @param context context
     */
    public static void setupEapSim(final Context context) {
        // The layout behind this dialog must hold views with the ids okBtn and cancelBtn, since
        // both are looked up by id just below.
        final Dialog dialog = DialogUtils.getSelectionDialog(
                context,
                context.getString(R.string.confirm_eapsim_profile),
                context.getString(R.string.eap_sim)
        );

        TextView okBtn = (TextView) dialog.findViewById(R.id.okBtn);
        TextView cancelBtn = (TextView) dialog.findViewById(R.id.cancelBtn);

        okBtn.setText(context.getString(android.R.string.ok));
        okBtn.setAllCaps(true);

        // Only OK gets a click listener in this method; the cancel button is given text and caps
        // but no listener here.
        cancelBtn.setText(context.getString(R.string.cancel));
        cancelBtn.setAllCaps(true);

        dialog.show();

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPrefs prefs = new SharedPrefs(context);
                // The dialog is dismissed before the setup call, so it is gone whatever result
                // comes back.
                dialog.dismiss();

                // WiFiSetupUtil reports its outcome as an int: 0 is handled as success, -9 and -2
                // each get their own dialog, and any other value falls to the generic
                // error_eap_sim toast.
                int setupResult = WiFiSetupUtil.setupEapSim(context);

                if(setupResult == 0) {
                    Utils.showToast(context, context.getResources().getString(R.string.success_configured));
                    // The operator name saved on success comes from Utils.getServiceProvider, and
                    // SIM mode is set true, the opposite of what authUser stores.
                    prefs.setOperatorName(Utils.getServiceProvider(context));
                    prefs.setConfigStatus(true);
                    prefs.setToSIMMode(true);

                    // Starts MainActivity and finishes the current screen; the cast means context
                    // must be an Activity here, or a ClassCastException is thrown.
                    Intent intent = new Intent(context, MainActivity.class);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                }
                else if(setupResult == -9) {
                    // The prompt flag is written to prefs before the error_essa_manual_remove
                    // dialog is shown.
                    prefs.setPrefsPromptEapSimError();
                    DialogUtils.getErrorDialog(context, context.getString(R.string.error_essa_manual_remove)).show();
                }
                else if(setupResult == -2) {
                    // The device is marked in prefs as not supporting EAP-SIM before the message
                    // is shown, so later reads of that flag see false.
                    prefs.setDeviceEapsimSupported(false);
                    DialogUtils.showEAPSIMSetUpError(context,
                            context.getResources().getString(R.string.unsupported_eap_sim),
                            context.getResources().getString(R.string.error_title));
                }
                else {
                    Utils.showToast(context, context.getResources().getString(R.string.error_eap_sim));
                }
            }
        });
    }

    /**
     * Authenticate user of Wi-Fi hotspot
     *
     * @param context         context
     * @param dialog          dialog
     * @param domain          the domain
     * @param username        username
     * @param password        password
     * @param operatorName    operator Name
     * @param isFromRegister  show if its from register
     */
    public static void authUser(
            final Context context,
            final Dialog dialog,
            int domain,
            String username,
            String password,
            String operatorName,
            boolean isFromRegister
    ) {
        Log.d("AUTH USER", "DOMAIN" + domain);
        Log.d("AUTH USER", "USERNAME" + username);
        Log.d("AUTH USER", "OPERATOR" + operatorName);

        // Both branches below dismiss this progress dialog straight away, before addWifiNetwork
        // runs, so it does not stay up during the network setup.
        final Dialog progress = DialogUtils.getProgressBar(context);
        progress.show();

        final SharedPrefs prefs = new SharedPrefs(context);

        int setupResult;

        // Only a domain other than 9 configures a network; with 9 the method just dismisses the
        // progress dialog and returns with nothing saved.
        if(domain != 9) {
            progress.dismiss();

            // A result of 0 counts as success; any other value shows the failed_ssa toast and
            // leaves the caller's dialog and prefs untouched.
            setupResult = WiFiSetupUtil.addWifiNetwork(context, username, password);

            if(setupResult == 0) {
                // The caller's dialog may be null, and it is closed only when one was given.
                if(dialog != null) dialog.dismiss();
                Utils.showToast(context, context.getResources().getString(R.string.success_configured));
                prefs.setOperatorName(operatorName);
                prefs.setUserName(username);
                prefs.setConfigStatus(true);
                // SIM mode is set false here while setupEapSim sets it true, so prefs record
                // whether the last successful setup used the SIM.
                prefs.setToSIMMode(false);

                // The config_from_registration key always ends up equal to isFromRegister,
                // overwriting any earlier value.
                if(isFromRegister) {
                    prefs.saveKey("config_from_registration", true);
                }
                else {
                    prefs.saveKey("config_from_registration", false);
                }

                Intent intent = new Intent(context, MainActivity.class);
                // CLEAR_TOP reuses a MainActivity already in the task and finishes the screens
                // above it; unlike setupEapSim, the current activity is not finished directly.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
            else {
                Utils.showToast(context, context.getResources().getString(R.string.failed_ssa));
            }
        }
        else {
            progress.dismiss();
        }
    }

    /**
     * Register new user
     *
     * @param context    context
     * @param dialog     dialog
     * @param domain     The domain
     */
    public static void register(final Context context, final Dialog dialog, int domain) {
        // prefs is read later in onPostExecute to pick the local or foreign sign-up tab.
        SharedPrefs prefs = new SharedPrefs(context);
        // When checkConnection reports no connection, nothing is shown or started and the dialog
        // stays as it is.
        if(ServiceUtils.checkConnection(context, false)) {
            final Dialog progress = DialogUtils.getProgressBar(context);
            progress.show();

            // The probe runs on a background thread, and onPostExecute brings the result back to
            // the UI thread, where the dialogs and activities are handled.
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    String locationHeader = null;
                    // The probe address is passed through ServiceConstants.server before use.
                    String testURL = ServiceConstants.server("http://www.google.com");

                    try {
                        URL url = new URL(testURL);
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        // A five-second read timeout bounds the wait for a response; the connect
                        // timeout is left at its default.
                        conn.setReadTimeout(5 * 1000);
                        // The redirect itself is the answer looked for, so it is not followed.
                        conn.setInstanceFollowRedirects(false);
                        conn.addRequestProperty("Accept-Language", "en-US,en;q=0.8");
                        conn.addRequestProperty("User-Agent", "Mozilla");
                        conn.addRequestProperty("Referer", "google.com");
                        // Only 301, 302 and 303 yield a Location header; 200 or any other status
                        // leaves the result null.
                        int status = conn.getResponseCode();
                        if(status != HttpURLConnection.HTTP_OK) {
                            if(status == HttpURLConnection.HTTP_MOVED_TEMP
                                    || status == HttpURLConnection.HTTP_MOVED_PERM
                                    || status == HttpURLConnection.HTTP_SEE_OTHER) {
                                locationHeader = conn.getHeaderField("Location");
                            }
                        }
                        conn.disconnect();
                    }
                    catch(IOException e) {
                        // An IO failure is only printed and leaves locationHeader null, so
                        // onPostExecute takes the sign-up path just as when no redirect came back.
                        e.printStackTrace();
                    }

                    return locationHeader;
                }

                @Override
                protected void onPostExecute(String result) {
                    progress.dismiss();
                    // A non-null result is a redirect target, opened with ACTION_VIEW in whatever
                    // app handles it; the domain dialog is not dismissed on this path.
                    if(result != null) {
                        Toast.makeText(context, context.getString(R.string.website_hotspot_reg), Toast.LENGTH_SHORT).show();
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(result)));
                    }
                    else {
                        // The domain dialog passed in is closed on this path only.
                        dialog.dismiss();
                        // Singtel loads a web sign-up page. Local mode chooses the local tab, and
                        // otherwise the foreign tab is used.
                        if(domain == OperatorConstants.SINGTEL) {
                            // launch singnet register page
                            Intent intent = new Intent(context, WebViewActivity.class);
                            intent.putExtra("intent_header_title", context.getString(R.string.registration));

                            if(prefs.isLocalMode()) {
                                intent.putExtra("intent_load_url",
                                        "https://mya.singnet.com.sg/wireless@sg_signup/onlineapplication.jsp?apptype=was&browser=mobile&tab=local");
                            }
                            else {
                                intent.putExtra("intent_load_url",
                                        "https://mya.singnet.com.sg/wireless@sg_signup/onlineapplication.jsp?apptype=was&browser=mobile&tab=foreign");
                            }
                            context.startActivity(intent);
                        }
                        else {
                            Intent intent = new Intent(context, RegisterActivity.class);
                            // RegisterActivity receives the operator's OperatorConstants id as the domain.
                            intent.putExtra("intent_selected_operator_domain", domain);
                            context.startActivity(intent);
                        }
                    }
                }
            }.execute();
        }
    }

    /**
     * Shows the operator picker; its OK listener either reports a missing choice or calls register
     * with the chosen operator id and this dialog, which register closes only when it goes on to
     * sign-up.
     */
    public static void showDomainSelectionDialog(final Context context) {

        Log.d("SHOW DOMAIN SELECTION", "SHOW DOMAIN SELECTION");

        final Dialog domainDialog = DialogUtils.getDomainSelectionDialog(context);
        domainDialog.show();

        // The spinner and button are looked up after show, so the layout from
        // getDomainSelectionDialog must hold the domain and okBtn ids.
        final Spinner domain = (Spinner) domainDialog.findViewById(R.id.domain);
        View okBtn = domainDialog.findViewById(R.id.okBtn);

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 is the prompt row, so it counts as no choice and shows the
                // select_domain error titled Setup.
                if(domain.getSelectedItemPosition() == 0) {
                    DialogUtils.getErrorDialog(context, context.getString(R.string.select_domain), "Setup").show();
                }
                else {
                    // The spinner lists the rows of OperatorDetails.OPERATOR (M1, MyRepublic,
                    // Singtel, StarHub) after its prompt; register takes OperatorConstants ids.
                    int[] ids = {0, OperatorConstants.M1, OperatorConstants.MYREP, OperatorConstants.SINGTEL, OperatorConstants.STARHUB};
                    // ids[0] is never read because position 0 is handled above; for example
                    // position 2 gives OperatorConstants.MYREP. The array has five entries, so the
                    // spinner can have at most five rows.
                    register(context, domainDialog, ids[domain.getSelectedItemPosition()]);
                }
            }
        });
    }
}
