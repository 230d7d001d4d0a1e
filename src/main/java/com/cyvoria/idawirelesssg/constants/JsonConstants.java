/*
 * Defines the key strings of a JSON message format. The keys cover status and error fields, result
 * and hotspot containers, FAQ entries, and hotspot properties such as identifiers, speed ranges,
 * activity values, address and coordinates. The class holds only constants and no logic.
 */
package com.cyvoria.idawirelesssg.constants;

public class JsonConstants {

    public final static String STATUS = "status";
    public final static String STATUS_CODE = "status_code";
    /**
     * This is the only key spelled with a hyphen, error-code. The related STATUS_CODE uses an
     * underscore.
     */
    public final static String ERROR_CODE = "error-code";
    public final static String ERROR = "error";
    public final static String MSG = "msg";
    public final static String RESULT = "result";
    public final static String HOTSPOT = "hotspot";

    public final static String FAQ = "faq";
    public final static String AP = "ap";
    public final static String QUESTION = "question";
    public final static String ANSWER = "answer";
    public final static String INDEX = "index";
    public final static String OPERATOR = "operator";


    public final static String ID = "id";
    public final static String NETWORK_SETTINGS = "network_settings";
    public final static String MAC_ADDRESS = "mac_address";
    public final static String PASSWORD = "password";
    /**
     * The constant name and its value differ: MAC_11 is the key bssid_5, while DbConstants.MAC_11
     * is the column mac_11. Copying between the two formats must go through the constants, not
     * through a shared string.
     */
    public final static String MAC_11 = "bssid_5";
    public final static String SPEED_RANGE_LOWER = "speed_range_lower";
    public final static String SPEED_RANGE_UPPER = "speed_range_upper";
    public final static String CATEGORY = "category";
    public final static String HOTSPOT_ID = "hotspot_id";


    public final static String VERSION = "version";
    public final static String DOWNLOAD_FILE_URL = "download_file_url";
    public final static String UPLOAD_FILE = "upload_file";
    /**
     * Activity keys carry an activity_ prefix that the matching DbConstants columns lack. For
     * example, VIDEO_CONF is activity_video_conference here but video_conference as a column.
     */
    public final static String WEB = "activity_web";
    public final static String VIDEO_CONF = "activity_video_conference";
    public final static String VOIP = "activity_voip";
    public final static String SOCIAL_MEDIA = "activity_social_media";
    public final static String MAIL = "activity_mail";
    public final static String POSTAL_CODE = "postal_code";
    public final static String STREET_ADDRESS = "street_address";
    public final static String LOCATION_NAME = "location_name";
    public final static String LOCATION_TYPE = "location_type";
    public final static String DATA = "data";
    public final static String RED = "red";
    public final static String GREEN = "green";
    public final static String YELLOW = "yellow";
    public final static String AVERAGE_RATING = "average_rating";
    public final static String LATITUDE = "latitude";
    public final static String LONGITUDE = "longitude";
    public final static String DESCRIPTION = "description";
}
