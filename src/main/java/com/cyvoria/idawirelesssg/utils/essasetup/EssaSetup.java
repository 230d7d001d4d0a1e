/*
 * Drives account setup through dialogs and a final Wi-Fi save step, sending each user action to
 * one of four operator handlers (EssaM1, EssaSH, EssaSingtel, EssaMR). The setup and reset dialogs
 * turn text fields and radio buttons into RxJava streams, and their combined validity colours and
 * arms the confirm button. Every subscription is released in the dialog's dismiss listener. The
 * OTP dialog counts submissions and hands the PIN to the operator's auth call; for operators other
 * than M1 it unlocks a one-shot resend after a 30-second countdown. setupWifi rebuilds a
 * date-based key from the OTP, checks it by decrypting the username, and passes the credentials to
 * saveUserPass.
 */
package com.cyvoria.idawirelesssg.utils.essasetup;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.jakewharton.rxbinding.widget.RxRadioGroup;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.cyvoria.idawirelesssg.R;
import com.cyvoria.idawirelesssg.activities.MainActivity;
import com.cyvoria.idawirelesssg.activities.TncActivity;
import com.cyvoria.idawirelesssg.constants.OperatorConstants;
import com.cyvoria.idawirelesssg.constants.OperatorDetails;
import com.cyvoria.idawirelesssg.databinding.DialogEssaBinding;
import com.cyvoria.idawirelesssg.databinding.DialogOtpBinding;
import com.cyvoria.idawirelesssg.databinding.DialogResetBinding;
import com.cyvoria.idawirelesssg.network.EmptyCallBack;
import com.cyvoria.idawirelesssg.network.myrepublic.ServiceUtilsMR;
import com.cyvoria.idawirelesssg.network.singtel.ServiceUtilsSingtel;
import com.cyvoria.idawirelesssg.network.starhub.ServiceUtilsSH;
import com.cyvoria.idawirelesssg.utils.AESHelper;
import com.cyvoria.idawirelesssg.utils.Compat;
import com.cyvoria.idawirelesssg.utils.DialogUtils;
import com.cyvoria.idawirelesssg.utils.OnSelection;
import com.cyvoria.idawirelesssg.utils.SharedPrefs;
import com.cyvoria.idawirelesssg.utils.Utils;
import com.cyvoria.idawirelesssg.utils.WiFiSetupUtil;
import com.cyvoria.idawirelesssg.utils.essasetup.m1.EssaM1;
import com.cyvoria.idawirelesssg.utils.essasetup.myrepublic.EssaMR;
import com.cyvoria.idawirelesssg.utils.essasetup.singtel.EssaSingtel;
import com.cyvoria.idawirelesssg.utils.essasetup.starhub.EssaSH;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class EssaSetup {
    public static final String SMS_OTP_HEADER = "Wireless@SG: Your One-Time PIN (OTP) is ";
    public static final int TYPE_R1 = 1;
    public static final int TYPE_R2 = 2;
    public static final int TYPE_R4 = 4;

    /**
     * Shows the account-reset form. The confirm button only gets a click listener while the
     * NRIC/FIN, mobile and confirm-mobile checks all pass. The click picks the reset handler by
     * exact, case-sensitive operator name; any other name, such as "Starhub", makes the button do
     * nothing.
     */
    public static void showResetDialog(final Context context, final String operatorName) {


        Log.w("operator name",operatorName);

        final Dialog d = DialogUtils.getDialog(context);
        d.setCancelable(true);

        final DialogResetBinding binding = DialogResetBinding.inflate(LayoutInflater.from(context));
        d.setContentView(binding.getRoot());


        // Appends AllCaps to the field's current filters instead of replacing them, so filters set
        // in the layout, such as a length limit, stay in force.
        InputFilter[] inputFilter = binding.etNricFin.getFilters();
        InputFilter[] newInputFilter = new InputFilter[inputFilter.length+1];
        System.arraycopy(inputFilter, 0, newInputFilter, 0, inputFilter.length);
        newInputFilter[inputFilter.length] = new InputFilter.AllCaps();
        binding.etNricFin.setFilters(newInputFilter);


        // debounce waits 500 ms after the last keystroke before emitting and delivers on a
        // background scheduler, so observeOn brings the result back to the main thread before any
        // view is touched. Each subscribe to these cold observables attaches its own text watcher.
        Observable<Boolean> obsNric = RxTextView.textChanges(binding.etNricFin).map(input -> Utils.isValidNricFin(input.toString())).debounce(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread());
        Observable<Boolean> obsMobile = RxTextView.textChanges(binding.etMobile).map(input -> Utils.isPhoneValid(input.toString())).debounce(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread());
        // Not debounced: it re-checks on every keystroke in either field. An empty mobile with an
        // empty confirmation counts as a match, but then the mobile check itself fails.
        Observable<Boolean> obsCfmMobile = Observable.combineLatest(RxTextView.textChanges(binding.etMobile), RxTextView.textChanges(binding.etCfmMobile), (mobile, confirmMobile) -> {
            String etMob = mobile.toString();
            String etCfmMob = confirmMobile.toString();
            return etMob.equals(etCfmMob);
        });

        final Subscription subNric = obsNric.subscribe(isValid -> {
            if (isValid){
                binding.tvInvalidNric.setVisibility(View.GONE);
                binding.ivNric.setImageResource(R.drawable.setupenhanced_tick);
            } else{
                binding.tvInvalidNric.setVisibility(View.VISIBLE);
                binding.ivNric.setImageResource(R.drawable.setupenhanced_cross);
            }
        });
        final Subscription subMobile = obsMobile.subscribe(isValid -> {
            if (isValid){
                binding.tvInvalidMobile.setVisibility(View.GONE);
                binding.ivMobile.setImageResource(R.drawable.setupenhanced_tick);
            } else{
                binding.tvInvalidMobile.setVisibility(View.VISIBLE);
                binding.ivMobile.setImageResource(R.drawable.setupenhanced_cross);
            }
        });
        final Subscription subCfmMobile = obsCfmMobile.subscribe(isValid -> {
            if (isValid){
                binding.tvCfmInvalidMobile.setVisibility(View.GONE);
                binding.ivCfmMobile.setImageResource(R.drawable.setupenhanced_tick);
            } else{
                binding.tvCfmInvalidMobile.setVisibility(View.VISIBLE);
                binding.ivCfmMobile.setImageResource(R.drawable.setupenhanced_cross);
            }
        });


        // combineLatest emits nothing until all three sources have emitted once. After that, any
        // change re-evaluates the AND, so one failing check is enough to grey out and disarm the
        // button.
        Observable<Boolean> obsCombine = Observable.combineLatest(obsNric, obsMobile, obsCfmMobile, (validNric, validMobile, validCfmMobile) -> validNric && validMobile && validCfmMobile);

        final Subscription subCombine = obsCombine.observeOn(AndroidSchedulers.mainThread()).subscribe(isValid -> {
            if (isValid){
                binding.btnCfm.setBackgroundColor(Compat.getColor(context, R.color.blue));
                // The listener reads both fields when clicked rather than capturing them now, so
                // text typed after the last validity emission is what gets sent.
                binding.btnCfm.setOnClickListener(v -> {

                    switch (operatorName) {
                        case "StarHub":
                            EssaSH.resetAcc(context, binding.etMobile.getText().toString(), binding.etNricFin.getText().toString(), d);
                            break;
                        case "MyRepublic":
                            EssaMR.resetAcc(context, binding.etMobile.getText().toString(), binding.etNricFin.getText().toString(), d);
                            break;
                        case "Singtel":
                            EssaSingtel.resetAcc(context, binding.etMobile.getText().toString(), binding.etNricFin.getText().toString(), d);

                            break;

                        case "M1":
                            EssaM1.resetAcc(context, binding.etMobile.getText().toString(), binding.etNricFin.getText().toString(), d);
                            break;
                        default:
                            break;
                    }
                });
            } else{
                binding.btnCfm.setBackgroundColor(Compat.getColor(context, R.color.grey));
                binding.btnCfm.setOnClickListener(null);
            }
        });


        binding.btnCancel.setOnClickListener(view -> d.dismiss());


        SpannableString ss = new SpannableString(context.getString(R.string.setup_review_tnc));

        ClickableSpan cs = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                context.startActivity(new Intent(context, TncActivity.class));
            }
        };

        ss.setSpan(cs, 18, 36, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Unsubscribing here detaches the text watchers and pending debounce timers, so nothing
        // keeps updating the views of a closed dialog.
        d.setOnDismissListener(dialog -> {
            subCombine.unsubscribe();
            subMobile.unsubscribe();
            subNric.unsubscribe();
            subCfmMobile.unsubscribe();
        });

        d.show();

    }

    /**
     * Shows the OTP entry dialog for one operator. operatorType selects the auth handler and
     * whether resend exists. successCode and authType are passed through to auth untouched. The
     * call parameter is not read here.
     */
    public static void showOtpDialog(final Context context, final String mobileNum, final String nric, final int operatorType, final String successCode, final Call<?> call, final int authType){
        final Dialog d = DialogUtils.getDialog(context);
        d.setCancelable(true);

        DialogOtpBinding binding = DialogOtpBinding.inflate(LayoutInflater.from(context));
        d.setContentView(binding.getRoot());

        // The mobile number is shown as "+65 " followed by the digits, spanned in blue, and
        // inserted into the otp_info template through String.format.
        SpannableString ss = new SpannableString("+65 " + mobileNum);
        ss.setSpan(new ForegroundColorSpan(Compat.getColor(context, R.color.blue)), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.tvInfo.setText(String.format(context.getString(R.string.otp_info), ss));
        new SharedPrefs(context);

        binding.btnCancel.setOnClickListener(view -> d.dismiss());

        // A one-element array, because the click lambda must capture an effectively final variable
        // yet still change the count across clicks.
        int[] retryCount = new int[1];
        retryCount[0] = 5;

        binding.btnNext.setOnClickListener(view -> {
            // The decrement runs before the blank check, so every press of Next uses up a try,
            // including blank ones and ones that go on to auth. Example: on the fifth press the
            // count drops from 1 to 0.
            retryCount[0]--;
            String input = binding.etOtp.getText().toString();


            if(input != null && input.length()==0){

                // Only a blank entry can end the dialog here. At 0 it closes and shows the
                // retry-exceeded error; otherwise it only asks for the PIN. A non-blank entry
                // hands the count left after this press to the handler, e.g. 4 on the first press.
                if(retryCount[0] ==0){
                    d.dismiss();
                    DialogUtils.getErrorDialog(context, context.getString(R.string.error_otp_exceedretry), context.getString(R.string.service_error)).show();
                }
                else
                    DialogUtils.getErrorDialog(context, context.getString(R.string.otp_blank_fill), context.getString(R.string.otp_invalid_title)).show();


            }

            else {

                // An unknown operatorType falls to default, and a non-blank OTP is then silently
                // ignored.
                switch (operatorType) {
                    case OperatorConstants.M1:
                        EssaM1.auth(context, input, nric, mobileNum, d, authType, successCode, retryCount[0]);
                        break;
                    case OperatorConstants.SINGTEL:
                        EssaSingtel.auth(context, input, nric, mobileNum, d, authType, successCode, retryCount[0]);
                        break;
                    case OperatorConstants.STARHUB:
                        EssaSH.auth(context, input, nric, mobileNum, d, authType, successCode, retryCount[0]);
                        break;

                    case OperatorConstants.MYREP:
                        EssaMR.auth(context, input, nric, mobileNum, d, authType, successCode, retryCount[0]);
                        break;

                    default:
                        break;
                }
            }

        });

        // M1 gets no resend button and no timer, so its dismiss listener has nothing to release.
        if (operatorType == OperatorConstants.M1) {
            binding.btnResend.setVisibility(View.GONE);
            d.setOnDismissListener(dialog -> {
            });
        } else {
            final int resendDelay = 30;
            // interval emits 0, 1, 2, … one second apart, starting after the first second.
            // take(31) keeps 0 through 30, so the label counts down from "30 SEC" to "0 SEC" and
            // then onCompleted fires, about 31 seconds after the dialog opens.
            Subscription subTimer = Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).take(resendDelay + 1).subscribe(new Subscriber<Long>() {
                @Override
                public void onCompleted() {
                    binding.btnResend.setText(context.getString(R.string.otp_resend));
                    binding.btnResend.setBackgroundColor(Compat.getColor(context, R.color.blue));
                    // The resend listener is only attached after the countdown completes. It
                    // resends to "65" plus the number, with no plus sign, under a fresh
                    // transaction id, and hands the response to EmptyCallBack.
                    binding.btnResend.setOnClickListener(view -> {
                        switch (operatorType) {
                            case OperatorConstants.SINGTEL:
                                ServiceUtilsSingtel.getInstance().resendOtp(Utils.genTransId(context), "65" + mobileNum, nric).enqueue(new EmptyCallBack<>());
                                break;

                            case OperatorConstants.STARHUB:
                                ServiceUtilsSH.getInstance().resendOtp(Utils.genTransId(context), "65" + mobileNum, nric).enqueue(new EmptyCallBack<>());
                                break;

                            case OperatorConstants.MYREP:
                                ServiceUtilsMR.getInstance().resendOtp(Utils.genTransId(context), "65" + mobileNum, nric).enqueue(new EmptyCallBack<>());
                                break;
                            default:
                                break;
                        }

                        // Resend works once per dialog. After one press the button turns grey and
                        // loses its listener, and nothing in this method restarts the timer.
                        binding.btnResend.setBackgroundColor(Compat.getColor(context, R.color.grey));
                        binding.btnResend.setOnClickListener(null);
                    });
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Long secondsElapsed) {
                    // secondsElapsed runs from 0 to 30, so resendDelay minus it gives the
                    // remaining seconds, 30 down to 0.
                    binding.btnResend.setText(context.getString(R.string.otp_resend) + " (" + (resendDelay - secondsElapsed) + " SEC)");
                }
            });
            // Stops the countdown if the dialog closes early, so onCompleted never runs against
            // the views of a dismissed dialog.
            d.setOnDismissListener(dialog -> {
                subTimer.unsubscribe();
            });
        }

        d.show();
    }

    /**
     * Opens the main setup form, but only once READ_PHONE_STATE is granted. If the permission is
     * denied, the listener shows nothing and returns.
     */
    public static void showSetupDialog(final Context context) {


        // If Dexter already has a permission request in progress, this call returns without
        // starting another or showing a dialog.
        if (Dexter.isRequestOngoing())
            return;

        Dexter.checkPermissions(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    final Dialog d = DialogUtils.getDialog(context);
                    d.setCancelable(true);

                    final DialogEssaBinding binding = DialogEssaBinding.inflate(LayoutInflater.from(context));
                    d.setContentView(binding.getRoot());


                    InputFilter[] inputFilter = binding.etNricFin.getFilters();
                    InputFilter[] newInputFilter = new InputFilter[inputFilter.length+1];
                    System.arraycopy(inputFilter, 0, newInputFilter, 0, inputFilter.length);
                    newInputFilter[inputFilter.length] = new InputFilter.AllCaps();
                    binding.etNricFin.setFilters(newInputFilter);



                    // share() lets the provider-error subscriber and combineLatest use one
                    // radio-group listener instead of two. A checked id of -1 means no operator is
                    // selected.
                    Observable<Integer> operatorObs = RxRadioGroup.checkedChanges(binding.llOperators).share();
                    Observable<Boolean> obsNric = RxTextView.textChanges(binding.etNricFin).map(input -> Utils.isValidNricFin(input.toString())).debounce(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread());
                    Observable<Boolean> obsMobile = RxTextView.textChanges(binding.etMobile).map(input -> Utils.isPhoneValid(input.toString())).debounce(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread());
                    Observable<Boolean> obsCfmMobile = Observable.combineLatest(RxTextView.textChanges(binding.etMobile), RxTextView.textChanges(binding.etCfmMobile), (mobile, confirmMobile) -> {
                        String etMob = mobile.toString();
                        String etCfmMob = confirmMobile.toString();
                        return etMob.equals(etCfmMob);
                    });

                    // The year-of-birth check only applies while the terms block llTnc is visible,
                    // and an empty entry is accepted. Visibility is read at each keystroke, so a
                    // later change of llTnc's visibility is not picked up until the text changes
                    // again.
                    Observable<Boolean> obsYob = RxTextView.textChanges(binding.etYob).map(input -> {
                        if (binding.llTnc.getVisibility() == View.VISIBLE) {
                            if (input.length() == 0) {
                                return true;
                            } else
                                return Utils.isValidDob(input);
                        }else
                            return true;

                    });

                    final Subscription subYob = obsYob.subscribe(isValid -> {
                        if (isValid) {
                            binding.tvInvalidYob.setVisibility(View.GONE);
                        } else {
                            binding.tvInvalidYob.setVisibility(View.VISIBLE);
                        }
                    });


                    final Subscription subOperators = operatorObs.subscribe(viewId -> {
                        if (viewId == -1) {
                            binding.tvInvalidProvider.setVisibility(View.VISIBLE);
                            binding.tvInvalidProvider.setText(context.getString(R.string.setup_error_select_provider));
                        } else {
                            binding.tvInvalidProvider.setVisibility(View.GONE);
                            binding.tvInvalidProvider.setText("");
                        }

                    });

                    final Subscription subNric = obsNric.subscribe(isValid -> {
                        if (isValid) {
                            binding.tvInvalidNric.setVisibility(View.GONE);
                            binding.ivNric.setImageResource(R.drawable.setupenhanced_tick);
                        } else {
                            binding.tvInvalidNric.setVisibility(View.VISIBLE);
                            binding.ivNric.setImageResource(R.drawable.setupenhanced_cross);
                        }
                    });

                    final Subscription subMobile = obsMobile.subscribe(isValid -> {
                        if (isValid) {
                            binding.tvInvalidMobile.setVisibility(View.GONE);
                            binding.ivMobile.setImageResource(R.drawable.setupenhanced_tick);
                        } else {
                            binding.tvInvalidMobile.setVisibility(View.VISIBLE);
                            binding.ivMobile.setImageResource(R.drawable.setupenhanced_cross);
                        }
                    });

                    final Subscription subCfmMobile = obsCfmMobile.subscribe(isValid -> {
                        if (isValid) {
                            binding.tvCfmInvalidMobile.setVisibility(View.GONE);
                            binding.ivCfmMobile.setImageResource(R.drawable.setupenhanced_tick);
                        } else {
                            binding.tvCfmInvalidMobile.setVisibility(View.VISIBLE);
                            binding.ivCfmMobile.setImageResource(R.drawable.setupenhanced_cross);
                        }
                    });


                    CheckAccount checkAccount = new CheckAccount(d, context, binding);

                    // All five sources must have emitted before the first result. The form is
                    // valid only with an operator checked (id not -1) and the NRIC, mobile,
                    // confirmation and year-of-birth checks all true.
                    Observable<Boolean> obsCombine = Observable.combineLatest(operatorObs, obsNric, obsMobile, obsCfmMobile, obsYob, (viewId, validNric, validMobile, validCfmMobile, validYob) -> viewId != -1 && validNric && validMobile && validCfmMobile && validYob);

                    final Subscription subCombine = obsCombine.observeOn(AndroidSchedulers.mainThread()).subscribe(isValid -> {

                        if (isValid) {
                            binding.btnNext.setBackgroundColor(Compat.getColor(context, R.color.blue));
                        } else {
                            binding.btnNext.setBackgroundColor(Compat.getColor(context, R.color.grey));
                        }

                        // Two modes, chosen afresh at each emission. While llTnc is visible,
                        // validity only enables or disables the button and leaves its listener as
                        // it is. Otherwise validity attaches or removes the shared CheckAccount
                        // listener. The colour follows validity in both modes.
                        if (binding.llTnc.getVisibility() == View.VISIBLE) {

                            if (isValid) {
                                binding.btnNext.setEnabled(true);
                            } else {
                                binding.btnNext.setEnabled(false);
                            }
                        } else {
                            if (isValid) {
                                binding.btnNext.setOnClickListener(checkAccount);
                            } else
                                binding.btnNext.setOnClickListener(null);
                        }
                    });


                    binding.btnCancel.setOnClickListener(view -> d.dismiss());


                    SpannableString ss = new SpannableString(context.getString(R.string.setup_review_tnc));

                    ClickableSpan cs = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {

                            Intent i = new Intent(Intent.ACTION_VIEW);

                            String url;

                            // The link follows the radio button checked at tap time. Singtel's URL
                            // is the fallback, so it is also used when no operator is checked.
                            if (binding.rbM1.isChecked()) {
                                url = OperatorDetails.getTermsAndConditionsUrl(OperatorDetails.M1);
                            } else if (binding.rbStarhub.isChecked()) {
                                url = OperatorDetails.getTermsAndConditionsUrl(OperatorDetails.STARHUB);
                            } else if (binding.rbMyrepublic.isChecked()) {
                                url = OperatorDetails.getTermsAndConditionsUrl(OperatorDetails.MYREP);
                            } else
                                url = OperatorDetails.getTermsAndConditionsUrl(OperatorDetails.SINGTEL);

                            if (!url.startsWith("http://") && !url.startsWith("https://"))
                                url = "http://" + url;

                            i.setData(Uri.parse(url));
                            context.startActivity(i);

                        }
                    };

                    // Marks characters 18 to 35 of the terms string as the tappable link. setSpan
                    // throws if the string is shorter than 36 characters.
                    ss.setSpan(cs, 18, 36, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    binding.tvTnc.setText(ss);
                    // Without LinkMovementMethod the TextView does not pass taps to the
                    // ClickableSpan, and the link would not react.
                    binding.tvTnc.setMovementMethod(LinkMovementMethod.getInstance());

                    d.setOnDismissListener(dialog -> {
                        subCombine.unsubscribe();
                        subCfmMobile.unsubscribe();
                        subMobile.unsubscribe();
                        subNric.unsubscribe();
                        subOperators.unsubscribe();
                        subYob.unsubscribe();
                    });

                    d.show();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // Continues the system permission request straight away, without showing any
                // explanation first.
                token.continuePermissionRequest();
            }
        }, Manifest.permission.READ_PHONE_STATE);
    }


    /**
     * Adds the Wi-Fi network with these credentials and branches on its result. 0 saves the
     * operator name, username and configured status, clears SIM mode and the
     * config_from_registration key, refreshes MainActivity if that is the context, and closes d.
     * -9 offers a retry. Any other result shows the decrypt-failure error and closes d.
     */
    public static void saveUserPass(Context context, Dialog d, String username, String password, String operatorName) {
        int res = WiFiSetupUtil.addWifiNetwork(context, username, password);
        if (res == 0) {
            SharedPrefs prefs = new SharedPrefs(context);
            Utils.showToast(context, context.getResources().getString(R.string.success_configured));
            prefs.setOperatorName(operatorName);
            prefs.setUserName(username);
            prefs.setConfigStatus(true);
            prefs.setToSIMMode(false);
            prefs.saveKey("config_from_registration", false);

            if (context instanceof MainActivity) {
                ((MainActivity) context).showConfigurationStatus();
            }
            d.dismiss();
        } else if (res == -9) {
            final Dialog retryDialog = DialogUtils.getSelectionDialog(context, context.getString(R.string.error_essa_manual_remove), context.getString(R.string.failed_to_update_profile));
            TextView okBtn = (TextView) retryDialog.findViewById(R.id.okBtn);
            TextView cancelBtn = (TextView) retryDialog.findViewById(R.id.cancelBtn);
            okBtn.setText(context.getString(R.string.try_again));
            cancelBtn.setText(context.getString(R.string.cancel));
            // Try again re-runs this method with the same arguments, so the prompt can come back
            // as long as the result stays -9.
            okBtn.setOnClickListener(view -> {
                retryDialog.dismiss();
                saveUserPass(context, d, username, password, operatorName);
            });

            // Cancel closes both the prompt and the setup dialog d.
            cancelBtn.setOnClickListener(view -> {
                retryDialog.dismiss();
                d.dismiss();
            });

            retryDialog.show();
        } else {
            DialogUtils.getErrorDialog(context, context.getString(R.string.error_essa_decryptfail), context.getString(R.string.service_error)).show();
            d.dismiss();
        }
    }


    // The decryption key is the day/month in hex, the transaction id and the OTP in hex;
    // today's date is tried first, then yesterday's and tomorrow's.
    public static void setupWifi(Context context, String username, String encUsername, String encPassword, String otp, String operatorName, final Dialog d) {
        Calendar cal = Calendar.getInstance();


        // Integer.parseInt throws NumberFormatException on a non-numeric OTP. toHexString gives
        // lowercase digits without leading zeros, e.g. OTP "123456" gives "1e240" and OTP "000042"
        // gives "2a".
        String hexOtp = Integer.toHexString(Integer.parseInt(otp));
        // Left-pads with zeros to five hex digits, e.g. "2a" becomes "0002a". Any six-digit OTP is
        // at most 999999 = 0xf423f, so no padding is needed for five digits; a longer hex string
        // is kept as it is.
        if (hexOtp.length() < 5) {

            int padLength = 5 - hexOtp.length();

            String pad = "";

            for (int i = 0; i < padLength; i++) {
                pad += "0";
            }


            hexOtp = pad + hexOtp;

        }

        String secondKey = Utils.genTransId(context) + hexOtp;

        NumberFormat f = new DecimalFormat("00");

        // Calendar.MONTH is zero-based, hence the +1. The "00" format pads both parts, so 5 March
        // reads "0503", and parseInt makes it 503.
        int todayInt = Integer.parseInt(f.format(cal.get(Calendar.DATE)) + f.format(cal.get(Calendar.MONTH) + 1));


        // 503 in hex is "1f7". The smallest value, 1 January, gives 101 = "65" and the largest, 31
        // December, gives 3112 = "c28", so the hex always has two or three digits.
        String todayHex = Integer.toHexString(todayInt);
        Log.w("todayInt", todayInt + " - " + todayHex + "(" + todayHex.length() + ")");

        // A two-digit hex value gets one leading zero, e.g. "65" becomes "065", so the date part
        // of the key is always three characters.
        if (todayHex.length() < 3) {
            todayHex = "0" + todayHex;
        }

        String todayKey = todayHex + secondKey;

        String todayUser = AESHelper.decrypt(todayKey, encUsername);


        // The username is decrypted first to test the key. Only when it matches the expected plain
        // username is the password decrypted with the same key and saved.
        if (todayUser != null && todayUser.equals(username)) {
            saveUserPass(context, d, todayUser, AESHelper.decrypt(todayKey, encPassword), operatorName);
        } else {
            // If today's key fails, the calendar moves back one day and the same derivation is
            // repeated.
            cal.add(Calendar.DATE, -1);

            int ytdInt = Integer.parseInt(f.format(cal.get(Calendar.DATE)) + f.format(cal.get(Calendar.MONTH) + 1));

            String ytdHex = Integer.toHexString(ytdInt);

            Log.w("ytdInt", ytdInt + " - " + ytdHex + "(" + ytdHex.length() + ")");

            if (ytdHex.length() < 3) {
                ytdHex = "0" + ytdHex;
            }

            String ytdKey = ytdHex + secondKey;

            String ytdUser = AESHelper.decrypt(ytdKey, encUsername);

            if (ytdUser != null && ytdUser.equals(username)) {
                saveUserPass(context, d, ytdUser, AESHelper.decrypt(ytdKey, encPassword), operatorName);
            } else {
                // Adding 2 to the already decremented calendar lands on the day after the original
                // date.
                cal.add(Calendar.DATE, 2);

                int tmrInt = Integer.parseInt(f.format(cal.get(Calendar.DATE)) + f.format(cal.get(Calendar.MONTH) + 1));

                String tmrHex = Integer.toHexString(tmrInt);

                Log.w("tmrInt", tmrInt + " - " + tmrHex + "(" + tmrHex.length() + ")");

                if (tmrHex.length() < 3) {
                    tmrHex = "0" + tmrHex;
                }

                String tmrKey = tmrHex + secondKey;


                String tmrUser = AESHelper.decrypt(tmrKey, encUsername);

                if (tmrUser != null && tmrUser.equals(username)) {
                    saveUserPass(context, d, tmrUser, AESHelper.decrypt(tmrKey, encPassword), operatorName);
                } else {
                    // If none of the three keys works, an error dialog appears. Confirm closes the
                    // setup dialog d; cancel leaves it open.
                    DialogUtils.getErrorDialog(context, context.getString(R.string.error_essa_decryptfail), new OnSelection() {
                        @Override
                        public void onConfirm() {
                            d.dismiss();
                        }

                        @Override
                        public void onCancel() {

                        }
                    }).show();

                }


            }
        }
    }


    /**
     * Click handler for the setup form's Next button. It is created once per dialog and attached
     * or removed as the form's validity changes. It holds the dialog, context and binding so the
     * operator handler can read the form and close the dialog.
     */
    public static class CheckAccount implements View.OnClickListener {
        public Dialog d;
        public Context context;
        public DialogEssaBinding binding;

        public CheckAccount(Dialog d, Context context, DialogEssaBinding binding) {
            this.d = d;
            this.context = context;
            this.binding = binding;
        }

        @Override
        public void onClick(View v) {
            // Hides the soft keyboard from whichever view in the dialog has focus before handing
            // off. If nothing has focus, this step is skipped.
            View view = d.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            // The checked radio button decides the operator, tested in the order M1, StarHub,
            // Singtel, MyRepublic. If none is checked, the click does nothing.
            if (binding.rbM1.isChecked()) {

                EssaM1.checkAccount(context, binding, d);

            } else if (binding.rbStarhub.isChecked()) {

                EssaSH.checkAccount(context, binding, d);

            } else if (binding.rbSingtel.isChecked()) {

                EssaSingtel.checkAccount(context, binding, d);
            } else if (binding.rbMyrepublic.isChecked()) {

                EssaMR.checkAccount(context, binding, d);
            }
        }
    }
}
