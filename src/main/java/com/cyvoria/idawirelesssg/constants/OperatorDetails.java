/*
 * Keeps a per-operator table of display and link data and looks up values in it either by row
 * index or by name. OPERATOR rows are indexed by the constants M1 through IMDA (0 to 4), and its
 * columns by the OPERATOR_* keys. OPERATOR_RESET_PASS is a separate two-column table read with
 * OPERATOR_NAME and OPERATOR_FORGET_SITE. The index getters cast a cell straight to String. The
 * name getters scan rows in table order and return an empty string or 0 when nothing matches.
 */
package com.cyvoria.idawirelesssg.constants;

import com.cyvoria.idawirelesssg.R;
import com.cyvoria.idawirelesssg.objects.Operator;

import java.util.ArrayList;
import java.util.List;

public class OperatorDetails {

    /**
     * Column 0 holds the name and column 1 the reset link. Its rows are not in OPERATOR's order,
     * so the row-index constants below do not apply here.
     */
    public static final Object OPERATOR_RESET_PASS[][] = {
            {"StarHub", "https://www1.starhub.net.sg/wireless/uam/forgotten"},
            {"M1 MOBILE", "https://wsg.m1net.com.sg/m1/"},
            {"M1NET.COM.SG", "https://wsg.m1net.com.sg/m1net/"},
            {"Singtel", "http://rps.singtel.com/forgotten_mobile/index.php?panel=2"},
    };

    /**
     * Columns 4 and 8 hold drawable resource ids as boxed Integers, and the getters cast each
     * column to a fixed type, so a new row must keep the same type in each column.
     * SINGTEL_LOCAL_REG_URL can be referenced before its declaration because it is a compile-time
     * constant and is inlined. Building it through a method call such as server would make it null
     * at this point.
     */
    public static final Object OPERATOR[][] = {
            {"M1", "+65 6655 5633", "wireless@m1.com.sg", "www.m1net.com.sg/Wireless-SG", R.drawable.hotspot_providers_logo_m1, "www.m1.com.sg/personal/termsandconditions", "https://wsg.m1net.com.sg/wssgmobilereg.aspx", "https://wsg.m1net.com.sg/m1net", R.drawable.contactus_providers_logo_m1},
            {"MyRepublic", "+65 6717 1680", "myservice@myrepublic.com.sg", "myrepublic.net", R.drawable.contactus_providers_logo_myrepublic, "wireless-sg.myrepublic.net/views/terms.php", "", "", R.drawable.contactus_providers_logo_myrepublic},
            {"Singtel", "+65 1688", "info.singtel.com/Contact-Us", "www.singtel.com/wirelessSg", R.drawable.hotspot_providers_logo_singtel, "https://www.singtel.com/personal/i/internet/broadband-on-the-go/wireless-sg", OperatorDetails.SINGTEL_LOCAL_REG_URL, "http://rps.singtel.com/forgotten_mobile/index.php?panel=2", R.drawable.contactus_providers_logo_singtel},
            {"StarHub", "+65 6873 2828", "customerservice@starhub.com", "www.starhub.com/wsg", R.drawable.hotspot_providers_logo_starhub, "www.starhub.com/about-us/legal-notices-and-terms/terms-and-conditions/consumer/wireless-sg.html", "", "https://www1.starhub.net.sg/wireless/uam/forgotten", R.drawable.contactus_providers_logo_starhub},
            {"IMDA", "70000", "info@agency.example", "www.agency.example/wireless-sg", 0, 0, 0, 0, R.drawable.contactus_providers_logo_imda},
    };

    public static final String SINGTEL_LOCAL_REG_URL = "https://mya.singnet.com.sg/wireless@sg_signup/onlineapplication.jsp?apptype=was&browser=mobile&tab=local";
    public static final String SINGTEL_FOREIGN_REG_URL = "https://mya.singnet.com.sg/wireless@sg_signup/onlineapplication.jsp?apptype=was&browser=mobile&tab=foreign";

    // Operator details Keys
    public static final int OPERATOR_CONTACT = 1;
    public static final int OPERATOR_EMAIL = 2;
    public static final int OPERATOR_WEB = 3;
    public static final int OPERATOR_ICON = 4;
    public static final int OPERATOR_TERMS = 5;
    public static final int OPERATOR_REG = 6;
    public static final int OPERATOR_FORGET_PASS = 7;
    public static final int OPERATOR_CONTACT_LOGO = 8;

    /**
     * These two keys index OPERATOR_RESET_PASS columns. OPERATOR_NAME also serves as the name
     * column of OPERATOR.
     */
    public static final int OPERATOR_NAME = 0;
    public static final int OPERATOR_FORGET_SITE = 1;

    /**
     * These are row indexes matching OPERATOR's row order. They are not the OperatorConstants ids:
     * M1 is 0 here but 1 there.
     */
    public static final int M1 = 0;
    public static final int MYREP = 1;
    public static final int SINGTEL = 2;
    public static final int STARHUB = 3;
    public static final int IMDA = 4;

    /**
     * selectedDomain must be a row index from 0 to 4; any other value throws
     * ArrayIndexOutOfBoundsException. The same precondition holds for the register and terms
     * getters.
     */
    public static String getResetPasswordUrl(int selectedDomain) {
        return (String) OPERATOR[selectedDomain][OPERATOR_FORGET_PASS];
    }

    public static String getRegisterUrl(int selectedDomain) {
        return (String) OPERATOR[selectedDomain][OPERATOR_REG];
    }

    public static String getTermsAndConditionsUrl(int selectedDomain) {
        return (String) OPERATOR[selectedDomain][OPERATOR_TERMS];
    }

    /**
     * Builds one Operator per row in table order, giving five entries. The (int) casts unbox the
     * Integers held in the icon and contact-logo columns. The arguments are passed as icon, name,
     * contact, email, web, contact logo.
     */
    public static List<Operator> getOperatorList() {
        List<Operator> operatorList = new ArrayList<Operator>();

        for (int i = 0; i < OPERATOR.length; i++) {
            operatorList.add(new Operator((int) OPERATOR[i][OPERATOR_ICON], (String) OPERATOR[i][OPERATOR_NAME], (String) OPERATOR[i][OPERATOR_CONTACT], (String) OPERATOR[i][OPERATOR_EMAIL],
                    (String) OPERATOR[i][OPERATOR_WEB], (int) OPERATOR[i][OPERATOR_CONTACT_LOGO]));
        }
        return operatorList;
    }

    public static int getOperatorLogo(String operatorName) {
        for (int i = 0; i < OPERATOR.length; i++) {
            // The match is case-insensitive and uses substrings, so the argument only needs to be
            // part of a row's name. The first matching row in table order wins, and 0 is returned
            // when none matches. A null argument throws NullPointerException.
            if (((String) OPERATOR[i][OPERATOR_NAME]).toLowerCase().contains(operatorName.toLowerCase())) {
                return (int) OPERATOR[i][OPERATOR_ICON];
            }
        }
        return 0;
    }

    public static String getOperatorContactNumber(String operator_name) {
        for (int i = 0; i < OPERATOR.length; i++) {
            // The match is exact and case-sensitive. A null argument compares false on every row,
            // so the result is an empty string. The email and website getters below follow the
            // same rule.
            if (OPERATOR[i][OPERATOR_NAME].equals(operator_name)) {
                return (String) OPERATOR[i][OPERATOR_CONTACT];
            }
        }
        return "";
    }

    public static String getOperatoEmail(String operator_name) {
        for (int i = 0; i < OPERATOR.length; i++) {
            if (OPERATOR[i][OPERATOR_NAME].equals(operator_name)) {
                return (String) OPERATOR[i][OPERATOR_EMAIL];
            }
        }
        return "";
    }

    public static String getOperatorWebsite(String operator_name) {
        for (int i = 0; i < OPERATOR.length; i++) {
            if (OPERATOR[i][OPERATOR_NAME].equals(operator_name)) {
                return (String) OPERATOR[i][OPERATOR_WEB];
            }
        }
        return "";
    }

    public static boolean isOperatorOnTheList(String operator_name) {

        // Checks five fixed, case-sensitive fragments and does not consult OPERATOR. Any name
        // containing one of them, even with extra text around it, returns true.
        if (operator_name.contains("M1") || operator_name.contains("Singtel") || operator_name.contains("StarHub") || operator_name.contains("IDA") || operator_name.contains("MyRepublic")) {
            return true;
        }
        return false;
    }

}
