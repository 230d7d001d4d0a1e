/*
 * Drives the operators' account setup through its dialogs on a Robolectric home page with no
 * usable SIM, against the server Host starts. Each test fills the NRIC/FIN and mobile fields,
 * steps through the terms and OTP dialogs, and reads the sent OTP back from the server's /sms
 * page. Results are checked on the Wi-Fi network config the setup adds, on SharedPrefs and on the
 * message dialogs shown. Each helper ends in Host.settle, so the next step sees the dialogs and
 * network results of the one before. Fresh random NRICs and mobiles keep each run's accounts
 * apart.
 */
package com.cyvoria.idawirelesssg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cyvoria.idawirelesssg.activities.MainActivity;
import com.cyvoria.idawirelesssg.utils.SharedPrefs;
import com.cyvoria.idawirelesssg.utils.Utils;
import com.cyvoria.idawirelesssg.utils.essasetup.EssaSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HexFormat;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class EssaSetupTest {
    /**
     * Unseeded, so each run draws different NRICs and mobiles; no assertion depends on their
     * particular values.
     */
    private static final Random RANDOM = new Random();

    /** A fresh valid NRIC, so that no other test's accounts at the stand-in match. */
    private static String nric() {
        // A number from 1000000 to 9999999 follows the S; check letters are then tried from 'A'
        // upward, and the first that Utils.isValidNricFin accepts is returned.
        String digits = "S" + (1000000 + RANDOM.nextInt(9000000));
        for (char c = 'A'; ; c++) {
            if (Utils.isValidNricFin(digits + c)) {
                return digits + c;
            }
        }
    }

    private static String mobile() {
        // Eight digits starting with 9: a 9 followed by a number from 1000000 to 9999999.
        return "9" + (1000000 + RANDOM.nextInt(9000000));
    }

    private static void type(Dialog d, int id, String text) {
        ((TextView) d.findViewById(id)).setText(text);
    }

    /** Fills the NRIC/FIN, mobile and confirm-mobile fields and lets the 500 ms debounced checks run. */
    private static void fill(Dialog d, String nric, String mobile, String confirmMobile) throws InterruptedException {
        type(d, R.id.et_nric_fin, nric);
        type(d, R.id.et_mobile, mobile);
        type(d, R.id.et_cfm_mobile, confirmMobile);
        // Sleeps 700 ms, longer than the 500 ms debounce, before settle runs the main looper, so
        // the delayed field checks are due when it idles.
        Thread.sleep(700);
        Host.settle();
    }

    private static String message(Dialog d) {
        return AccountSetupUtilsTest.text(d);
    }

    /** The last OTP the stand-in sent to the mobile. */
    private static String otp(String mobile) {
        // Every message sent to this mobile matches, and the loop keeps the last one, so after a
        // repeated request the newest OTP wins. Returns null if no message matched.
        Matcher m = Pattern.compile("\\(OTP\\) is (\\d{6})").matcher(Host.get("/sms?to=" + mobile));
        String otp = null;
        while (m.find()) {
            otp = m.group(1);
        }
        return otp;
    }

    /** The home page with no usable SIM: account setup opens the operators' setup dialog. */
    private static MainActivity home() throws Exception {
        MainActivity home = AccountSetupUtilsTest.home();
        shadowOf((TelephonyManager) home.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        return home;
    }

    /**
     * Runs the setup dialog for an operator up to its OTP dialog: fills the fields, waits for the
     * live checks, Next, and for a new account accepts the terms and Next again.
     */
    private static Dialog toOtp(MainActivity home, int operator, String nric, String mobile, boolean isNew) throws Exception {
        AccountSetupUtilsTest.accountSetup(home);
        // Host.dialog returns the latest shown dialog, which here is the operators' setup dialog.
        Dialog d = Host.dialog();
        ((CompoundButton) d.findViewById(operator)).setChecked(true);
        fill(d, nric, mobile, mobile);
        d.findViewById(R.id.btn_next).performClick();
        Host.settle();
        // For a new account, the first Next stays on the same dialog with the terms panel shown;
        // only after the terms are accepted does Next go on.
        if (isNew) {
            assertTrue(d.isShowing());
            assertEquals(View.VISIBLE, d.findViewById(R.id.ll_tnc).getVisibility());
            ((CompoundButton) d.findViewById(R.id.cb_tnc)).setChecked(true);
            d.findViewById(R.id.btn_next).performClick();
            Host.settle();
        }
        // In both cases the setup dialog must now be closed, and the OTP dialog, recognised by its
        // et_otp field, must be on top.
        assertFalse(d.isShowing());
        Dialog otp = Host.dialog();
        assertNotNull(otp.findViewById(R.id.et_otp));
        return otp;
    }

    private static void enter(Dialog otpDialog, String otp) {
        type(otpDialog, R.id.et_otp, otp);
        otpDialog.findViewById(R.id.btn_next).performClick();
        Host.settle();
    }

    @Test
    public void eachOperatorsNewThenExistingAccountIsConfigured() throws Exception {
        MainActivity home = home();
        SharedPrefs prefs = new SharedPrefs(home);

        // live field checks
        AccountSetupUtilsTest.accountSetup(home);
        Dialog d = Host.dialog();
        // Each value is too short for its field, and the confirm value differs from the mobile, so
        // all three error labels must show.
        fill(d, "S1234", "1234", "123");
        for (int id : new int[] {R.id.tv_invalid_nric, R.id.tv_invalid_mobile, R.id.tv_cfm_invalid_mobile}) {
            assertEquals(View.VISIBLE, d.findViewById(id).getVisibility());
        }
        // While the input is invalid, Next has no click listener at all, so a tap on it would do
        // nothing.
        assertFalse(d.findViewById(R.id.btn_next).hasOnClickListeners());
        d.dismiss();

        int[] operators = {R.id.rb_m1, R.id.rb_starhub, R.id.rb_singtel, R.id.rb_myrepublic};
        String[] names = {"M1", "StarHub", "Singtel", "MyRepublic"};
        String[] domains = {"@m1net.com.sg", "@starhub", "@singtel", "@myrepublic"};
        for (int i = 0; i < operators.length; i++) {
            String nric = nric(), mobile = mobile();
            // First pass: a new account with the terms accepted, using the OTP read back from the
            // server.
            enter(toOtp(home, operators[i], nric, mobile, true), otp(mobile));
            String user = AccountSetupUtilsTest.sgx().enterpriseConfig.getIdentity();
            // The identity must be wsg, then digits, then the operator's domain, e.g.
            // wsg123@starhub for StarHub; the identity itself is the assertion's message.
            assertTrue(user, user.matches("wsg\\d+" + domains[i]));
            assertEquals(names[i], prefs.getOperatorName());
            assertTrue(prefs.isStatusConfigured());
            assertFalse(prefs.isEAPSIMConfigured());
            // The home page's shown user name is checked for every operator except Singtel.
            if (!names[i].equals("Singtel")) {
                assertEquals(user, ((TextView) home.findViewById(R.id.userName)).getText().toString().trim());
            }
            // Removing the network means the second pass must add it again, so the identity
            // checked below comes from the existing-account path.
            AccountSetupUtilsTest.wifi().removeNetwork(AccountSetupUtilsTest.sgx().networkId);

            // Same NRIC and mobile as before: the account now exists, so no terms panel is shown.
            enter(toOtp(home, operators[i], nric, mobile, false), otp(mobile));
            assertEquals(user, AccountSetupUtilsTest.sgx().enterpriseConfig.getIdentity());
            assertFalse(AccountSetupUtilsTest.sgx().enterpriseConfig.getPassword().isEmpty());
        }
    }

    @Test
    public void wrongOrBlankOtpKeepsTheDialogUntilTheRetriesAreUsedUp() throws Exception {
        MainActivity home = home();
        for (int operator : new int[] {R.id.rb_m1, R.id.rb_starhub}) {
            String mobile = mobile();
            Dialog otpDialog = toOtp(home, operator, nric(), mobile, true);
            // One more than the sent OTP, wrapped to six digits, so it always differs from the
            // real code; e.g. 999999 gives 000000.
            String wrong = String.format("%06d", (Integer.parseInt(otp(mobile)) + 1) % 1000000);
            for (int attempt = 1; attempt <= 4; attempt++) {
                // Attempts 1, 3 and 4 send the wrong OTP and attempt 2 sends a blank one; each
                // shows its message and leaves the OTP dialog open once OK is tapped.
                enter(otpDialog, attempt == 2 ? "" : wrong);
                assertEquals(home.getString(attempt == 2 ? R.string.otp_blank_fill : R.string.error_otp), message(Host.dialog()));
                assertTrue(otpDialog.isShowing());
                Host.dialog().findViewById(R.id.okBtn).performClick();
            }
            // The fifth entry uses up the retries: the exceed-retry message shows and the OTP
            // dialog closes.
            enter(otpDialog, wrong);
            assertEquals(home.getString(R.string.error_otp_exceedretry), message(Host.dialog()));
            assertFalse(otpDialog.isShowing());
            Host.dialog().dismiss();
        }
        // Neither operator's run may have added any network.
        assertTrue(AccountSetupUtilsTest.wifi().getConfiguredNetworks().isEmpty());
    }

    @Test
    public void anOtpForAReplacedRequestGivesTheServiceError() throws Exception {
        MainActivity home = home();
        int[] operators = {R.id.rb_m1, R.id.rb_myrepublic};
        String[] codes = {"00002", "1106"};
        for (int i = 0; i < operators.length; i++) {
            String nric = nric(), first = mobile(), second = mobile();
            // Both requests use the same NRIC with different mobiles; the second request replaces
            // the first.
            Dialog stale = toOtp(home, operators[i], nric, first, true);
            Dialog fresh = toOtp(home, operators[i], nric, second, true);
            fresh.dismiss();
            // The current OTP, which was sent to the second mobile, is entered in the first
            // request's dialog and is refused with that operator's code from codes.
            enter(stale, otp(second));
            assertEquals(home.getString(R.string.service_error), ((TextView) Host.dialog().findViewById(R.id.title)).getText());
            assertEquals(home.getString(R.string.error_network_webservice, codes[i]), message(Host.dialog()));
            assertTrue(stale.isShowing());
            stale.dismiss();
        }
    }

    /** Taps button on dialog while the stand-in answers 503 under host: the service error shows, dialog stays. */
    private static void failing(String host, Dialog dialog, int button) {
        // The finally turns the outage off even if the tap throws, so later steps and tests reach
        // the server again.
        Host.outage(host, true);
        try {
            dialog.findViewById(button).performClick();
            Host.settle();
        } finally {
            Host.outage(host, false);
        }
        // The service error message carries the HTTP status 503 as its code.
        assertEquals(dialog.getContext().getString(R.string.error_network_webservice, "503"), message(Host.dialog()));
        assertTrue(dialog.isShowing());
        Host.dialog().dismiss();
    }

    @Test
    public void anHttpErrorAtEachStepGivesTheServiceError() throws Exception {
        MainActivity home = home();
        int[] operators = {R.id.rb_m1, R.id.rb_starhub, R.id.rb_singtel, R.id.rb_myrepublic};
        String[] names = {"M1", "StarHub", "Singtel", "MyRepublic"};
        // Outage creates its context at this path, and com.sun.net.httpserver matches contexts by
        // path prefix, so every call the operator's setup makes under it fails.
        String[] hosts = {"/operator-one.example/", "/api.wifi.starhub.net.sg/", "/singtel-wsg.singtel.com/", "/wireless-sg-app.myrepublic.net/"};
        for (int i = 0; i < operators.length; i++) {
            String nric = nric(), mobile = mobile();
            AccountSetupUtilsTest.accountSetup(home);
            Dialog d = Host.dialog();
            ((CompoundButton) d.findViewById(operators[i])).setChecked(true);
            fill(d, nric, mobile, mobile);
            // Each step is tapped once during an outage and then again with the server back. This
            // first Next precedes the terms.
            failing(hosts[i], d, R.id.btn_next);
            d.findViewById(R.id.btn_next).performClick();
            Host.settle();
            ((CompoundButton) d.findViewById(R.id.cb_tnc)).setChecked(true);
            // The Next after the terms are accepted, which leads to the OTP dialog.
            failing(hosts[i], d, R.id.btn_next);
            d.findViewById(R.id.btn_next).performClick();
            Host.settle();
            Dialog otpDialog = Host.dialog();
            // The OTP is typed first, so the failing tap submits a real code; enter then types it
            // again and submits it with the server back.
            type(otpDialog, R.id.et_otp, otp(mobile));
            failing(hosts[i], otpDialog, R.id.btn_next);
            enter(otpDialog, otp(mobile));
            assertEquals(names[i], new SharedPrefs(home).getOperatorName());

            // The reset dialog's confirm button is the last step checked for each operator.
            EssaSetup.showResetDialog(home, names[i]);
            Dialog reset = Host.dialog();
            fill(reset, nric, mobile, mobile);
            failing(hosts[i], reset, R.id.btn_cfm);
            reset.dismiss();
        }
    }

    /** The operators' key: ddmm of the day in hex (3 digits), the transaction id, the OTP in hex (5 digits). */
    private static String encrypt(Context context, LocalDate day, String otp, String text) throws Exception {
        // Three hex digits of day*100+month, e.g. 25 December gives 2512, which is 9d0 in hex; the
        // largest value, 3112, is c28. The OTP becomes five hex digits, e.g. 004660 gives 4660,
        // which is 01234 in hex.
        String key = String.format("%03x", day.getDayOfMonth() * 100 + day.getMonthValue())
                + Utils.genTransId(context) + String.format("%05x", Integer.parseInt(otp));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The joined hex is parsed to bytes and used as the AES key, so its total length must give
        // a valid AES key size. ECB takes no IV.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(HexFormat.of().parseHex(key), "AES"));
        // The ciphertext is returned as lowercase hex.
        return HexFormat.of().formatHex(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void credentialsDecryptUnderTodaysYesterdaysOrTomorrowsKeyOnly() throws Exception {
        // This test calls setupWifi directly on a plain Activity; the phone state comes from
        // Host.device, and no home page is started.
        Host.device();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One OTP per day offset: 004660 keeps leading zeros, and 999999 is the largest six-digit
        // code.
        String[] otps = {"004660", "123456", "999999"};
        for (int offset = -1; offset <= 1; offset++) {
            Dialog otpDialog = new Dialog(activity);
            otpDialog.show();
            LocalDate day = LocalDate.now().plusDays(offset);
            String otp = otps[offset + 1], user = "wsg" + offset + "@starhub", password = "pw" + offset;
            // The user and password are both encrypted under that day's key; setupWifi must
            // decrypt both, configure the network and close the OTP dialog.
            EssaSetup.setupWifi(activity, user, encrypt(activity, day, otp, user), encrypt(activity, day, otp, password),
                    otp, "StarHub", otpDialog);
            assertEquals(user, AccountSetupUtilsTest.sgx().enterpriseConfig.getIdentity());
            assertEquals(password, AccountSetupUtilsTest.sgx().enterpriseConfig.getPassword());
            assertFalse(otpDialog.isShowing());
        }
        Dialog otpDialog = new Dialog(activity);
        otpDialog.show();
        // A key from two days ago is outside the accepted window, so decryption must fail.
        LocalDate twoDaysAgo = LocalDate.now().minusDays(2);
        EssaSetup.setupWifi(activity, "wsg@starhub", encrypt(activity, twoDaysAgo, "123456", "wsg@starhub"),
                encrypt(activity, twoDaysAgo, "123456", "pw"), "123456", "StarHub", otpDialog);
        assertEquals(activity.getString(R.string.error_essa_decryptfail), message(Host.dialog()));
        // The identity left in place is the one from offset 1, the last success, so the failed
        // call changed no network.
        assertEquals("wsg1@starhub", AccountSetupUtilsTest.sgx().enterpriseConfig.getIdentity());
        assertTrue(otpDialog.isShowing());
    }
}
