/*
 * Checks Utils' validators and formatters with fixed inputs: NRIC/FIN check letters for each
 * prefix, eight-digit phone numbers, e-mail shape, the year-of-birth range, two-decimal rounding
 * and the 12-hour current-date format. The locale and time-zone tests change JVM defaults and
 * restore them in finally, so other tests keep their own.
 */
package com.cyvoria.idawirelesssg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvoria.idawirelesssg.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void nricAndFinNeedTheCheckLetterOfTheirPrefix() {
        // Lower-case letters pass as well.
        for (String id : new String[] {"S1234567D", "T1234567J", "F1234567N", "G1234567X", "s1234567d", "S0000000J"}) {
            assertTrue(id, Utils.isValidNricFin(id));
        }
        for (String id : new String[] {"S1234567A", "T1234567D", "F1234567X", "G1234567N", "A1234567D",
                "S123456D", "S12345678D", "S12345X7D", "", "1234567D9"}) {
            assertFalse(id, Utils.isValidNricFin(id));
        }
        // No log line may contain the digits of the tested ids.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("1234567") || item.msg.contains("0000000"));
        }
    }

    @Test
    public void phoneIsEightDigitsFromThreeSixEightOrNine() {
        // Accepted numbers start with 9, 8, 6 or 3.
        for (String phone : new String[] {"91234567", "81234567", "61234567", "31234567"}) {
            assertTrue(phone, Utils.isPhoneValid(phone));
        }
        // Rejected: a first digit of 7 or 2, seven or nine digits, a letter, a +65 prefix, a
        // non-digit first character, and empty input.
        for (String phone : new String[] {"71234567", "21234567", "9123456", "912345678", "9123456a", "+6591234567", "|1234567", ""}) {
            assertFalse(phone, Utils.isPhoneValid(phone));
        }
    }

    @Test
    public void emailNeedsAUserADomainAndATopLevelOfTwoToFourLetters() {
        for (String email : new String[] {"tan@example.com", "tan.ah-kow_1@mail.example.sg", "TAN@EXAMPLE.INFO"}) {
            assertTrue(email, Utils.isEmailValid(email));
        }
        for (String email : new String[] {"tan@example", "tan.example.com", "tan@example.museum", "tan@@example.com",
                "@example.com", "tan@example.c0m", "tan @example.com"}) {
            assertFalse(email, Utils.isEmailValid(email));
        }
    }

    @Test
    public void yearOfBirthRunsFrom1900To2100() {
        for (String year : new String[] {"1900", "1985", "2100"}) {
            assertTrue(year, Utils.isValidDob(year));
        }
        // Both bounds are inclusive.
        for (String year : new String[] {"1899", "2101", "0"}) {
            assertFalse(year, Utils.isValidDob(year));
        }
    }

    @Test
    public void roundsToTwoDecimalsWhereTheLocaleWritesADecimalComma() {
        Locale locale = Locale.getDefault();
        try {
            Locale.setDefault(Locale.GERMANY);
            // German formatting writes a decimal comma, as in "3,14", yet the result must still
            // equal 3.14 exactly.
            assertEquals(3.14, Utils.roundTo2Decimals(3.14159), 0);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void registrationDateInTheAfternoonHasTheTwelveHourHourWithPm() {
        Locale locale = Locale.getDefault();
        TimeZone zone = TimeZone.getDefault();
        try {
            Locale.setDefault(Locale.US);
            // a zone where it is now about 15:30
            long day = 24 * 3600000L, offset = Math.floorMod(15 * 3600000L + 1800000L - System.currentTimeMillis(), day);
            // Offsets over 12 h move back a day, so 17.5 h becomes −6.5 h; the value stays within
            // ±12 h and fits the int cast.
            TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "afternoon"));
            String date = Utils.getCurrentDate();
            // A local time of 15:30 must be written in 12-hour form as hour 03 with PM.
            assertTrue(date, date.matches("\\d\\d-\\d\\d-\\d{4} 03:\\d\\d PM"));
        } finally {
            Locale.setDefault(locale);
            TimeZone.setDefault(zone);
        }
    }
}
