/*
 * Runs the M1 account steps behind the setup dialog. checkAccount posts the NRIC and mobile
 * number, and the returned code decides the next step: open the OTP dialog, show an error, or turn
 * the same dialog into a registration form whose btnNext runs Register. resetAcc, checkAccount and
 * Register close the entry dialog on success and pass the call, the body and a mode constant to
 * EssaSetup.showOtpDialog. auth then posts the OTP, and on code "10000" it hands the returned
 * credentials to EssaSetup.setupWifi. Each request body is an XML form built by
 * createSubmissionForm. Each call shows a progress dialog, which both callbacks dismiss before
 * doing anything else.
 */
package com.cyvoria.idawirelesssg.utils.essasetup.m1;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.RadioButton;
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
import com.cyvoria.idawirelesssg.network.ErrorBundle;
import com.cyvoria.idawirelesssg.network.m1.ResultRegOTP;
import com.cyvoria.idawirelesssg.network.m1.ServiceConstantsM1;
import com.cyvoria.idawirelesssg.network.m1.ServiceUtilsM1;
import com.cyvoria.idawirelesssg.utils.DialogUtils;
import com.cyvoria.idawirelesssg.utils.OnSelection;
import com.cyvoria.idawirelesssg.utils.Utils;
import com.cyvoria.idawirelesssg.utils.essasetup.EssaConstants;
import com.cyvoria.idawirelesssg.utils.essasetup.EssaSetup;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EssaM1 extends ServiceConstantsM1 {
    /**
     * NRIC type is fixed at "2", and a fresh transaction id comes from Utils.genTransId. nric and
     * mobile are sent exactly as given, with no trimming.
     */
    private static String checkPrimaryIdXml(Context context, String nric, String mobile) {
        Map<String, String> valuePair = new HashMap<>();
        valuePair.put("aNricType", "2");
        valuePair.put("aNric", nric);
        valuePair.put("aMobileNum", mobile);
        valuePair.put("aTranId", Utils.genTransId(context));
        return createSubmissionForm("ChkPrimaryInput", valuePair);
    }

    /**
     * Only nric, mobile and yob come from the form. The title comes from the radio buttons, and
     * the date of birth is "1/1/<yob>", or "1/1/1902" when yob is empty. The email is built from
     * the app and OS versions, the nationality is fixed, and the full name is the device id.
     */
    private static String registrationXml(Context context, String nric, String mobile, RadioButton male, RadioButton female, String yob) {
        Map<String, String> valuePair = new HashMap<>();
        valuePair.put("aInputTitle", EssaConstants.getSalutation(male, female));
        valuePair.put("aNricType", "2");
        valuePair.put("aNric", nric);
        valuePair.put("aDob", EssaConstants.getDob(yob));
        valuePair.put("aEmailAddr", EssaConstants.getEmail(context));
        valuePair.put("aNationality", EssaConstants.getNationality());
        valuePair.put("aFullname", EssaConstants.getName(context));
        valuePair.put("aMobileNum", mobile);
        return createSubmissionForm("EssaRegistration", valuePair);
    }

    /**
     * Unlike the other builders, this one takes the transaction id as a parameter. successCode is
     * forwarded exactly as auth received it.
     */
    private static String registerOTPXml(String nric, String mobile, String tranId, String otp, String successCode) {
        Map<String, String> valuePair = new HashMap<>();
        valuePair.put("aNric", nric);
        valuePair.put("aMobileNum", mobile);
        valuePair.put("aTranId", tranId);
        valuePair.put("aOTPNum", otp);
        valuePair.put("aSuccessCode", successCode);
        return createSubmissionForm("EssaRegOTP", valuePair);
    }

    private static String resetPassXml(String nric, String mobile, String tranId) {
        Map<String, String> valuePair = new HashMap<>();
        valuePair.put("aMobileNum", mobile);
        valuePair.put("aNric", nric);
        valuePair.put("aTranId", tranId);
        return createSubmissionForm("EssaResetPass", valuePair);
    }

    /**
     * Writes "<rootName><key>value</key>…</rootName>" after a UTF-8 declaration marked standalone.
     * Child elements follow HashMap iteration order, which need not match the order of the put
     * calls. Each key is logged at warn level. On an IOException the trace is printed and whatever
     * the writer already holds is returned, which may be a partial document. An empty map yields
     * only the declaration and an empty root element.
     */
    private static String createSubmissionForm(String rootName, Map<String, String> valuePair) {
        StringWriter stringWriter = new StringWriter();
        XmlSerializer xmlSerializer = Xml.newSerializer();
        try {
            xmlSerializer.setOutput(stringWriter);
            xmlSerializer.startDocument("UTF-8", true);
            xmlSerializer.startTag("", rootName);
            for (Map.Entry<String, String> pair : valuePair.entrySet()) {
                Log.w("key", pair.getKey());
                xmlSerializer.startTag("", pair.getKey());
                xmlSerializer.text(pair.getValue());
                xmlSerializer.endTag("", pair.getKey());
            }
            xmlSerializer.endTag("", rootName);
            xmlSerializer.endDocument();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringWriter.toString();
    }

    /**
     * A "200" body closes the entry dialog and opens the OTP dialog with mode 4. A "100" body
     * shows the invalid-setup error. Any other body (or the HTTP status of an error answer) is shown
     * inside a service error. On every non-success path the entry dialog d stays open so the user
     * can retry.
     */
    public static void resetAcc(final Context context, final String mobile, final String nric, final Dialog d) {
        // The progress dialog is created per call and dismissed in both onResponse and onFailure.
        final Dialog prog = DialogUtils.getProgressBar(context);
        prog.show();
        ServiceUtilsM1.getInstance().resetpass("ESSA_ID_PLACEHOLDER", "ESSA_PASSWORD_PLACEHOLDER", resetPassXml(nric, mobile, Utils.genTransId(context)))
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        prog.dismiss();
                        // The plain-string body is itself the result code. When the body is null,
                        // the HTTP status is used instead, so a 500 answer becomes "500" and lands
                        // in the service-error branch. An empty 200 answer also yields "200" and
                        // takes the success branch.
                        String code = response.body() != null ? response.body() : String.valueOf(response.code());
                        if ("200".equals(code)) {
                            // The entry dialog closes only on success, just before the OTP dialog
                            // opens in TYPE_R4 mode.
                            d.dismiss();
                            EssaSetup.showOtpDialog(context, mobile, nric, OperatorConstants.M1, response.body(), call, EssaSetup.TYPE_R4);
                        } else if ("100".equals(code)) {
                            DialogUtils.getErrorDialog(context, context.getString(R.string.error_essa_invalidsetup)).show();
                        } else {
                            DialogUtils.getServiceErrorDialog(context, String.format(context.getString(R.string.error_network_webservice), code)).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        prog.dismiss();
                        // Transport or conversion failures go to ErrorBundle.adapt, and d is not
                        // dismissed here.
                        ErrorBundle.adapt(context, t);
                    }
                });
    }

    /**
     * The outcome depends on the response body. "200" opens the OTP dialog in mode 2 and "102"
     * shows an error. "100" switches this same dialog to the registration step. Any other body
     * (or the HTTP status of an error answer) shows a service error whose confirm closes the dialog.
     */
    public static void checkAccount(final Context context, final DialogEssaBinding binding, final Dialog d) {
        final Dialog prog = DialogUtils.getProgressBar(context);
        prog.show();
        // The NRIC and mobile number are read from the binding when the request is built.
        ServiceUtilsM1.getInstance().checkPrimaryId("ESSA_ID_PLACEHOLDER", "ESSA_PASSWORD_PLACEHOLDER", checkPrimaryIdXml(context, binding.etNricFin.getText().toString(), binding.etMobile.getText().toString()))
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        prog.dismiss();
                        // Same fallback as in resetAcc: a null body is replaced by the HTTP status
                        // code string. The codes it is compared against are the CHK_RES_*
                        // constants from ServiceConstantsM1.
                        String code = response.body() != null ? response.body() : String.valueOf(response.code());
                        if (CHK_RES_EXIST.equals(code)) {
                            d.dismiss();
                            // The fields are read again when the answer arrives, so the OTP dialog
                            // gets whatever the inputs hold at that moment.
                            EssaSetup.showOtpDialog(context, binding.etMobile.getText().toString(), binding.etNricFin.getText().toString(), OperatorConstants.M1, response.body(), call, EssaSetup.TYPE_R2);
                        } else if (CHK_RES_INVALID.equals(code)) {
                            DialogUtils.getErrorDialog(context, context.getString(R.string.error_m1_invalid)).show();
                        } else if (CHK_RES_NOT_EXIST.equals(code)) {
                            // Switch the dialog to the registration step
                            Register register = new Register(d, context, binding);
                            // A new Register replaces btnNext's listener, so later clicks submit a
                            // registration instead of repeating the check. At the same time the
                            // terms row is shown and the operator row is hidden.
                            binding.llTnc.setVisibility(View.VISIBLE);
                            binding.llOperator.setVisibility(View.GONE);
                            binding.btnNext.setOnClickListener(register);
                        } else {
                            // Here confirming the service error also closes the entry dialog.
                            // resetAcc's service error has no such action.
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
                    public void onFailure(Call<String> call, Throwable t) {
                        prog.dismiss();
                        ErrorBundle.adapt(context, t);
                    }
                });
    }

    /**
     * retryCount is only compared with zero. Any non-success code with no retries left closes d
     * and shows the retry-exceeded error before the specific codes are checked. For example,
     * "00001" with retryCount 2 shows the invalid-OTP error and keeps d open, while the same code
     * with retryCount 0 ends the flow.
     */
    public static void auth(final Context context, final String otp, final String nric, final String mobile, final Dialog d, final int authType, final String successCode, final int retryCount){
        final Dialog prog = DialogUtils.getProgressBar(context);
        prog.show();
        Callback<ResultRegOTP> callback = new Callback<ResultRegOTP>() {
            @Override
            public void onResponse(Call<ResultRegOTP> call, Response<ResultRegOTP> response) {
                prog.dismiss();
                // This endpoint returns a parsed ResultRegOTP, and the code is RES_CODE inside
                // ESSAOutput. A null body falls back to the HTTP status, as in the string
                // endpoints.
                String code = response.body() != null ? response.body().ESSAOutput.RES_CODE : String.valueOf(response.code());
                if (!"10000".equals(code) && retryCount == 0) {
                    d.dismiss();
                    DialogUtils.getErrorDialog(context, context.getString(R.string.error_otp_exceedretry), context.getString(R.string.service_error)).show();
                } else if ("10000".equals(code)) {
                    // On success, USERNAME, ENC_USER, ENC_PWD and the OTP go to
                    // EssaSetup.setupWifi with operator "M1". d is handed over rather than
                    // dismissed here.
                    EssaSetup.setupWifi(context, response.body().ESSAOutput.USERNAME, response.body().ESSAOutput.ENC_USER, response.body().ESSAOutput.ENC_PWD, otp, "M1", d);
                } else if ("00001".equals(code)) {
                    DialogUtils.getErrorDialog(context, context.getString(R.string.error_otp), context.getString(R.string.otp_invalid_title)).show();
                } else {
                    // For other codes, both buttons of the service error do nothing, so d stays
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
            public void onFailure(Call<ResultRegOTP> call, Throwable t) {
                prog.dismiss();
                ErrorBundle.adapt(context, t);
            }
        };
        // Each attempt generates a new transaction id instead of reusing the one from the check or
        // registration request.
        ServiceUtilsM1.getInstance().registerOTP("ESSA_ID_PLACEHOLDER", "ESSA_PASSWORD_PLACEHOLDER", EssaM1.registerOTPXml(nric, mobile, Utils.genTransId(context), otp, successCode)).enqueue(callback);
    }

    /**
     * Click handler that checkAccount puts on btnNext. It keeps the dialog, context and binding so
     * the later registration request can read the form fields and close the dialog.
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
            // The terms box must be ticked before any permission request or network call is made.
            if (!binding.cbTnc.isChecked()) {
                DialogUtils.getErrorDialog(context, context.getString(R.string.error_check_tnc)).show();
            } else {
                // The registration request is sent only from the granted callback, after
                // READ_PHONE_STATE has been requested through Dexter. A denial shows a toast and
                // leaves the form open.
                Dexter.checkPermission(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        final Dialog prog = DialogUtils.getProgressBar(context);
                        prog.show();
                        // The form fields are read at click time. registrationXml then adds the
                        // derived title, date of birth, email, nationality and name.
                        ServiceUtilsM1.getInstance().registration("ESSA_ID_PLACEHOLDER", "ESSA_PASSWORD_PLACEHOLDER", registrationXml(context, binding.etNricFin.getText().toString(), binding.etMobile.getText().toString(), binding.rbMale, binding.rbFemale, binding.etYob.getText().toString()))
                                .enqueue(new Callback<String>() {
                                    @Override
                                    public void onResponse(Call<String> call, Response<String> response) {
                                        prog.dismiss();
                                        String code = response.body() != null ? response.body() : String.valueOf(response.code());
                                        // A REG_RES_SUC code opens the OTP dialog in TYPE_R1 mode,
                                        // with the field values read again at response time.
                                        if (REG_RES_SUC.equals(code)) {
                                            d.dismiss();
                                            EssaSetup.showOtpDialog(context, binding.etMobile.getText().toString(), binding.etNricFin.getText().toString(), OperatorConstants.M1, response.body(), call, EssaSetup.TYPE_R1);
                                        } else {
                                            // Any other code, including an HTTP status used in
                                            // place of a null body, shows a service error.
                                            // Confirming it closes the whole entry dialog and
                                            // discards the form.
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
                                    public void onFailure(Call<String> call, Throwable t) {
                                        prog.dismiss();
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
                        // No rationale UI is shown: the permission request simply continues.
                        token.continuePermissionRequest();
                    }
                }, Manifest.permission.READ_PHONE_STATE);
            }
        }
    }
}
