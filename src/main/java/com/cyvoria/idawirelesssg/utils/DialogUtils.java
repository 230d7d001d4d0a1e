/*
 * Builds and shows the app's Android dialogs: errors, progress, registration success, setup,
 * password reset, operator selection, hotspot details, operator help and notifications. Nearly
 * every dialog starts from getDialog, which gives a title-less, transparent, full-width window
 * that the back key and outside touches cannot close; callers then set a layout and wire its
 * buttons. Methods named get* return the dialog without showing it, so the caller shows it and
 * wires any button left without a listener. Methods named show* show the dialog at once. Some of
 * these dialogs also write SharedPrefs, read or update HotspotDB, start activities or run a
 * background rating request. The one piece of shared state is notificationDialog, which
 * showNotificationDialog sets and dismissDialog closes, so dismissDialog only has an effect after
 * a notification has been shown.
 */
package com.cyvoria.idawirelesssg.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvoria.idawirelesssg.R;
import com.cyvoria.idawirelesssg.activities.MainActivity;
import com.cyvoria.idawirelesssg.activities.SmsFeedbackActivity;
import com.cyvoria.idawirelesssg.activities.WebViewActivity;
import com.cyvoria.idawirelesssg.adapters.LocationTypeDropDownAdapter;
import com.cyvoria.idawirelesssg.adapters.OperatorAuthDropDownAdapter;
import com.cyvoria.idawirelesssg.adapters.OperatorDropDownAdapter;
import com.cyvoria.idawirelesssg.adapters.OperatorResetPasswordDropDownAdapter;
import com.cyvoria.idawirelesssg.adapters.StringDropDownAdapter;
import com.cyvoria.idawirelesssg.constants.OperatorDetails;
import com.cyvoria.idawirelesssg.db.HotspotDB;
import com.cyvoria.idawirelesssg.objects.Hotspot;
import com.cyvoria.idawirelesssg.objects.Notification;
import com.cyvoria.idawirelesssg.services.Service;
import com.cyvoria.idawirelesssg.utils.essasetup.EssaSetup;
import com.cyvoria.idawirelesssg.widgets.CustomTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

import org.json.JSONObject;

/**
 * Every member is static and no instance is created in this code; methods reach the UI only
 * through the Context or Activity passed in.
 */
public class DialogUtils {

    /**
     * This holds only the dialog built by showNotificationDialog, so dismissDialog can close it
     * from elsewhere. Each call replaces the reference, so an earlier notification dialog can no
     * longer be reached through it. The local dg in showSuccessfulRegDialog is another dialog and
     * is never stored here.
     */
    static Dialog notificationDialog;

    /**
     * Shared base for almost every dialog here. It cannot be closed by the back key or by touching
     * outside, so each layout needs a button that calls dismiss; getSsaDialog and
     * getResetPasswordOperatorDialog turn the back key back on afterwards.
     */
    public static Dialog getDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // requestWindowFeature has to run before any content is set, and every caller calls
        // setContentView only after this method returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Copying the current window attributes first means only width and height change; a fresh
        // LayoutParams alone would reset the rest to defaults.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        // Makes the dialog fill the screen width, while its height follows the content of whatever
        // layout the caller sets.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        return dialog;
    }

    /* get progress dialog */
    public static Dialog getProgressDialog(Context context) {
        // Uses the same window setup as getProgressBar with a different layout; both come back
        // non-cancelable, so the caller must dismiss them.
        Dialog dialog = getDialog(context);
        dialog.setContentView(R.layout.dialog_progress_bar);
        return dialog;
    }

    public static Dialog getProgressBar(Context context) {
        Dialog dialog = getDialog(context);
        dialog.setContentView(R.layout.layout_progress_bar);
        return dialog;
    }


    /**
     * Every other getErrorDialog and getServiceErrorDialog overload ends here. The OK button
     * closes the dialog before it calls onConfirm, so the callback can safely open another dialog.
     */
    public static Dialog getErrorDialog(final Context context, String text, String title, final OnSelection onSelection) {
        final Dialog dialog = getDialog(context);
        dialog.setContentView(R.layout.dialog_layout);

        TextView textTitle = (TextView) dialog.findViewById(R.id.title);
        textTitle.setText(title);

        TextView textContent = (TextView) dialog.findViewById(R.id.text);
        textContent.setText(text);

        dialog.findViewById(R.id.okBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // A null onSelection is allowed; the OK button then only closes the dialog.
                if (onSelection != null) {
                    onSelection.onConfirm();
                }
            }
        });

        return dialog;
    }

    /* for service error use */
    public static Dialog getServiceErrorDialog(Context context, String text) {
        // Builds the same dialog as the two-argument getErrorDialog, with error_title and no
        // callback.
        return getErrorDialog(context, text, context.getString(R.string.error_title), null);
    }

    public static Dialog getErrorDialog(Context context, String text) {
        return getErrorDialog(context, text, context.getString(R.string.error_title), null);
    }

    public static Dialog getErrorDialog(Context context, String text, String title) {
        return getErrorDialog(context, text, title, null);
    }

    /**
     * The only overload that uses the service_error title in place of error_title.
     */
    public static Dialog getServiceErrorDialog(Context context,
                                               String text, OnSelection onSelection) {
        return getErrorDialog(context, text, context.getString(R.string.service_error), onSelection);
    }

    public static Dialog getErrorDialog(Context context, String text, OnSelection onSelection) {
        return getErrorDialog(context, text, context.getString(R.string.error_title), onSelection);
    }


    /**
     * Saves the new registration in SharedPrefs, then shows a dialog where the user can fill in or
     * type a password and authenticate. The close button ends the current screen and returns to
     * MainActivity. Because of the cast there, context must be an Activity.
     */
    public static void showSuccessfulRegDialog(final Context context, final String operator, final String userName) {
        final SharedPrefs prefs = new SharedPrefs(context);

        final Dialog dg = DialogUtils.getDialog(context);
        dg.setContentView(R.layout.dialog_registration_successful_layout);

        // Resetting broadcast_password makes the fill button show error_no_sms until the key holds
        // a non-empty value.
        prefs.saveKey("broadcast_password", "");
        prefs.saveKey("registration_date", Utils.getCurrentDate());

        // Operator, user name, configured status and the non-SIM mode are stored before any
        // password is entered, so they stay saved even if the user closes the dialog without
        // authenticating.
        prefs.setOperatorName(operator);
        prefs.setUserName(userName);
        prefs.setConfigStatus(true);
        prefs.setToSIMMode(false);
        prefs.saveKey("config_from_registration", true);

        // With no SIM the fill button is hidden. Its listener is still attached, but a view that
        // is GONE receives no taps.
        if (!Utils.isSimAvailable(context)) {
            dg.findViewById(R.id.button).setVisibility(View.GONE);
        }

        ((TextView) dg.findViewById(R.id.text)).setText(String.format(context.getString(R.string.content_successful_registration), operator, userName));

        ((TextView) dg.findViewById(R.id.customerHotline)).setText(context.getResources().getString(R.string.label_customer_hotline) +
                OperatorDetails.getOperatorContactNumber(operator));

        dg.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored value is copied into the password field. The field stays editable, so
                // the user can still change it before pressing next.
                if (prefs.getPrefString("broadcast_password").equals("")) {
                    Toast.makeText(context, context.getResources().getString(R.string.error_no_sms), Toast.LENGTH_SHORT).show();
                } else {
                    ((EditText) dg.findViewById(R.id.userPassword)).setText(prefs.getPrefString("broadcast_password"));
                }
            }
        });

        dg.findViewById(R.id.nextButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = ((EditText) dg.findViewById(R.id.userPassword)).getText().toString();

                // An empty password only shows a toast, and the dialog stays open for another try.
                if (password.equals(""))
                    Toast.makeText(context, context.getResources().getString(R.string.error_no_password), Toast.LENGTH_SHORT).show();
                else {
                    // dg is not dismissed here. It is passed to authUser together with the domain
                    // that Utils.getDomain derives from the operator.
                    AccountSetupUtils.authUser(context, dg, Utils.getDomain(operator), userName, password, operator, true);
                }

            }
        });

        dg.findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog first, so the window is not left attached to an activity that
                // is about to finish.
                dg.dismiss();

                final Intent intent = new Intent(context, MainActivity.class);
                // CLEAR_TOP brings back a MainActivity already in the task and removes the
                // activities above it, so the registration screen does not stay underneath.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);

                ((Activity) context).finish();
            }
        });

        dg.show();
    }

    /**
     * A yes/no dialog. Only the no button gets a listener here, which closes the dialog; the yes
     * action is whatever the caller sets on R.id.okBtn of the returned dialog.
     */
    public static Dialog getSelectionDialog(Context context, String text, String title) {
        final Dialog dialog = DialogUtils.getDialog(context);
        dialog.setContentView(R.layout.dialog_selection_layout);

        TextView textTitle = (TextView) dialog.findViewById(R.id.title);
        textTitle.setText(title);

        TextView textContent = (TextView) dialog.findViewById(R.id.text);
        textContent.setText(text);

        TextView okBtn = (TextView) dialog.findViewById(R.id.okBtn);
        TextView cancelBtn = (TextView) dialog.findViewById(R.id.cancelBtn);

        okBtn.setText(context.getString(R.string.yes));
        cancelBtn.setText(context.getString(R.string.no));

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        return dialog;
    }

    /*To get SSA dialog*/
    public static Dialog getSsaDialog(Context context) {
        // Unlike the base dialog, the back key can close this one; an outside touch still cannot,
        // because getDialog turned that off.
        final Dialog dialog = getDialog(context);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_ssa);

        final EditText text = (EditText) dialog.findViewById(R.id.userName);
        final TextView domainName = (TextView) dialog.findViewById(R.id.domainName);

        ((TextView) dialog.findViewById(R.id.title)).setText(context.getString(R.string.setup));
        ((TextView) dialog.findViewById(R.id.okBtn)).setText(context.getString(R.string.cont));
        TextView cancelBtn = ((TextView) dialog.findViewById(R.id.cancelBtn));

        cancelBtn.setText(context.getString(R.string.cancel));

        Spinner domain = ((Spinner) dialog.findViewById(R.id.domain));
        // The adapter is kept in a final local because the spinner listener below uses it to turn
        // a position into the domain text it shows.
        final OperatorAuthDropDownAdapter adapter = new OperatorAuthDropDownAdapter(context);
        domain.setAdapter(adapter);

        /*SP to check the mode of dashboard*/
        SharedPrefs prefs = new SharedPrefs(context);

        /*To hide the forget password option depending on the mode of dashboard*/
        if (!prefs.isLocalMode()) {
            dialog.findViewById(R.id.forgetPassword).setVisibility(View.GONE);
        }

        dialog.findViewById(R.id.forgetPassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The SSA dialog closes before the operator dialog opens, so only one of the two
                // is on screen at a time.
                dialog.dismiss();
                final Dialog operatorDialog = getResetPasswordOperatorDialog(context);
                operatorDialog.show();

                // This listener is added after the operator dialog is already showing and replaces
                // any OK listener it had.
                operatorDialog.findViewById(R.id.okBtn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Spinner domain = (Spinner) operatorDialog.findViewById(R.id.domain);

                        // Position 0 is rejected with the select_domain error, so the first
                        // adapter entry cannot be submitted; the operator dialog then stays open.
                        if (domain.getSelectedItemPosition() != 0) {
                            operatorDialog.dismiss();

                            int selectedDomain = domain.getSelectedItemPosition();

                            Intent intent = new Intent(context, WebViewActivity.class);
                            intent.putExtra("intent_header_title", context.getString(R.string.reset_password));
                            // The adapter maps the chosen position to a site address, which
                            // WebViewActivity receives as intent_load_url together with a
                            // reset_password header.
                            intent.putExtra("intent_load_url", ((OperatorResetPasswordDropDownAdapter) domain.getAdapter()).getItemSite(selectedDomain));
                            context.startActivity(intent);

                        } else {
                            DialogUtils.getErrorDialog(context, context.getString(R.string.select_domain),
                                    context.getString(R.string.account_management)).show();
                        }
                    }
                });

            }
        });

        // Each change of selection rewrites domainName, including the first selection a Spinner
        // reports after layout, so the text matches the spinner from the start.
        domain.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                domainName.setText(adapter.getDisplayDomain(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        return dialog;
    }

    /**
     * A password reset form with an operator spinner and an ID type spinner filled from
     * R.array.ic_type. Only cancel gets a listener; the caller wires the reset button.
     */
    public static Dialog getResetPasswordDialog(Context context) {
        Dialog dialog = getDialog(context);
        dialog.setContentView(R.layout.dialog_reset_password);

        TextView okBtn = (TextView) dialog.findViewById(R.id.okBtn);
        TextView cancelBtn = (TextView) dialog.findViewById(R.id.cancelBtn);

        Spinner domain = (Spinner) dialog.findViewById(R.id.domain);
        domain.setAdapter(new OperatorDropDownAdapter(context));

        Spinner idType = (Spinner) dialog.findViewById(R.id.idType);
        idType.setAdapter(new StringDropDownAdapter(context,
                context.getResources().getStringArray(R.array.ic_type)));

        okBtn.setText(context.getString(R.string.reset_password));
        cancelBtn.setText(context.getString(android.R.string.cancel));

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        return dialog;
    }

    /**
     * A search form whose location type spinner is filled from HotspotDB. Only cancel gets a
     * listener; the caller wires the search button.
     */
    public static Dialog getAdvanceSearchDropDownDialog(Context context) {
        Dialog dialog = getDialog(context);
        dialog.setContentView(R.layout.dialog_advance_search_spinner);

        TextView okBtn = (TextView) dialog.findViewById(R.id.okBtn);
        TextView cancelBtn = (TextView) dialog.findViewById(R.id.cancelBtn);

        okBtn.setText(context.getString(R.string.search));
        cancelBtn.setText(context.getString(android.R.string.cancel));

        /*setting up of the location type spinner*/
        Spinner locType = (Spinner) dialog.findViewById(R.id.locType);

        // The query runs on the calling thread, and the database closes before the adapter
        // receives the list, so the adapter relies only on the returned List.
        HotspotDB db = new HotspotDB(context);
        List<String> locList = db.getHotspotLocType();
        db.close();


        locType.setAdapter(new LocationTypeDropDownAdapter(context, locList));

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        return dialog;
    }

    /**
     * Fills the hotspot fields, then fetches the hotspot's rating in the background while a
     * progress bar covers the screen. The detail dialog comes back unshown, and a rating view is
     * added to it once the request ends, whatever the result.
     */
    public static Dialog getHotspotDetailDialog(final Context context, final Hotspot hotspot,
                                                LayoutInflater inflater, final BaseAdapter adapter) {
        final Dialog dialog = getDialog(context);
        dialog.setContentView(R.layout.dialog_hotspot);

        final ViewGroup rating = (ViewGroup) dialog.findViewById(R.id.rating);
        // The font comes from the asset path stored in font_hel_reg and is shared by both spans
        // below.
        final Typeface font = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_hel_reg));

        // For a location name "Cafe" with type "Mall", name is "Cafe (Mall)". The first span
        // covers 0 to 4 in blue at 14 dip, and the second covers 4 to 11 in grey at 12 dip.
        String name = hotspot.getLocName() + " (" + hotspot.getLocType() + ")";
        Spannable span = new SpannableString(name);
        // applyDimension turns dip into pixels for the current density, and the int cast
        // truncates; at density 2.0, 14 dip becomes 28 pixels.
        span.setSpan(new CustomTypefaceSpan(hotspot.getLocName(),
                        font, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                        context.getResources().getDisplayMetrics()),
                        context.getResources().getColor(R.color.blue)), 0,
                hotspot.getLocName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new CustomTypefaceSpan(" (" + hotspot.getLocType() + ")",
                        font, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                        context.getResources().getDisplayMetrics()),
                        context.getResources().getColor(R.color.grey)), hotspot.getLocName().length(),
                name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        ((TextView) dialog.findViewById(R.id.title)).setText(context.getString(R.string.hotspot));
        ((TextView) dialog.findViewById(R.id.hotspotName)).setText(span);
        ((TextView) dialog.findViewById(R.id.address)).setText(hotspot.getStreetAddress() + " " + hotspot.getPostalCode());
        ((TextView) dialog.findViewById(R.id.description)).setText(hotspot.getDescription());

        // The logo lookup uses the upper-cased operator name. A result of 0 is taken to mean no
        // logo, so the ImageView keeps whatever its layout gives it.
        int logoRes = OperatorDetails.getOperatorLogo(hotspot.getOperator().toUpperCase());
        if (logoRes != 0)
            ((ImageView) dialog.findViewById(R.id.operatorLogo)).setImageResource(logoRes);

        dialog.findViewById(R.id.okBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The progress bar is shown before the task starts, so it covers the screen during the
        // network call. It is non-cancelable, so only onPostExecute closes it.
        final Dialog progress = getProgressBar(context);
        progress.show();

        // doInBackground runs off the main thread. onPostExecute runs on the main thread, so the
        // views, the database write and the adapter refresh all happen there.
        new AsyncTask<Void, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(Void... params) {
                return Service.getHotspotRating(context, hotspot.getMacAdd());
            }

            @Override
            protected void onPostExecute(JSONObject result) {
                progress.dismiss();

                if (result != null) {
                    // The fetched rating is used only when status is 1; it is read from
                    // hotspot.average_rating.
                    if (result.optInt("status") == 1) {
                        final double rate = result.optJSONObject("hotspot").optDouble("average_rating");
                        rating.addView(RatingUtil.getSmallRatingView(inflater, rate));

                        // Only a changed rating updates the Hotspot object, its HotspotDB row and
                        // the list adapter, so an unchanged value causes no write and no redraw.
                        if (rate != hotspot.getRating()) {
                            hotspot.setRating(rate);

                            HotspotDB db = new HotspotDB(context);
                            db.updateRating(hotspot.getHotSpotId(), rate);
                            db.close();

                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // A non-success status, like a null result below, falls back to the rating
                        // already stored on the hotspot.
                        rating.addView(RatingUtil.getSmallRatingView(inflater, hotspot.getRating()));
                    }
                } else {
                    rating.addView(RatingUtil.getSmallRatingView(inflater, hotspot.getRating()));
                }
            }
        }.execute();

        return dialog;
    }

    /**
     * Uses the same layout as getResetPasswordOperatorDialog but with different texts and adapter,
     * and the back key cannot close it. The caller wires the next button.
     */
    public static Dialog getDomainSelectionDialog(Context context) {
        Dialog dialog = getDialog(context);
        dialog.setContentView(R.layout.dialog_select_domain);

        TextView cancelBtn = (TextView) dialog.findViewById(R.id.cancelBtn);

        ((TextView) dialog.findViewById(R.id.title)).setText(context.getString(R.string.sel_operator));
        ((TextView) dialog.findViewById(R.id.okBtn)).setText(context.getString(R.string.next));
        cancelBtn.setText(context.getString(R.string.back));

        Spinner domain = ((Spinner) dialog.findViewById(R.id.domain));
        domain.setAdapter(new OperatorDropDownAdapter(context));

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        return dialog;
    }

    /**
     * The back key can close this dialog. getSsaDialog replaces its OK listener with the
     * reset-site lookup.
     */
    public static Dialog getResetPasswordOperatorDialog(Context context) {
        Dialog dialog = getDialog(context);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_select_domain);

        TextView cancelBtn = (TextView) dialog.findViewById(R.id.cancelBtn);

        ((TextView) dialog.findViewById(R.id.title)).setText(context.getString(R.string.account_management));
        ((TextView) dialog.findViewById(R.id.okBtn)).setText(context.getString(R.string.cont));
        cancelBtn.setText(context.getString(R.string.cancel));

        Spinner domain = ((Spinner) dialog.findViewById(R.id.domain));
        domain.setAdapter(new OperatorResetPasswordDropDownAdapter(context));

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        return dialog;
    }

    /**
     * Uses the same layout as getErrorDialog, but shows at once, and OK opens the EssaSetup setup
     * dialog before this one closes.
     */
    public static void showEAPSIMSetUpError(final Context context, String text, String title) {
        final Dialog dialog = getDialog(context);
        dialog.setContentView(R.layout.dialog_layout);

        TextView textTitle = (TextView) dialog.findViewById(R.id.title);
        textTitle.setText(title);

        TextView textContent = (TextView) dialog.findViewById(R.id.text);
        textContent.setText(text);

        dialog.findViewById(R.id.okBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EssaSetup.showSetupDialog(context);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public static void showNationalityDialog(final Context context) {
        Dialog dialog = getDialog(context);
        dialog.setContentView(R.layout.dialog_select_nationality);

        final ImageView singaporeButton, foreignButton;
        singaporeButton = (ImageView) dialog.findViewById(R.id.buttonSingapore);
        foreignButton = (ImageView) dialog.findViewById(R.id.buttonForeign);
        // The Singapore image starts selected when the SIM is local or there is no SIM; otherwise
        // the foreign image starts selected.
        if (Utils.isSimLocal(context) || !Utils.isSimAvailable(context))
            singaporeButton.setSelected(true);
        else foreignButton.setSelected(true);
        // The two images act as a pair of radio buttons: a tap selects one and clears the other,
        // so exactly one is selected at any time.
        singaporeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                singaporeButton.setSelected(true);
                foreignButton.setSelected(false);
            }
        });
        foreignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                singaporeButton.setSelected(false);
                foreignButton.setSelected(true);
            }
        });

        dialog.findViewById(R.id.okBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls checkRelease with 1 for the Singapore choice and 2 otherwise; context must
                // be a MainActivity or the cast fails.
                if (singaporeButton.isSelected())
                    ((MainActivity) context).checkRelease(1);
                else ((MainActivity) context).checkRelease(2);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Shows the operator's contact details as tappable spans. Setup and reset actions are offered
     * only when EAP-SIM is not configured yet.
     */
    public static void showAccountProblemsDialog(final Context context, final String operatorName) {
        Dialog dialog = getDialog(context);
        dialog.setContentView(R.layout.dialog_show_help);

        ((CustomTextView) dialog.findViewById(R.id.operatorName)).setText(operatorName);
        ((ImageView) dialog.findViewById(R.id.operatorLogo)).setImageResource(OperatorDetails.getOperatorLogo(operatorName));

        CustomTextView operatorContact = (CustomTextView) dialog.findViewById(R.id.operatorContact),
                operatorEmail = (CustomTextView) dialog.findViewById(R.id.operatorEmail),
                operatorWebsite = (CustomTextView) dialog.findViewById(R.id.operatorWebsite);

        SharedPrefs prefs = new SharedPrefs(context);

        // When EAP-SIM is configured, the setup and reset buttons and their related views are
        // hidden and get no listeners. Otherwise each button closes this dialog before opening its
        // EssaSetup dialog.
        if (prefs.isEAPSIMConfigured()) {
            dialog.findViewById(R.id.btn_run_setup).setVisibility(View.GONE);
            dialog.findViewById(R.id.btn_reset_acc).setVisibility(View.GONE);
            dialog.findViewById(R.id.rl_or_layout).setVisibility(View.GONE);
            dialog.findViewById(R.id.tv_acc_prob_info).setVisibility(View.GONE);
        } else {
            dialog.findViewById(R.id.btn_run_setup).setOnClickListener(v -> {
                dialog.dismiss();
                EssaSetup.showSetupDialog(context);
            });
            dialog.findViewById(R.id.btn_reset_acc).setOnClickListener(v -> {
                dialog.dismiss();
                EssaSetup.showResetDialog(context, operatorName);
            });
        }

        // For this one operator name the contact label becomes the SMS label, and tapping the
        // number opens SmsFeedbackActivity instead of the dialer.
        if (operatorName.equals("IDA")) {
            ((TextView) dialog.findViewById(R.id.contactLabel)).setText(context.getString(R.string.sms));
            SpannableString contactSpan = new SpannableString(OperatorDetails.getOperatorContactNumber(operatorName));
            contactSpan.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, SmsFeedbackActivity.class));
                }
            }, 0, contactSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            operatorContact.setText(contactSpan);
            operatorContact.setOnTouchListener(new CustomLinkMovementMethod());
        } else {
            SpannableString contactSpan = new SpannableString(OperatorDetails.getOperatorContactNumber(operatorName));
            contactSpan.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View v) {
                    // The dialer opens only when a SIM reports READY. ACTION_DIAL fills in the
                    // number without placing the call; with no ready SIM, an error dialog is shown
                    // instead.
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + OperatorDetails.getOperatorContactNumber(operatorName)));
                        context.startActivity(intent);
                    } else {
                        DialogUtils.getErrorDialog(context, context.getString(R.string.device_telephony),
                                context.getString(R.string.contact_us)).show();
                    }
                }
            }, 0, contactSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            operatorContact.setText(contactSpan);
            operatorContact.setOnTouchListener(new CustomLinkMovementMethod());
        }

        // For this one operator the email field holds a web address and opens in a browser; all
        // other names send mail through a mailto address.
        if (operatorName.equals("Singtel")) {
            SpannableString emailSpan = new SpannableString(OperatorDetails.getOperatoEmail(operatorName));
            emailSpan.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View v) {
                    String url = OperatorDetails.getOperatoEmail(operatorName);

                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        url = "http://" + url;
                    }
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    context.startActivity(i);
                }
            }, 0, emailSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            operatorEmail.setText(emailSpan);
            operatorEmail.setOnTouchListener(new CustomLinkMovementMethod());
        } else {
            SpannableString emailSpan = new SpannableString(OperatorDetails.getOperatoEmail(operatorName));
            emailSpan.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View v) {
                    // Uri.fromParts encodes the address as the mailto scheme part, so
                    // ACTION_SENDTO offers only apps that handle email.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                            "mailto", OperatorDetails.getOperatoEmail(operatorName), null));
                    context.startActivity(intent);
                }
            }, 0, emailSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            operatorEmail.setText(emailSpan);
            operatorEmail.setOnTouchListener(new CustomLinkMovementMethod());
        }

        // The website link is built the same way for every operator, with the same scheme rule as
        // the email branch above.
        SpannableString webSpan = new SpannableString(OperatorDetails.getOperatorWebsite(operatorName));
        webSpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View v) {
                String url = OperatorDetails.getOperatorWebsite(operatorName);

                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "http://" + url;
                }
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                context.startActivity(i);
            }
        }, 0, webSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        operatorWebsite.setText(webSpan);
        operatorWebsite.setOnTouchListener(new CustomLinkMovementMethod());

        dialog.findViewById(R.id.okBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Configures ImageLoader on each call with memory and disk caching, then builds the
     * notification dialog directly rather than through getDialog, so the default cancelable
     * setting of Dialog applies.
     */
    public static void showNotificationDialog(Activity activity, Notification notification, View.OnClickListener dismissListener) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(true).build();

        ImageLoaderConfiguration conf = new ImageLoaderConfiguration.Builder(activity).defaultDisplayImageOptions(options).build();
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(conf);

        final Dialog spinner = DialogUtils.getProgressBar(activity);
        // Each call replaces the static reference, so dismissDialog can only close the newest
        // notification dialog.
        notificationDialog = new Dialog(activity, R.style.NoTitleDialog);
        notificationDialog.setContentView(R.layout.dialog_notification);
        notificationDialog.getWindow()
                .setBackgroundDrawableResource(android.R.color.transparent);
        TextView textTitle = (TextView) notificationDialog.findViewById(R.id.notifTitle);
        TextView textDesc = (TextView) notificationDialog.findViewById(R.id.notifDesc);

        ImageView iconImportant = (ImageView) notificationDialog.findViewById(R.id.notifIcon);
        ImageView imageNotif = (ImageView) notificationDialog.findViewById(R.id.notifImage);

        if (!notification.isImportant())
        {
            iconImportant.setVisibility(View.GONE);
        }
        else{
            iconImportant.setVisibility(View.VISIBLE);
        }

        textTitle.setText(notification.getTitle());

        // With an empty message the description is hidden and the icon takes the full width.
        // Otherwise the message is shown as HTML and the icon only wraps its content.
        if (notification.getMessage().equals(""))
        {
            iconImportant.getLayoutParams().width = LayoutParams.MATCH_PARENT;
            textDesc.setVisibility(View.GONE);
        }
        else
        {
            // The notification title is used as the log tag.
            Log.d(notification.getTitle(), "not blank"+notification.getMessage());
            iconImportant.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
            setTextViewHTML(activity, textDesc, notification.getMessage());
            textDesc.setVisibility(View.VISIBLE);
        }
        // The icon's width was changed by editing its LayoutParams in place, so requestLayout is
        // needed for the new width to take effect.
        iconImportant.requestLayout();

        // An empty image address hides the image; any other value starts an asynchronous load into
        // imageNotif.
        if (notification.getImageUrl().equals(""))
            imageNotif.setVisibility(View.GONE);
        else
        {
            // The image spinner appears when loading starts and is dismissed when loading
            // completes, fails or is cancelled.
            imageLoader.displayImage(notification.getImageUrl(), imageNotif, new SimpleImageLoadingListener()
            {

                @Override
                public void onLoadingStarted(String imageUri, View view)
                {
                    spinner.show();
                }
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    spinner.dismiss();
                }
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    spinner.dismiss();
                }
                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    spinner.dismiss();
                }
            });
            // The image is made visible as soon as loading starts, while the progress spinner
            // stays on top until one of the listener callbacks closes it.
            imageNotif.setVisibility(View.VISIBLE);
        }

        // The dismiss button does only what the caller's listener does; this method adds no
        // dismiss call of its own.
        notificationDialog.findViewById(R.id.dismissButton).setOnClickListener(dismissListener);

        notificationDialog.show();
    }

    protected static void makeLinkClickable(final Activity activity,
                                            SpannableStringBuilder strBuilder, final URLSpan span)
    {
        // Start, end and flags are read before removeSpan, because a span that has been removed no
        // longer reports its position.
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan()
        {
            public void onClick(View view)
            {
                String url = span.getURL();

                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "http://" + url;
                }
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                activity.startActivity(i);
            }
        };
        // The new span goes in before the old one is removed, so the range is never left without a
        // link.
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    protected static void setTextViewHTML(Activity activity, TextView text, String html)
    {
        // Html.fromHtml turns anchor tags into URLSpans; each one is then replaced with the
        // browser-opening span.
        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        // getSpans returns its own array, so replacing spans inside the loop does not disturb the
        // iteration.
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for (URLSpan span : urls)
        {
            makeLinkClickable(activity, strBuilder, span);
        }
        text.setText(strBuilder);
        // Without LinkMovementMethod, taps on the spans would not reach their onClick.
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Does nothing until showNotificationDialog has run once. The field is not cleared afterwards,
     * so a later call acts on the same dialog again.
     */
    public static void dismissDialog(){
        if (notificationDialog != null)
        {
            notificationDialog.dismiss();
        }
    }

}
