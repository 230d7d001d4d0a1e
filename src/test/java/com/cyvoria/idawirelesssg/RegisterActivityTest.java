/*
 * Tests the operator registration form in local and foreign modes: the order in which Submit
 * reports missing or wrong fields, the Clear button, the terms link, and a full registration that
 * ends in a saved Wi-Fi network. Helpers fill views by id, press Submit, and read the message of
 * the dialog shown afterwards. Nationality mode is saved in SharedPrefs before the form starts,
 * and the operator is passed in through the intent_selected_operator_domain extra. The renew test
 * starts instead from the home screen's operator picker. Success is also checked through what
 * Host.get returns for /sms with the registered number.
 */
package com.cyvoria.idawirelesssg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvoria.idawirelesssg.activities.MainActivity;
import com.cyvoria.idawirelesssg.activities.RegisterActivity;
import com.cyvoria.idawirelesssg.constants.ListConstants;
import com.cyvoria.idawirelesssg.constants.OperatorDetails;
import com.cyvoria.idawirelesssg.utils.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    /** Position of "Cayman Islands +1345" in the country-code list. */
    private static final int CAYMAN = 43;

    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPrefs prefs = new SharedPrefs(app);

    /** The registration form for an operator id in local (1) or foreign (2) mode. */
    private RegisterActivity form(int mode, int domain) {
        // Saved before the activity starts so that the form opens in that mode.
        prefs.setNationalityMode(mode);
        // The domain extra is the operator number; the tests here use 1, 3 and 4.
        return Host.start(RegisterActivity.class, new Intent(app, RegisterActivity.class)
                .putExtra("intent_selected_operator_domain", domain));
    }

    private static void set(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static void pick(Activity activity, int id, int position) {
        ((Spinner) activity.findViewById(id)).setSelection(position);
    }

    private static void agree(Activity activity) {
        ((CheckBox) activity.findViewById(R.id.agreeTerms)).setChecked(true);
    }

    /** Presses Submit and answers with the message of the dialog it shows. */
    private static String submit(Activity activity) {
        // Host.settle runs between the click and reading the dialog; the message is taken from the
        // dialog's view with id text.
        activity.findViewById(R.id.submit).performClick();
        Host.settle();
        return ((TextView) Host.dialog().findViewById(R.id.text)).getText().toString();
    }

    private String blank(int field) {
        // Expected message for an empty field: the input_blank format filled with that field's
        // label.
        return app.getString(R.string.input_blank, app.getString(field));
    }

    /** Picks an operator in the renew dialog of the home page and presses Next. */
    private static void renew(MainActivity home, int position) {
        home.findViewById(R.id.renewAccount).performClick();
        Dialog picker = Host.dialog();
        ((Spinner) picker.findViewById(R.id.domain)).setSelection(position);
        picker.findViewById(R.id.okBtn).performClick();
        Host.settle();
    }

    @Test
    public void renewRegistersAForeignNumberWithTheChosenOperator() {
        Host.device();
        // These prefs describe a device already set up through registration, in foreign mode and
        // with an operator name stored, before the home screen is started.
        prefs.setFirstLaunched();
        prefs.setTutorialShown();
        prefs.setNationalityShown();
        prefs.setPreLoad();
        prefs.setDbVersion(1);
        prefs.setNationalityMode(2);
        prefs.setOperatorName("M1");
        prefs.setConfigStatus(true);
        prefs.saveKey(SharedPrefs.CONFIG_FROM_REGISTRATION, true);
        MainActivity home = Host.start(MainActivity.class);

        // Position 3 does not lead to the app's form: Next starts a screen whose intent_load_url
        // is that operator's foreign registration URL.
        renew(home, 3);
        assertEquals(OperatorDetails.SINGTEL_FOREIGN_REG_URL, Host.nextStarted().getStringExtra("intent_load_url"));

        renew(home, 4);
        // Position 4 leads to RegisterActivity instead, which Host.follow returns.
        RegisterActivity form = (RegisterActivity) Host.follow();
        // person()[1] is used as a mobile number with its first character dropped; the country
        // code chosen below is added in front.
        String number = DialogUtilsTest.person()[1].substring(1);
        pick(form, R.id.salution, 1);
        pick(form, R.id.mobileSpinner, CAYMAN);
        set(form, R.id.name, "Tan");
        set(form, R.id.mobileNo, number);
        set(form, R.id.confirmMobileNo, number);
        agree(form);
        // The expected user is the country code without its plus, then the number, then the
        // operator's suffix; for example 1345 followed by 1234567 gives 13451234567 before the
        // suffix.
        String user = "1345" + number + "@starhub";
        assertEquals(app.getString(R.string.content_successful_registration, "StarHub", user), submit(form));
        assertEquals("Customer Hotline: +65 6873 2828",
                ((TextView) Host.dialog().findViewById(R.id.customerHotline)).getText().toString());
        // The SMS goes to the full number, country code included, and must carry the password.
        assertTrue(Host.get("/sms?to=1345" + number).contains("password is"));
    }

    @Test
    public void passwordFromTheSmsFinishesRegistrationAndReturnsHome() {
        Host.device();
        RegisterActivity form = form(1, 1);
        String mobile = DialogUtilsTest.person()[1];
        pick(form, R.id.salution, 1);
        pick(form, R.id.nationality, 1);
        pick(form, R.id.nric, 1);
        set(form, R.id.name, "Tan");
        set(form, R.id.userName, "f" + mobile);
        set(form, R.id.mobileNo, mobile);
        set(form, R.id.confirmMobileNo, mobile);
        set(form, R.id.icNo, "S" + mobile.substring(1) + "A");
        set(form, R.id.dob, "05-01-1990");
        set(form, R.id.email, "tan@example.com");
        agree(form);
        // With every field valid, Submit opens the completion dialog where the password is typed,
        // not an error.
        submit(form);
        Dialog done = Host.dialog();
        // Takes the word after "password is" in the SMS; (?s) lets .* cross line breaks, and if
        // the phrase is missing replaceAll returns the whole text unchanged.
        String password = Host.get("/sms?to=" + mobile).replaceAll("(?s).*password is (\\w+).*", "$1");
        ((TextView) done.findViewById(R.id.userPassword)).setText(password);
        done.findViewById(R.id.nextButton).performClick();
        Host.settle();

        List<WifiConfiguration> networks = ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConfiguredNetworks();
        // Exactly one network is saved; its EAP identity is the username plus the operator's
        // realm, and its password is the one from the SMS.
        assertEquals(1, networks.size());
        assertEquals("f" + mobile + "@m1net.com.sg", networks.get(0).enterpriseConfig.getIdentity());
        assertEquals(password, networks.get(0).enterpriseConfig.getPassword());
        assertFalse(done.isShowing());
        assertEquals(MainActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        // Registration marks the device as configured and records that this came from
        // registration, with the operator name saved.
        assertTrue(prefs.isStatusConfigured() && prefs.isConfiguredFromRegistration());
        assertEquals("M1", prefs.getOperatorName());
    }

    @Test
    public void localFormChecksInOrderAndClearEmptiesIt() {
        Host.device();
        RegisterActivity form = form(1, 3);
        String mobile = DialogUtilsTest.person()[1];
        // Each fix corrects one field, after which Submit must report the next check, so fixes[i]
        // pairs with messages[i] and the arrays fix the order of checks. The first confirm value
        // replaces the number's first digit with 8 to get the mismatch message before the right
        // value is set.
        Runnable[] fixes = {
                () -> pick(form, R.id.salution, 1),
                () -> pick(form, R.id.nationality, 1),
                () -> pick(form, R.id.nric, 1),
                () -> set(form, R.id.name, "Tan"),
                () -> set(form, R.id.userName, "tan"),
                () -> set(form, R.id.mobileNo, mobile),
                () -> set(form, R.id.confirmMobileNo, "8" + mobile.substring(1)),
                () -> set(form, R.id.confirmMobileNo, mobile),
                () -> set(form, R.id.icNo, "S1234567D"),
                () -> set(form, R.id.dob, "05-01-1990"),
                () -> set(form, R.id.email, "tan@example"),
        };
        // The last fix enters an address that passes the blank check but gets invalid_email.
        String[] messages = {
                app.getString(R.string.select_nationality), app.getString(R.string.select_id_type),
                blank(R.string.name), blank(R.string.username), blank(R.string.mobile_no),
                blank(R.string.confirm_mobile_no), app.getString(R.string.mobile_no_not_match),
                blank(R.string.ic_type), blank(R.string.dob), blank(R.string.email),
                app.getString(R.string.invalid_email), app.getString(R.string.agree_terms),
        };
        // Before any fix, salutation is the first thing checked.
        assertEquals(app.getString(R.string.select_salution), submit(form));
        for (int i = 0; i < fixes.length; i++) {
            fixes[i].run();
            assertEquals(messages[i], submit(form));
        }

        agree(form);
        // Clear empties the text fields and unticks the terms box without marking the device
        // configured, and Submit then starts again from the salutation check.
        form.findViewById(R.id.clear).performClick();
        Host.settle();
        assertEquals("", ((TextView) form.findViewById(R.id.name)).getText().toString());
        assertFalse(((CheckBox) form.findViewById(R.id.agreeTerms)).isChecked());
        assertFalse(prefs.isStatusConfigured());
        assertEquals(app.getString(R.string.select_salution), submit(form));
    }

    @Test
    public void foreignFormChecksInOrderAndLinksTheOperatorsTerms() {
        Host.device();
        RegisterActivity form = form(2, 3);
        String number = DialogUtilsTest.person()[1].substring(1);
        assertEquals(app.getString(R.string.select_salution), submit(form));
        pick(form, R.id.salution, 2);
        // In foreign mode, the check after salutation is the country code, not nationality.
        assertEquals(app.getString(R.string.error_country_code), submit(form));
        // each country's code is the one in its label, e.g. "Suriname +597" shows +597
        int suriname = 0;
        // Starting at index 1, lastIndexOf(' ') + 1 takes the text after the last space, so a
        // label ending in " +1345" must have "+1345" in column 1.
        for (int i = 1; i < ListConstants.COUNTRY_CODE_LIST.length; i++) {
            String label = ListConstants.COUNTRY_CODE_LIST[i][0].trim();
            assertEquals(label, label.substring(label.lastIndexOf(' ') + 1), ListConstants.COUNTRY_CODE_LIST[i][1]);
            // Keeps the last index whose label starts with Suriname; it stays 0 if none does.
            suriname = label.startsWith("Suriname") ? i : suriname;
        }
        pick(form, R.id.mobileSpinner, suriname);
        Host.settle();
        // After Host.settle, the chosen country's code appears in mobileSpinnerText.
        assertEquals("+597", ((TextView) form.findViewById(R.id.mobileSpinnerText)).getText().toString());
        pick(form, R.id.mobileSpinner, CAYMAN);
        // Once a country code is chosen, the mobile number is the next field checked.
        assertEquals(blank(R.string.mobile_no), submit(form));
        set(form, R.id.mobileNo, number);
        set(form, R.id.confirmMobileNo, number + "1");
        assertEquals(app.getString(R.string.mobile_no_not_match), submit(form));
        set(form, R.id.confirmMobileNo, number);
        assertEquals(app.getString(R.string.agree_terms), submit(form));

        // DialogUtilsTest.follow is applied to the terms checkbox; the next started screen must
        // carry the operator's terms URL in intent_load_url.
        DialogUtilsTest.follow(form.findViewById(R.id.agreeTerms));
        assertEquals(OperatorDetails.getTermsAndConditionsUrl(OperatorDetails.STARHUB),
                Host.nextStarted().getStringExtra("intent_load_url"));
        // a country whose label gives no code ("Antarctica +") is sent without one and gets the
        // operator's answer: the SMS to a number with no country code fails
        agree(form);
        pick(form, R.id.mobileSpinner, 9);
        assertEquals(app.getString(R.string.fail_registeration_foreign, "+65 6873 2828"), submit(form));
    }

    @Test
    public void foreignFormAsksForTheConfirmNumber() {
        Host.device();
        String number = DialogUtilsTest.person()[1].substring(1);
        for (int domain : new int[] {3, 4}) { // without and with a username field
            RegisterActivity form = form(2, domain);
            pick(form, R.id.salution, 1);
            pick(form, R.id.mobileSpinner, CAYMAN);
            set(form, R.id.userName, "tan");
            set(form, R.id.name, "Tan");
            set(form, R.id.mobileNo, number);
            // With the number filled and its confirmation empty, both domains must report the
            // confirm field as blank.
            assertEquals(blank(R.string.confirm_mobile_no), submit(form));
        }
    }
}
