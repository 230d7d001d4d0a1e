/*
 * Supplies the field values for the registration form. Most values are derived or fixed rather
 * than typed: a salutation from two radio buttons, a January-first birth date built from a year, a
 * fixed nationality code, the device id used as the name, and an email address built from the app
 * and OS version strings.
 */
package com.cyvoria.idawirelesssg.utils.essasetup;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.RadioButton;

import com.cyvoria.idawirelesssg.utils.Utils;

public class EssaConstants {

    /**
     * Returns "Mr" whenever male is checked, even if female is checked too. Every other case gives
     * "Mrs", including when neither button is checked.
     */
    public static String getSalutation(RadioButton male, RadioButton female) {
        return (!male.isChecked() && !female.isChecked()) ? "Mrs" : male.isChecked() ? "Mr" : female.isChecked() ? "Mrs" : "Mrs";
    }

    public static String getName(Context context) {
        return Utils.getDeviceId(context);
    }

    public static String getNationality() {
        return "SGP";
    }

    public static String getDob(String yob) {
        if (yob == null || yob.length() == 0) {
            yob = "1902";
        }
        return "1/1/" + yob;
    }

    public static String getDobDash(String yob) {
        return (yob == null || yob.length() == 0) ? "1902-01-01" : yob + "-01-01";
    }

    public static String getEmail(Context context) {
        String version = "";
        String osVersion = Build.VERSION.RELEASE;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Dots become underscores, so app 2.1 on OS 13.0 gives "2_1.13_0.android@…". If the
        // package lookup failed, version is still "" and the result starts with ".".
        version = version.replaceAll("\\.", "_");
        osVersion = osVersion.replaceAll("\\.", "_");
        return version + "." + osVersion + ".android@sgwifi.sg";
    }
}
