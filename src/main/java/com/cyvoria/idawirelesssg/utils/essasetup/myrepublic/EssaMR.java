/*
 * Runs the MyRepublic account flow for wireless setup, with every request built on the mobile
 * number sent with a "65" prefix. checkAccount sends r2a with the dialog's mobile and NRIC/FIN. A
 * 1100 reply opens the OTP dialog tagged TYPE_R2. A 1104 reply turns the same dialog into a terms
 * form whose Next button runs Register, which sends r1a and opens the OTP dialog tagged TYPE_R1.
 * resetAcc sends r4a and opens the OTP dialog tagged TYPE_R4. auth sends the matching "b" request
 * with the OTP and the success code from the first reply, and on 1100 passes the returned
 * credentials to EssaSetup.setupWifi. Each request shows a progress dialog that both callbacks
 * dismiss before anything else.
 */
package com.cyvoria.idawirelesssg.utils.essasetup.myrepublic;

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
import com.cyvoria.idawirelesssg.network.myrepublic.ServiceUtilsMR;
import com.cyvoria.idawirelesssg.utils.DialogUtils;
import com.cyvoria.idawirelesssg.utils.OnSelection;
import com.cyvoria.idawirelesssg.utils.Utils;
import com.cyvoria.idawirelesssg.utils.essasetup.EssaConstants;
import com.cyvoria.idawirelesssg.utils.essasetup.EssaSetup;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EssaMR {

    /**
     * Click handler that checkAccount puts on btnNext when the account lookup answers 1104. It
     * keeps the account dialog, its context and its binding so that a click can read the form
     * fields and later close the dialog.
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
            // The terms box must be ticked first. Otherwise only an error dialog appears, nothing
            // is sent, and the form stays open for another try.
            if (!this.binding.cbTnc.isChecked()) {
                DialogUtils.getErrorDialog(context, context.getString(R.string.error_check_tnc)).show();
            } else {
                // The registration request is sent only from the granted branch. If
                // READ_PHONE_STATE is refused, the flow ends with a toast and the dialog stays as
                // it is.
                PermissionListener permissionListener = new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        Dialog prog = DialogUtils.getProgressBar(context);
                        prog.show();
                        // The mobile field gets the country prefix, so "91234567" is sent as
                        // "6591234567". Email and name come from EssaConstants using the context,
                        // and nationality also comes from EssaConstants. The salutation is picked
                        // from the two radio buttons, and the date of birth is derived from the
                        // year-of-birth field by getDobDash.
                        ServiceUtilsMR.getInstance().r1a(Utils.genTransId(context),
                                "65" + binding.etMobile.getText().toString(), binding.etNricFin.getText().toString(),
                                EssaConstants.getEmail(context), EssaConstants.getNationality(),
                                EssaConstants.getSalutation(binding.rbMale, binding.rbFemale),
                                EssaConstants.getName(context), EssaConstants.getDobDash(binding.etYob.getText().toString())).
                                enqueue(new Callback<BaseResult>() {
                                    @Override
                                    public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                                        prog.dismiss();
                                        String code = BaseResult.resultCode(response);
                                        // Only 1100 moves on to the OTP dialog. The trailing TYPE_R1
                                        // matches the auth step that sends r1b.
                                        if ("1100".equals(code)) {
                                            d.dismiss();
                                            // The OTP dialog gets the mobile without "65", because
                                            // auth adds the prefix itself when it sends the second
                                            // request. The reply's success_code is passed along so
                                            // that auth can return it with the OTP.
                                            EssaSetup.showOtpDialog(context, binding.etMobile.getText().toString(),
                                                    binding.etNricFin.getText().toString(), OperatorConstants.MYREP,
                                                    response.body().body.success_code, call, EssaSetup.TYPE_R1);
                                        } else {
                                            // Any other code is formatted into the webservice
                                            // error text. Confirming closes the registration
                                            // dialog; cancelling leaves it open with the form
                                            // still filled in.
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
                                        // On a transport failure the registration dialog is left
                                        // open, and ErrorBundle.adapt reports the throwable.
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
                        // Lets Dexter go straight on to the system permission prompt without
                        // showing a rationale first.
                        token.continuePermissionRequest();
                    }
                };

                // Starts the permission check; the result arrives in one of the listener callbacks
                // above.
                Dexter.checkPermission(permissionListener, Manifest.permission.READ_PHONE_STATE);
            }
        }
    }

    /**
     * Starts an account reset for an existing registration by sending r4a. Only 1100 closes d and
     * leads to the OTP step, tagged TYPE_R4 so that auth will send r4b. 1104 shows the
     * invalid-setup error, and any other code shows the webservice error; in both cases d stays
     * open.
     */
    public static void resetAcc(final Context context, final String mobileNo, final String nric, final Dialog d) {
        final Dialog prog = DialogUtils.getProgressBar(context);
        prog.show();
        ServiceUtilsMR.getInstance().r4a(Utils.genTransId(context), "65" + mobileNo, nric)
                .enqueue(new Callback<BaseResult>() {
                    @Override
                    public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                        prog.dismiss();
                        String code = BaseResult.resultCode(response);
                        if ("1100".equals(code)) {
                            d.dismiss();
                            //Authenticate OTP here
                            EssaSetup.showOtpDialog(context, mobileNo, nric, OperatorConstants.MYREP,
                                    response.body().body.success_code, call, EssaSetup.TYPE_R4);
                        } else if ("1104".equals(code)) {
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
     * Sends the OTP for whichever first step produced it and handles the final result. step picks
     * r1b, r2b or r4b; successCode is the value returned by that first request; retryCount decides
     * whether a failure still allows another try. The mobile is sent with "65" added here, so
     * callers pass it unprefixed.
     */
    public static void auth(final Context context, final String otp, final String nric, final String mobileNo, final Dialog d, int step, String successCode, final int retryCount) {
        final Dialog prog = DialogUtils.getProgressBar(context);
        prog.show();

        Callback<BaseResult> callback = new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                prog.dismiss();
                String code = BaseResult.resultCode(response);
                // This check runs before the 1105 branch, so when retryCount is 0 any code other
                // than 1100 closes d and shows the retry-exceeded error. For example, a 1105 with
                // retryCount 0 gets that error rather than the invalid-OTP message; with
                // retryCount 2 it gets the invalid-OTP message and d stays open.
                if (!"1100".equals(code) && retryCount == 0) {
                    d.dismiss();
                    DialogUtils.getErrorDialog(context, context.getString(R.string.error_otp_exceedretry),
                            context.getString(R.string.service_error)).show();
                } else if ("1100".equals(code)) {
                    // The user id and encrypted credentials from the reply go to setupWifi
                    // together with the OTP and the operator label "MyRepublic". d is handed over
                    // to setupWifi rather than closed here.
                    EssaSetup.setupWifi(context, response.body().body.userid, response.body().body.enc_userid, response.body().body.enc_password, otp, "MyRepublic", d);
                } else if ("1105".equals(code)) {
                    //Invalid OTP
                    DialogUtils.getErrorDialog(context, context.getString(R.string.error_otp), context.getString(R.string.otp_invalid_title)).show();
                } else {
                    // Both buttons do nothing, so after an unexpected code the OTP dialog stays
                    // open for another attempt.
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

        // step must be one of these three types; the r1a, r2a and r4a success paths pass TYPE_R1,
        // TYPE_R2 and TYPE_R4 to the OTP dialog. Only these values send a request.
        switch (step) {
            case EssaSetup.TYPE_R1:
                ServiceUtilsMR.getInstance().r1b(Utils.genTransId(context), "65" + mobileNo, nric, otp, successCode).enqueue(callback);
                break;
            case EssaSetup.TYPE_R2:
                ServiceUtilsMR.getInstance().r2b(Utils.genTransId(context), "65" + mobileNo, nric, otp, successCode).enqueue(callback);
                break;
            case EssaSetup.TYPE_R4:
                ServiceUtilsMR.getInstance().r4b(Utils.genTransId(context), "65" + mobileNo, nric, otp, successCode).enqueue(callback);
                break;
        }
    }

    /**
     * First step of the flow. It looks up the account for the mobile and NRIC/FIN typed into the
     * dialog and, based on the result code, either moves to the OTP step or switches the dialog to
     * registration.
     */
    public static void checkAccount(final Context context, final DialogEssaBinding binding, final Dialog d) {
        final Dialog prog = DialogUtils.getProgressBar(context);
        prog.show();
        ServiceUtilsMR.getInstance().r2a(Utils.genTransId(context), "65" + binding.etMobile.getText().toString(),
                binding.etNricFin.getText().toString())
                .enqueue(new Callback<BaseResult>() {
                    @Override
                    public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                        prog.dismiss();
                        String code = BaseResult.resultCode(response);
                        if ("1100".equals(code)) {
                            //Successfully sent
                            d.dismiss();
                            //Authenticate OTP here
                            EssaSetup.showOtpDialog(context, binding.etMobile.getText().toString(), binding.etNricFin.getText().toString(), OperatorConstants.MYREP,
                                    response.body().body.success_code, call, EssaSetup.TYPE_R2);
                        } else if ("1104".equals(code)) {
                            //Setup
                            Register setup = new Register(d, context, binding);
                            // 1104 means there is no setup yet. The terms section is shown, the
                            // operator section is hidden, and Next is re-pointed to Register, so
                            // the next click registers instead of repeating the lookup. d stays
                            // open for the terms form.
                            binding.llTnc.setVisibility(View.VISIBLE);
                            binding.llOperator.setVisibility(View.GONE);
                            binding.btnNext.setOnClickListener(setup);
                        } else {
                            // Confirming the error closes the account dialog; cancelling keeps it
                            // open so the user can edit the number or ID and submit again.
                            DialogUtils.getServiceErrorDialog(context, String.format(context.getString(R.string.error_network_webservice), code),
                                    new OnSelection() {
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
                        // The account dialog stays open after a transport failure, which lets the
                        // user press Next again.
                        ErrorBundle.adapt(context, t);
                    }
                });
    }
}
