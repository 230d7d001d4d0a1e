/*
 * Runs the Singtel account flow for wireless setup, and sends each mobile number with a "65"
 * prefix. checkAccount sends r2a for the typed mobile and NRIC/FIN. On 1100 it opens the OTP
 * dialog tagged TYPE_R2; on 1104 it swaps the dialog to a terms form whose Next button runs
 * Register, which sends r1a with profile details and opens the OTP dialog tagged TYPE_R1. resetAcc
 * sends r4a and opens the OTP dialog tagged TYPE_R4. auth sends r1b, r2b or r4b with the OTP and
 * the earlier success code, and on 1100 hands the returned credentials to EssaSetup.setupWifi.
 * Both callbacks of each request close its progress dialog first.
 */
package com.cyvoria.idawirelesssg.utils.essasetup.singtel;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.cyvoria.idawirelesssg.R;
import com.cyvoria.idawirelesssg.constants.OperatorConstants;
import com.cyvoria.idawirelesssg.databinding.DialogEssaBinding;
import com.cyvoria.idawirelesssg.network.BaseResult;
import com.cyvoria.idawirelesssg.network.ErrorBundle;
import com.cyvoria.idawirelesssg.network.singtel.ServiceUtilsSingtel;
import com.cyvoria.idawirelesssg.utils.DialogUtils;
import com.cyvoria.idawirelesssg.utils.OnSelection;
import com.cyvoria.idawirelesssg.utils.Utils;
import com.cyvoria.idawirelesssg.utils.essasetup.EssaConstants;
import com.cyvoria.idawirelesssg.utils.essasetup.EssaSetup;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EssaSingtel {

    /**
     * Next-button handler that checkAccount installs after a 1104 lookup. It holds the dialog, its
     * context and its binding so that a click can read the registration form and close the dialog
     * on success.
     */
    private static class Register implements View.OnClickListener {
        public Dialog d;
        public Context context;
        public DialogEssaBinding binding;

        public Register(Dialog d, Context context, DialogEssaBinding binding) {
            this.d = d;
            this.context = context;
            this.binding = binding;
        }

        @Override
        public void onClick(View v) {
            // An unticked terms box only raises an error dialog. No permission check or request
            // happens, and the form remains editable.
            if (!this.binding.cbTnc.isChecked()) {
                DialogUtils.getErrorDialog(context, context.getString(R.string.error_check_tnc)).show();
            } else {
                // The r1a request is sent only once READ_PHONE_STATE is granted; a refusal shows a
                // toast and leaves the dialog open.
                PermissionListener permissionListener = new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        final Dialog prog = DialogUtils.getProgressBar(context);
                        prog.show();
                        // The mobile gets "65" prepended, e.g. "81234567" becomes "6581234567".
                        // Salutation comes from the male/female radio buttons, the date of birth
                        // is built from the year-of-birth field by getDobDash, and email, name and
                        // nationality come from EssaConstants.
                        ServiceUtilsSingtel.getInstance().r1a(Utils.genTransId(context),
                                "65" + binding.etMobile.getText().toString(), binding.etNricFin.getText().toString(),
                                EssaConstants.getEmail(context), EssaConstants.getNationality(),
                                EssaConstants.getSalutation(binding.rbMale, binding.rbFemale),
                                EssaConstants.getName(context), EssaConstants.getDobDash(binding.etYob.getText().toString())).
                                enqueue(new Callback<BaseResult>() {
                                    @Override
                                    public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                                        prog.dismiss();
                                        String code = BaseResult.resultCode(response);
                                        // Only 1100 proceeds. The trailing TYPE_R1 matches the auth case
                                        // that sends r1b. SINGTEL is the operator id this class passes
                                        // on every OTP dialog.
                                        if ("1100".equals(code)) {
                                            d.dismiss();
                                            // The mobile is passed without the prefix, because
                                            // auth adds "65" when it sends r1b. success_code from
                                            // the reply is carried forward for that request.
                                            EssaSetup.showOtpDialog(context, binding.etMobile.getText().toString(),
                                                    binding.etNricFin.getText().toString(), OperatorConstants.SINGTEL,
                                                    response.body().body.success_code, call, EssaSetup.TYPE_R1);
                                        } else {
                                            // An unexpected code shows the webservice error.
                                            // Confirming closes the registration dialog;
                                            // cancelling keeps it.
                                            DialogUtils.getServiceErrorDialog(context,
                                                    String.format(context.getString(R.string.error_network_webservice), code), new OnSelection() {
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

                                    @Override
                                    public void onFailure(Call<BaseResult> call, Throwable t) {
                                        prog.dismiss();
                                        // A transport failure keeps the registration dialog open,
                                        // and ErrorBundle.adapt reports the throwable.
                                        ErrorBundle.adapt(context, t);
                                    }
                                });
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        Toast.makeText(context, "Permission denied.", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // Lets Dexter go on to the system prompt without a rationale step.
                        token.continuePermissionRequest();
                    }
                };

                // Starts the permission check; the listener above receives the outcome.
                Dexter.checkPermission(permissionListener, Manifest.permission.READ_PHONE_STATE);
            }
        }
    }

    /**
     * Requests an OTP to reset an existing setup by sending r4a. On 1100 it closes d and opens the
     * OTP dialog tagged TYPE_R4, so that auth sends r4b. On 1104 or any other code it shows an
     * error and leaves d open.
     */
    public static void resetAcc(final Context context, final String mobileNo, final String nric, final Dialog d) {
        final Dialog prog = DialogUtils.getProgressBar(context);
        prog.show();
        ServiceUtilsSingtel.getInstance().r4a(Utils.genTransId(context), "65" + mobileNo, nric)
                .enqueue(new Callback<BaseResult>() {
                    @Override
                    public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                        prog.dismiss();
                        String code = BaseResult.resultCode(response);
                        if ("1100".equals(code)) {
                            d.dismiss();
                            //Authenticate OTP here
                            EssaSetup.showOtpDialog(context, mobileNo, nric, OperatorConstants.SINGTEL,
                                    response.body().body.success_code, call, EssaSetup.TYPE_R4);
                        } else if ("1104".equals(code)) {
                            //Invalid Setup
                            DialogUtils.getErrorDialog(context, context.getString(R.string.error_essa_invalidsetup)).show();
                        } else {
                            DialogUtils.getServiceErrorDialog(context, String.format(context.getString(R.string.error_network_webservice), code)).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResult> call, Throwable t) {
                        prog.dismiss();
                        ErrorBundle.adapt(context, t);
                    }
                });
    }

    /**
     * Sends the OTP as the second half of whichever step started it: step selects r1b, r2b or r4b,
     * and successCode is the value that step's first reply returned. retryCount of 0 makes any
     * failure final. The mobile is passed without the prefix, since "65" is added here.
     */
    public static void auth(final Context context, final String otp, final String nric, final String mobileNo, final Dialog d, int step, String successCode, final int retryCount) {
        final Dialog prog = DialogUtils.getProgressBar(context);
        prog.show();

        Callback<BaseResult> callback = new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                prog.dismiss();
                String code = BaseResult.resultCode(response);
                // This check comes before the 1105 branch, so with retryCount 0 even an
                // invalid-OTP reply closes d and shows the retry-exceeded error. With retryCount
                // above 0, a 1105 shows the invalid-OTP message and keeps d open.
                if (!"1100".equals(code) && retryCount == 0) {
                    d.dismiss();
                    DialogUtils.getErrorDialog(context, context.getString(R.string.error_otp_exceedretry),
                            context.getString(R.string.service_error)).show();
                } else if ("1100".equals(code)) {
                    //Setup Wifi here
                    EssaSetup.setupWifi(context, response.body().body.userid, response.body().body.enc_userid,
                            response.body().body.enc_password, otp, "Singtel", d);
                } else if ("1105".equals(code)) {
                    //Invalid OTP
                    DialogUtils.getErrorDialog(context, context.getString(R.string.error_otp), context.getString(R.string.otp_invalid_title)).show();
                } else {
                    // Both buttons are empty, so the OTP dialog remains for another attempt after
                    // an unexpected code.
                    DialogUtils.getServiceErrorDialog(context, String.format(context.getString(R.string.error_network_webservice), code), new OnSelection() {
                        @Override
                        public void onConfirm() {
                        }

                        @Override
                        public void onCancel() {
                        }
                    }).show();
                }
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                prog.dismiss();
                ErrorBundle.adapt(context, t);
            }
        };


        // Only TYPE_R1, TYPE_R2 and TYPE_R4 send a request. Each must match the tag given to the
        // OTP dialog by the r1a, r2a or r4a success path.
        switch (step) {
            case EssaSetup.TYPE_R1:
                ServiceUtilsSingtel.getInstance().r1b(Utils.genTransId(context), "65" + mobileNo, nric, otp, successCode).enqueue(callback);
                break;
            case EssaSetup.TYPE_R2:
                ServiceUtilsSingtel.getInstance().r2b(Utils.genTransId(context), "65" + mobileNo, nric, otp, successCode).enqueue(callback);
                break;
            case EssaSetup.TYPE_R4:
                ServiceUtilsSingtel.getInstance().r4b(Utils.genTransId(context), "65" + mobileNo, nric, otp, successCode).enqueue(callback);
                break;
        }
    }

    /**
     * Entry point of the flow. It looks up the account for the typed mobile and NRIC/FIN, then
     * either moves to the OTP step, turns the dialog into registration, or shows an error.
     */
    public static void checkAccount(final Context context, final DialogEssaBinding binding, final Dialog d) {
        final Dialog prog = DialogUtils.getProgressBar(context);
        prog.show();
        ServiceUtilsSingtel.getInstance().r2a(Utils.genTransId(context), "65" + binding.etMobile.getText().toString(), binding.etNricFin.getText().toString()).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                prog.dismiss();
                String code = BaseResult.resultCode(response);
                if ("1100".equals(code)) {
                    //Successfully sent
                    d.dismiss();
                    //Authenticate OTP here
                    EssaSetup.showOtpDialog(context, binding.etMobile.getText().toString(), binding.etNricFin.getText().toString(), OperatorConstants.SINGTEL,
                            response.body().body.success_code, call, EssaSetup.TYPE_R2);
                } else if ("1104".equals(code)) {
                    //Setup
                    Register register = new Register(d, context, binding);
                    // No existing setup: the terms section is shown, the operator picker is
                    // hidden, and Next is rebound to Register, so the following click registers
                    // rather than repeating the lookup.
                    binding.llTnc.setVisibility(View.VISIBLE);
                    binding.llOperator.setVisibility(View.GONE);
                    binding.btnNext.setOnClickListener(register);
                } else {
                    // Confirming closes the account dialog; cancelling leaves it so the user can
                    // correct the inputs and retry.
                    DialogUtils.getServiceErrorDialog(context, String.format(context.getString(R.string.error_network_webservice), code), new OnSelection() {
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

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                prog.dismiss();
                // The dialog stays open after a transport failure, so Next can be pressed again.
                ErrorBundle.adapt(context, t);
            }
        });
    }
}
