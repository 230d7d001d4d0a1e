/*
 * Collects result codes, server addresses, web-service URLs and the JSON and request key names.
 * Every address goes through server when the class initializes. Each API_* URL is built by
 * appending a path to URL, so the rewrite reaches all of them. Fields initialize in textual order,
 * so URL must stay above the API_* lines; otherwise they would begin with the text null.
 */
package com.cyvoria.idawirelesssg.constants;

public class ServiceConstants {

    public static final int SUCCESS = 1;
    public static final int FAIL = 2;

    public static final String ENDPOINT_M1 = server("https://web.m1net.com.sg/wssg_essa/");
    public static final String ENDPOINT_SH = server("https://api.wifi.starhub.net.sg/");
    public static final String ENDPOINT_ST = server("https://singtel-wsg.singtel.com/");
    public static final String ENDPOINT_MR = server("https://wireless-sg-app.myrepublic.net/");


    public static final String URL =  server("https://cms.wifiportal.example/webservices/");

    /**
     * This is a bare host name with no scheme. Under the override it becomes only the host of
     * ida.server, without that value's port or path; NEW_PING_URL behaves the same way.
     */
    public static final String PING_URL =  server("cms.wifiportal.example");

    /**
     * Takes two %s arguments for String.format. API_HOTSPOT_COMMENTS below takes one, the hotspot
     * id.
     */
    public static final String API_VERSION_CHECK = URL + "versionCheck/faq/%s/hotspot/%s/";
    public static final String API_NOTIFICATIONS = URL + "appNotifications";
    public static final String API_NETWORK_TEST_RESULT = URL + "networkTestResults/";
    public static final String API_RATE_HOTSPOT = URL + "hotspotRating/";
    public static final String API_HOTSPOT_COMMENTS = URL +"hotspotReviews/hotspot_id/%s/";
    public static final String API_GET_HOTSPOT_RATING = URL + "hotspotAverageRating/";

    public static final String API_SPEED_TEST_DOWNLOAD = URL + "speedTestDownload/";
    public static final String API_SPEED_TEST_UPLOAD = URL + "speedTestUpload/";
    public static final String API_REQUEST_DATA = URL + "requestData/";



    public static final String UPLOAD_FILE = "upload_file";

    public static final String JSON_STATUS = "status";
    public static final String JSON_VERSION = "version";
    public static final String JSON_FAQ = "faq";
    public static final String JSON_NETWORK_SETTINGS = "network_settings";
    public static final String JSON_ERROR_DESC = "error_description";
    public static final String JSON_HOTSPOT = "hotspot";

    public static final String NOTIF_CLIENT = "client";
    public static final String NOTIF_OFFSET = "offset";
    public static final String NOTIF_TYPE = "type";

    public static final String DOWN_AVERAGE = "download_speed_average";
    public static final String UP_AVERAGE = "upload_speed_average";
    public static final String PING_AVERAGE = "ping_average";
    public static final String RATING = "rating";
    public static final String REVIEW = "review";
    public static final String HOTSPOT_ID = "hotspot_id";
    public static final String MAC_ADDRESS = "hotspot_mac_address";
    public static final String MOBILE_UNIQUE_ID = "mobile_unique_id";
    public static final String LOCATION = "location";
    public static final String IDENTIFIER = "identifier";
    public static final String IS_HOTSPOT_ID = "is_hotspots_id";
    public static final String NEW_PING_URL = server("cms.wifiportal.example");

    /**
     * The server setting: with the system property ida.server set (e.g. http://127.0.0.1:8089),
     * https://HOST/path becomes ida.server/HOST/path and a bare host name becomes ida.server's
     * host. Unset, the value is returned as written.
     */
    public static String server(String url) {
        // The property is read on every call, but the constants call this method only once, during
        // class initialization. Setting the property later does not change them.
        String s = System.getProperty("ida.server");
        if (s == null) return url;
        int i = url.indexOf("://");
        return i < 0 ? java.net.URI.create(s).getHost() : s + "/" + url.substring(i + 3);
    }
}
