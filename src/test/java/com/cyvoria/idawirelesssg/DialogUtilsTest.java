/*
 * Checks the dialogs that DialogUtils and EssaSetup show: the account-problems help for each
 * operator and its links, and the account reset flow with its field checks and one-time password.
 * It also covers a notification whose image fails to load and the rows of the domain spinner. The
 * reset tests register a new person on the operator's stub portal and read the one-time password
 * back from the stub's SMS endpoint.
 */
package com.cyvoria.idawirelesssg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvoria.idawirelesssg.activities.MainActivity;
import com.cyvoria.idawirelesssg.objects.Notification;
import com.cyvoria.idawirelesssg.utils.DialogUtils;
import com.cyvoria.idawirelesssg.utils.SharedPrefs;
import com.cyvoria.idawirelesssg.utils.essasetup.EssaSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** A fresh NRIC (S, seven digits, check letter) and a mobile number from the same digits. */
    static String[] person() {
        // nanoTime in microseconds, taken mod 9000000 and offset by 1000000, always gives seven
        // digits from 1000000 to 9999999, so each call most likely yields a person the stub has
        // not seen.
        String digits = String.valueOf(1000000 + (System.nanoTime() / 1000) % 9000000);
        int[] weight = {2, 7, 6, 5, 4, 3, 2};
        int sum = 0;
        for (int i = 0; i < 7; i++) {
            // Weighted digit sum for the check letter; for example, digits 1234567 give
            // 2+14+18+20+20+18+14 = 106, 106 % 11 = 7, and index 7 of the table is D.
            sum += (digits.charAt(i) - '0') * weight[i];
        }
        return new String[] {"S" + digits + "JZIHGFEDCBA".charAt(sum % 11), "9" + digits};
    }

    /** The home page of a returning local user whose operator account is set up. */
    private MainActivity home(String operator, String user) {
        SharedPrefs prefs = new SharedPrefs(app);
        prefs.setFirstLaunched();
        prefs.setTutorialShown();
        prefs.setNationalityShown();
        prefs.setNationalityMode(1);
        prefs.setPreLoad();
        prefs.setDbVersion(1);
        prefs.setOperatorName(operator);
        prefs.setUserName(user);
        prefs.setConfigStatus(true);
        return Host.start(MainActivity.class);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /** Lets the form's 500 ms debounced checks run. */
    private static void checks() throws InterruptedException {
        // 700 ms of real time leaves 200 ms of margin past the debounce; settling afterwards lets
        // the checks' results reach the dialog.
        Thread.sleep(700);
        Host.settle();
    }

    /** Follows the link of a view's text, as a tap on it does. */
    static void follow(View view) {
        // Runs the first clickable span's onClick directly, as a tap on linked text would; text
        // with no span fails with an index error.
        CharSequence text = ((TextView) view).getText();
        ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(view);
    }

    @Test
    public void accountProblemsLinkShowsTheOperatorsHelp() {
        Host.device();
        home("StarHub", "tan@starhub").findViewById(R.id.accountProblems).performClick();
        Dialog help = Host.dialog();
        assertEquals("StarHub", text(help, R.id.operatorName));
        assertEquals("+65 6873 2828", text(help, R.id.operatorContact));
        assertEquals("customerservice@starhub.com", text(help, R.id.operatorEmail));
        assertEquals("www.starhub.com/wsg", text(help, R.id.operatorWebsite));
        assertEquals(R.drawable.hotspot_providers_logo_starhub,
                shadowOf(((ImageView) help.findViewById(R.id.operatorLogo)).getDrawable()).getCreatedFromResId());
        // The reset button shows for this returning, configured user; the run-setup button closes
        // the help and opens the operators' setup dialog, recognised by its radio button.
        assertEquals(View.VISIBLE, help.findViewById(R.id.btn_reset_acc).getVisibility());

        help.findViewById(R.id.btn_run_setup).performClick();
        Host.settle();
        assertFalse(help.isShowing());
        assertNotNull(Host.dialog().findViewById(R.id.rb_starhub));
    }

    @Test
    public void resetFromTheHelpDialogConfiguresNewCredentials() throws Exception {
        Host.device();
        String[] who = person();
        // Registers the new person on the stub portal; the JSON answer carries the first password,
        // which a regex pulls out to compare later.
        String account = Host.get("/portal.wifi.starhub.net.sg/userportal/api/register.jsp?subscribertype=local&nric="
                + who[0] + "&username=r" + who[1] + "&phoneno=" + who[1] + "&fullname=Tan");
        // The user name is r plus the mobile number with the operator's suffix, matching the
        // username sent to the portal.
        String user = "r" + who[1] + "@starhub", oldPassword = account.replaceAll(".*\"password\":\"(\\w+)\".*", "$1");

        home("StarHub", user).findViewById(R.id.accountProblems).performClick();
        Host.dialog().findViewById(R.id.btn_reset_acc).performClick();
        Dialog reset = Host.dialog();
        type(reset, R.id.et_nric_fin, who[0]);
        type(reset, R.id.et_mobile, who[1]);
        type(reset, R.id.et_cfm_mobile, who[1]);
        checks();
        reset.findViewById(R.id.btn_cfm).performClick();
        Host.settle();

        Dialog otp = Host.dialog();
        String sms = Host.get("/sms?to=" + who[1]);
        // The stub returns the texts sent to this number; the digits after "OTP) is" are typed in
        // as the code.
        type(otp, R.id.et_otp, sms.replaceAll("(?s).*OTP\\) is (\\d+).*", "$1"));
        otp.findViewById(R.id.btn_next).performClick();
        Host.settle();

        List<WifiConfiguration> networks = ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConfiguredNetworks();
        // Exactly one network must be configured, with the same identity as before and a password
        // different from the registered one.
        assertEquals(1, networks.size());
        assertEquals(user, networks.get(0).enterpriseConfig.getIdentity());
        assertNotEquals(oldPassword, networks.get(0).enterpriseConfig.getPassword());
        assertFalse(reset.isShowing() || otp.isShowing());
        assertEquals("StarHub", new SharedPrefs(app).getOperatorName());
    }

    @Test
    public void resetWaitsForValidFieldsAndReportsAnUnknownAccount() throws Exception {
        Host.device();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EssaSetup.showResetDialog(activity, "StarHub");
        Dialog reset = Host.dialog();
        String[] who = person();
        // Keeps S and the seven digits but swaps the check letter for A or B, whichever differs,
        // so the NRIC is always invalid.
        type(reset, R.id.et_nric_fin, who[0].substring(0, 8) + (who[0].endsWith("A") ? "B" : "A"));
        type(reset, R.id.et_mobile, who[1]);
        // The confirmation starts with 8 instead of 9, so it never matches the mobile field.
        type(reset, R.id.et_cfm_mobile, "8" + who[1].substring(1));
        checks();
        assertEquals(View.VISIBLE, reset.findViewById(R.id.tv_invalid_nric).getVisibility());
        assertEquals(View.VISIBLE, reset.findViewById(R.id.tv_cfm_invalid_mobile).getVisibility());
        reset.findViewById(R.id.btn_cfm).performClick();
        Host.settle();
        // While errors show, confirm sends nothing, so the reset dialog stays on top.
        assertSame(reset, Host.dialog());

        // Correct values for a person who was never registered: the portal rejects them, an error
        // dialog opens, and the reset form stays open for another try.
        type(reset, R.id.et_nric_fin, who[0]);
        type(reset, R.id.et_cfm_mobile, who[1]);
        checks();
        reset.findViewById(R.id.btn_cfm).performClick();
        Host.settle();
        assertEquals(app.getString(R.string.error_essa_invalidsetup), text(Host.dialog(), R.id.text));
        assertTrue(reset.isShowing());
    }

    @Test
    public void helpDialogLinksFollowTheOperatorAndTheSim() {
        Host.device();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogUtils.showAccountProblemsDialog(activity, "Singtel");
        Host.settle();
        Dialog help = Host.dialog();
        // For this operator the email field links to a web contact page and the contact field
        // dials.
        follow(help.findViewById(R.id.operatorEmail));
        assertEquals("http://info.singtel.com/Contact-Us", Host.nextStarted().getDataString());
        follow(help.findViewById(R.id.operatorContact));
        Intent dial = Host.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+65 1688", dial.getDataString());

        // With no SIM, the same link shows a no-telephony message instead of dialing.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        follow(help.findViewById(R.id.operatorContact));
        assertEquals(app.getString(R.string.device_telephony), text(Host.dialog(), R.id.text));

        // In SIM mode, for another operator, the email field is a mailto link and neither setup
        // nor reset is offered.
        new SharedPrefs(app).setToSIMMode(true);
        DialogUtils.showAccountProblemsDialog(activity, "M1");
        Host.settle();
        help = Host.dialog();
        follow(help.findViewById(R.id.operatorEmail));
        Intent mail = Host.nextStarted();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("wireless@m1.com.sg", mail.getData().getSchemeSpecificPart());
        assertEquals(View.GONE, help.findViewById(R.id.btn_run_setup).getVisibility());
        assertEquals(View.GONE, help.findViewById(R.id.btn_reset_acc).getVisibility());
    }

    @Test
    public void notificationWhoseImageFailsToLoadLeavesNoSpinner() {
        Host.device();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Points the image at a missing path on the stub server, so loading fails.
        DialogUtils.showNotificationDialog(activity, new Notification("7", "Outage", "", Host.server() + "/no/such.png",
                false, true, true, true, ""), v -> DialogUtils.dismissDialog());
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The spinner is the dialog shown just before the last one, the notification dialog;
        // Host.until waits for it to close.
        Dialog spinner = shown.get(shown.size() - 2);
        assertTrue(Host.until(() -> !spinner.isShowing()));
        assertNotNull(Host.dialog().findViewById(R.id.notifTitle));
    }

    @Test
    public void domainRowRecycledFromThePromptTakesTheListColour() {
        Host.device();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Spinner domain = DialogUtils.getSsaDialog(activity).findViewById(R.id.domain);
        TextView fresh = (TextView) domain.getAdapter().getView(1, null, domain);
        // Position 0 is the prompt row; its view is passed back as convertView for position 1,
        // whose text colour must match that of a freshly made row.
        TextView recycled = (TextView) domain.getAdapter().getView(1, domain.getAdapter().getView(0, null, domain), domain);
        assertEquals(fresh.getCurrentTextColor(), recycled.getCurrentTextColor());
    }
}
