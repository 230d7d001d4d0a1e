/*
 * Runs the StarHub account steps over Retrofit. Each step shows a progress dialog, enqueues an
 * asynchronous request through ServiceUtilsSH, then dismisses the progress dialog in the callback
 * and branches on the string from BaseResult.resultCode. checkAccount sends r2a and either opens
 * the OTP dialog tagged TYPE_R2 or switches the same dialog to a terms view whose Next button
 * becomes a Register listener. Register sends r1a and opens the OTP dialog tagged TYPE_R1, while
 * resetAcc sends r4a and tags TYPE_R4. auth uses that tag to choose the matching r1b, r2b or r4b
 * request and, on success, passes the returned credentials to EssaSetup.setupWifi.
 */
package com.cyvoria.idawirelesssg.utils.essasetup.starhub;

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
import com.cyvoria.idawirelesssg.network.starhub.ServiceUtilsSH;
import com.cyvoria.idawirelesssg.utils.DialogUtils;
import com.cyvoria.idawirelesssg.utils.OnSelection;
import com.cyvoria.idawirelesssg.utils.Utils;
import com.cyvoria.idawirelesssg.utils.essasetup.EssaConstants;
import com.cyvoria.idawirelesssg.utils.essasetup.EssaSetup;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EssaSH {

    /**
     * Prefixes "65" to the given mobile number. On code 1100 it closes d before opening the OTP
     * dialog, passing the success_code from the response body and the finished call along with the
     * numbers.
     */
    public static void resetAcc(final Context context, String mobile, String nric, final Dialog d) {
        // The progress dialog is shown before enqueueing and is dismissed first in both onResponse
        // and onFailure, so it closes whichever callback runs.
        final Dialog prog = DialogUtils.getProgressBar(context);
        prog.show();
        ServiceUtilsSH.getInstance().r4a(Utils.genTransId(context), "65" + mobile, nric).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                prog.dismiss();
                String code = BaseResult.resultCode(response);
                // The literal comes first, so a null code from resultCode compares false and falls
                // through to the generic error branch instead of throwing.
                if ("1100".equals(code)){
                    d.dismiss();
                    EssaSetup.showOtpDialog(context, mobile, nric, OperatorConstants.STARHUB, response.body().body.success_code, call, EssaSetup.TYPE_R4);
                }else if ("1104".equals(code)) {
                    // Unlike the success branch, d is left open here, so the user can correct the
                    // entries and try again.
                    DialogUtils.getErrorDialog(context, context.getString(R.string.error_essa_invalidsetup)).show();
                }else{
                    // Any other code, including null, is formatted into the web-service error
                    // text.
                    DialogUtils.getServiceErrorDialog(context, String.format(context.getString(R.string.error_network_webservice), code)).show();
                }
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                prog.dismiss();
                // Transport failures are handed to ErrorBundle.adapt, and d stays open.
                ErrorBundle.adapt(context, t);
            }
        });
    }

    /**
     * retryCount is checked only on a failed response. successCode is the value the earlier step
     * put in the OTP dialog, and it is sent back unchanged.
     */
    public static void auth(final Context context, final String otp, final String nric, final String mobile, final Dialog d, int authType, String successCode, int retryCount) {
        final Dialog prog = DialogUtils.getProgressBar(context);
        prog.show();

        // One callback instance serves whichever of the three verification requests the switch
        // below enqueues.
        Callback<BaseResult> callback = new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                prog.dismiss();
                String code = BaseResult.resultCode(response);
                // This test runs before the 1105 check. For example, with retryCount 0 and code
                // 1105, the retry-exceeded error is shown and d closes instead of the invalid-OTP
                // message.
                if (!"1100".equals(code) && retryCount==0){
                    d.dismiss();
                    DialogUtils.getErrorDialog(context, context.getString(R.string.error_otp_exceedretry),context.getString(R.string.service_error)).show();
                }  else if ("1100".equals(code)){
                    // d is not dismissed here but is passed to setupWifi together with the
                    // returned user id, encrypted id, encrypted password and the OTP.
                    EssaSetup.setupWifi(context, response.body().body.userid, response.body().body.enc_userid, response.body().body.enc_password, otp, "StarHub", d);
                }else if ("1105".equals(code)) {
                    // With retries left, an invalid OTP leaves d open for another entry.
                    DialogUtils.getErrorDialog(context, context.getString(R.string.error_otp),context.getString(R.string.otp_invalid_title)).show();
                }else{
                    // Both handlers are empty, so neither button closes d, which differs from the
                    // error handling in checkAccount and Register.
                    DialogUtils.getServiceErrorDialog(context, String.format(context.getString(R.string.error_network_webservice), code),
                            new OnSelection() {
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

        // authType must be the TYPE constant the OTP dialog was opened with, so verification hits
        // the same flow's second endpoint. Any other value enqueues nothing.
        switch (authType){
            case EssaSetup.TYPE_R1:
                ServiceUtilsSH.getInstance().r1b(Utils.genTransId(context), "65" + mobile, nric, otp, successCode).enqueue(callback);
                break;
            case EssaSetup.TYPE_R2:
                ServiceUtilsSH.getInstance().r2b(Utils.genTransId(context), "65" + mobile, nric, otp, successCode).enqueue(callback);
                break;
            case EssaSetup.TYPE_R4:
                ServiceUtilsSH.getInstance().r4b(Utils.genTransId(context), "65" + mobile, nric, otp, successCode).enqueue(callback);
                break;
        }

    }


    /**
     * The mobile and NRIC/FIN fields are read from the binding when the request is sent and read
     * again in onResponse, so edits made while the request is pending reach the OTP dialog.
     */
    public static void checkAccount(final Context context, final DialogEssaBinding binding, final Dialog d){
        final Dialog prog = DialogUtils.getProgressBar(context);
        prog.show();
        ServiceUtilsSH.getInstance().r2a(Utils.genTransId(context), "65" + binding.etMobile.getText().toString(), binding.etNricFin.getText().toString()).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                prog.dismiss();
                String code = BaseResult.resultCode(response);
                if ("1100".equals(code)) {
                    d.dismiss();
                    EssaSetup.showOtpDialog(context, binding.etMobile.getText().toString(), binding.etNricFin.getText().toString(), OperatorConstants.STARHUB, response.body().body.success_code, call, EssaSetup.TYPE_R2);
                } else if ("1104".equals(code)) {
                    // The dialog is reused rather than replaced. The terms section is shown, the
                    // operator section is hidden, and btnNext gets a new listener, so the next
                    // press registers instead of repeating this check.
                    Register register = new Register(d, context, binding);
                    binding.llTnc.setVisibility(View.VISIBLE);
                    binding.llOperator.setVisibility(View.GONE);
                    binding.btnNext.setOnClickListener(register);
                }else{
                    DialogUtils.getServiceErrorDialog(context, String.format(context.getString(R.string.error_network_webservice), code),
                            new OnSelection() {
                                @Override
                                public void onConfirm() {
                                    // Here confirming the error closes the whole setup dialog.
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
                ErrorBundle.adapt(context, t);
            }
        });

    }

    /**
     * Holds the dialog, context and binding so the click handler can read the current field values
     * and close d once registration succeeds.
     */
    private static class Register implements View.OnClickListener {

        public Context context;
        public Dialog d;
        public DialogEssaBinding binding;

        public Register(Dialog d, Context context, DialogEssaBinding binding){
            this.d = d;
            this.context = context;
            this.binding = binding;
        }

        @Override
        public void onClick(View v) {
            // Registration requires the terms checkbox. Until it is ticked, each press shows an
            // error and sends nothing.
            if (!binding.cbTnc.isChecked()) {
                DialogUtils.getErrorDialog(context, context.getString(R.string.error_check_tnc)).show();
            } else {
                // The request runs only inside onPermissionGranted, so READ_PHONE_STATE must be
                // granted before r1a is sent.
                Dexter.checkPermission(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        final Dialog prog = DialogUtils.getProgressBar(context);
                        prog.show();
                        // Besides mobile and NRIC/FIN, registration sends the email, nationality
                        // and name from EssaConstants, a salutation chosen from the two gender
                        // radio buttons, and a date built from the year-of-birth field.
                        ServiceUtilsSH.getInstance().r1a(Utils.genTransId(context), "65" + binding.etMobile.getText().toString(), binding.etNricFin.getText().toString(),
                                EssaConstants.getEmail(context), EssaConstants.getNationality(),
                                EssaConstants.getSalutation(binding.rbMale, binding.rbFemale), EssaConstants.getName(context), EssaConstants.getDobDash(binding.etYob.getText().toString())).enqueue(new Callback<BaseResult>() {
                            @Override
                            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                                prog.dismiss();
                                String code = BaseResult.resultCode(response);
                                // Registration has no special codes. Anything except 1100 shows
                                // the service error, and confirming it closes d.
                                if ("1100".equals(code)){
                                    d.dismiss();
                                    EssaSetup.showOtpDialog(context, binding.etMobile.getText().toString(), binding.etNricFin.getText().toString(), OperatorConstants.STARHUB, response.body().body.success_code, call, EssaSetup.TYPE_R1);
                                }else{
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
                                ErrorBundle.adapt(context, t);
                            }
                        });
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        // On denial the request is skipped and d stays open, so the user can press
                        // Next again.
                        Toast.makeText(context, "Permission denied.", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // The permission request continues without showing a rationale, so the
                        // system prompt appears directly.
                        token.continuePermissionRequest();
                    }
                }, Manifest.permission.READ_PHONE_STATE);
            }
        }
    }
}
