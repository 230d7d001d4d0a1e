/*
 * Holds shared string values as compile-time constants: a preference name, keys for hotspot,
 * rating, category and page data, three security type labels, a date-time pattern, a file path and
 * two spellings of one country code. It has no methods, and its only state is these fixed values.
 */
package com.cyvoria.idawirelesssg.constants;

public class Constants {

    public final static String APP_PREF = "com.cyvoria.idawirelesssg";

    public final static String INTENT_HOTSPOT_ID = "intent_hotspot_id";
    public final static String INTENT_HOTSPOT_NAME = "intent_hotspot_name";
    public final static String INTENT_HOTSPOT_DESC = "intent_hotspot_desc";
    public final static String INTENT_HOTSPOT_TYPE = "intent_hotspot_type";
    public final static String INTENT_HOTSPOT_RATING = "intent_hotspot_rating";
    public final static String INTENT_HOTSPOT_ADD = "intent_hotspot_add";
    public final static String INTENT_HOTSPOT_LOGO = "intent_hotspot_logo";
    public final static String INTENT_HOTSPOT_LOC_TYPE = "intent_hotspot_loc_type";

    public final static String INTENT_RATING_BSSID = "intent_rating_bssid";
    public final static String INTENT_CATEGORY_NAME = "intent_category_name";
    public final static String INTENT_LOAD_URL = "intent_load_url";

    public final static String INTENT_HEADER_TITLE = "intent_header_title";
    public final static String INTENT_SELECTED_DOMAIN = "intent_selected_operator_domain";

    public final static String REQUEST_DATA_FILE = "requestData";

    /**
     * The labels are upper-case, so an exact, case-sensitive match needs upper-case input.
     */
    public final static String SECURITY_EAP = "EAP";
    public final static String SECURITY_PSK = "PSK";
    public final static String SECURITY_WEP = "WEP";

    /**
     * Pattern in SimpleDateFormat syntax. MM is the month, mm is minutes, and HH is the 24-hour
     * clock. The result is always 19 characters: 4+1+2+1+2+1+2+1+2+1+2.
     */
    public final static String DISPLAY_DATETIME = "yyyy-MM-dd HH:mm:ss";

    /**
     * The leading slash lets the value be appended straight to a directory path. The dot that
     * follows makes the file hidden on Unix-like file systems.
     */
    public final static String SPEED_TEST_FILE = "/.tempSpeedTest";

    public final static String INTENT_FIRST_LAUNCH_TUTORIAL = "intent_first_launch_tutorial";

    /**
     * A two-letter and a three-letter form are kept, so a country match can test both.
     */
    public final static String COUNTRY_SG = "sg";
    public final static String COUNTRY_SG_TWO = "sgp";
}
