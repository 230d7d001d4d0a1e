/*
 * Wraps one private SharedPreferences file in typed getters and setters for launch flags, content
 * versions, operator and user names, configuration state and notification bookkeeping. Integers
 * and doubles are saved as strings and parsed on read, while booleans are saved natively. The
 * sentinel NULL_PREFS is returned for an integer key that was never written. Flag-style keys reuse
 * the integer path: setting writes 1, undoing writes NULL_PREFS back, and the is methods compare
 * against NULL_PREFS. Notification IDs and read-notification IDs are kept as Gson JSON arrays, and
 * hasNewNotif compares the two lists.
 */
package com.cyvoria.idawirelesssg.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SharedPrefs {

    /**
     * One editor is created in the constructor and reused by every saveKey call; each put is
     * committed at once, so no edit waits on a later apply.
     */
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor prefEditor;

    /**
     * getPrefInt returns this for a key with no stored value, and flag keys are reset by writing
     * it back, so a stored -8888 reads the same as an absent key.
     */
    public static final int NULL_PREFS = -8888;

    private static final String PREFS_FIRST_RUN = "prefs_first_run";
    private static final String PREFS_MANUAL_DOWNLOAD = "prefs_manual_download";

    private static final String PREFS_NOTIFS_LIST = "notifications_list";
    private static final String PREFS_NOTIFS_HIGHEST_ID = "notifications_highest_id";
    private static final String PREFS_NOTIFS_ID_LIST = "notifications_id_list";
    private static final String PREFS_READ_NOTIFS_ID_LIST = "read_notifications_id_list";

    /**
     * Unlike the private keys, these can be passed to the generic getters and saveKey from other
     * classes; REGISTRATION_DATE and CONFIG_FROM_REGISTRATION have only getters in this class.
     */
    public static final String REGISTRATION_DATE = "registration_date";
    public static final String CONFIG_FROM_REGISTRATION = "config_from_registration";
    public static final String DEVICE_EAPSIM_SUPPORTED = "device_eapsim_supported";


    public static final String PREFS_NATIONALITY_MODE= "nationality_mode";
    private static final String PREFS_NATIONALITY_SHOWN= "prefs_nationality_shown";

    private static final String PREFS_DB_VERSION = "prefs_db_version";
    private static final String PREFS_HOTSPOT_VERS = "prefs_hotspot_version";
    private static final String PREFS_FAQ_VERS = "prefs_faq_version";
    private static final String PREFS_NETWORK_SETTINGS = "prefs_network_settings";

    private static final String PREFS_TUTORIAL_SHOWN = "prefs_tutorial_shown";
    private static final String PREFS_FIRST_LAUNCH = "prefs_first_launch";
    private static final String PREFS_PRE_LOAD = "prefs_pre_load";

    private static final String PREFS_OPERATOR_NAME = "operator_name";
    private static final String PREFS_USER_NAME = "user_name";

    private static final String PREFS_CONFIG_STATUS = "config_status";
    private static final String PREFS_CONFIG_MODE = "config_mode";

    private static final String PREFS_PROMPT_EAP_SIM_ERROR = "prefs_eap_sim_error";

    public static final String BROADCAST_OTP = "broadcast_otp";
    public static final String BROADCAST_PASSWORD= "broadcast_password";

    /**
     * The lint check is suppressed because edit() is called here without a commit; each saveKey
     * commits its own put.
     */
    @SuppressLint("CommitPrefEdits")
    public SharedPrefs(Context context) {
        sharedPref = context.getSharedPreferences(
                "com.cyvoria.idawirelesssg", Context.MODE_PRIVATE);
        prefEditor = sharedPref.edit();
    }

    public String getPrefString(String key) {
        return sharedPref.getString(key, "");
    }

    /**
     * Ints are saved as strings, so the default is the string form of NULL_PREFS and a missing key
     * parses to -8888; a stored non-numeric string throws NumberFormatException.
     */
    public int getPrefInt(String key) {
        return Integer.parseInt(sharedPref.getString(key, Integer.toString(NULL_PREFS)));
    }

    /**
     * A missing key gives an empty string, which Double.parseDouble rejects with
     * NumberFormatException, so read only keys already saved through saveKey(String, Double).
     */
    public double getPrefDouble(String key) {
        return Double.parseDouble(sharedPref.getString(key, ""));
    }

    public boolean getPrefBoolean(String key) {
        return sharedPref.getBoolean(key, false);
    }

    /**
     * commit writes synchronously on the calling thread, and its boolean success result is
     * ignored.
     */
    public void saveKey(String key, String value) {
        prefEditor.putString(key, value).commit();
    }

    /**
     * Saved as text, so 12 becomes "12", which is the form getPrefInt parses back.
     */
    public void saveKey(String key, int value) {
        prefEditor.putString(key, Integer.toString(value)).commit();
    }

    /**
     * The Double is unboxed for Double.toString, so a null value throws NullPointerException.
     */
    public void saveKey(String key, Double value) {
        prefEditor.putString(key, Double.toString(value)).commit();
    }

    public void saveKey(String key, boolean value) {
        prefEditor.putBoolean(key, value).commit();
    }

    //==============================================================================================
    // APP LAUNCH PREFERENCE

    public void setFirstLaunched() {
        // Stores 1 as a marker; any stored value other than NULL_PREFS makes isFirstLaunch return
        // false.
        saveKey(PREFS_FIRST_LAUNCH, 1);
    }
    public void setPrefsFirstRun() { saveKey(PREFS_FIRST_RUN, 1);}
    public void setTutorialShown() { saveKey(PREFS_TUTORIAL_SHOWN, 1);}
    public void setNationalityShown() { saveKey(PREFS_NATIONALITY_SHOWN, 1);}
    public void setNationalityMode(int nationalityMode) { saveKey(PREFS_NATIONALITY_MODE, nationalityMode);}

    public int getNationalityMode() {return getPrefInt(PREFS_NATIONALITY_MODE);}
    /**
     * Mode 1 counts as local and mode 2 as foreign; an unset mode reads as -8888, so both checks
     * return false.
     */
    public boolean isLocalMode() {return getPrefInt(PREFS_NATIONALITY_MODE)==1;}
    public boolean isForeignMode() {return getPrefInt(PREFS_NATIONALITY_MODE)==2;}

    public boolean isFirstLaunch() {
        // True until setFirstLaunched runs, and true again after undoFirstLaunch writes the
        // sentinel back.
        return getPrefInt(PREFS_FIRST_LAUNCH) == NULL_PREFS;
    }
    public boolean isFirstRun() {return getPrefInt(PREFS_FIRST_RUN) == NULL_PREFS;}
    public boolean isTutorialShown() {return getPrefInt(PREFS_TUTORIAL_SHOWN) != NULL_PREFS;}
    public boolean isNationalityShown() {return getPrefInt(PREFS_NATIONALITY_SHOWN) != NULL_PREFS;}
    public void undoFirstLaunch() {
        saveKey(PREFS_FIRST_LAUNCH, NULL_PREFS);
    }

    public void setFaqVersion(int version) { saveKey(PREFS_FAQ_VERS, version); }
    public int getFaqVersion() {
        return getPrefInt(PREFS_FAQ_VERS);
    }

    public void setHotspotVersion(int version) { saveKey(PREFS_HOTSPOT_VERS, version); }
    public int getHotspotVersion() {
        return getPrefInt(PREFS_HOTSPOT_VERS);
    }

    public void setNetworkSettings(int version) { saveKey(PREFS_NETWORK_SETTINGS, version); }
    public int getNetworkSettings() {
        return getPrefInt(PREFS_NETWORK_SETTINGS);
    }

    public void setPreLoad() {
        saveKey(PREFS_PRE_LOAD, 1);
    }
    public boolean isPreLoad() {
        return getPrefInt(PREFS_PRE_LOAD) != NULL_PREFS;
    }
    public void undoPreload() {
        saveKey(PREFS_PRE_LOAD, NULL_PREFS);
    }

    public void setManualDownload(String download) {
        saveKey(PREFS_MANUAL_DOWNLOAD, download);
    }
    public String getManualDownload() {
        return getPrefString(PREFS_MANUAL_DOWNLOAD);
    }

    public int getDbVersion() {
        return getPrefInt(PREFS_DB_VERSION);
    }
    public void setDbVersion(int dbVersion) {
        saveKey(PREFS_DB_VERSION, dbVersion);
    }

    public void setOperatorName(String opName) {
        // Two listed spellings of one operator are saved under a single short name, so readers
        // compare against one value; opName must be non-null because equals is called on it.
        saveKey(PREFS_OPERATOR_NAME, opName.equals("M1 MOBILE") || opName.equals("SGP-M1") ? "M1" : opName);
    }
    public String getOperatorName() {return getPrefString(PREFS_OPERATOR_NAME);}

    public void setUserName(String userName) {
        saveKey(PREFS_USER_NAME, userName);
    }
    public String getUserName() {return getPrefString(PREFS_USER_NAME);}

    public void setConfigStatus(boolean configStatus) { saveKey(PREFS_CONFIG_STATUS, configStatus);}
    /**
     * A missing boolean key reads as false through getPrefBoolean.
     */
    public boolean isStatusConfigured() { return getPrefBoolean(PREFS_CONFIG_STATUS);}

    public void setToSIMMode(boolean simMode) { saveKey(PREFS_CONFIG_MODE, simMode);}
    public boolean isEAPSIMConfigured() { return getPrefBoolean(PREFS_CONFIG_MODE);}

    public String getRegistrationDate() { return getPrefString(REGISTRATION_DATE);}
    public boolean isConfiguredFromRegistration() { return getPrefBoolean(CONFIG_FROM_REGISTRATION);}

    public void setDeviceEapsimSupported(boolean isSupported) { saveKey(DEVICE_EAPSIM_SUPPORTED, isSupported);}
    /**
     * Unlike the other boolean getters, this one defaults to true when nothing is saved, so
     * support is assumed until setDeviceEapsimSupported(false) is stored.
     */
    public boolean isDeviceEapSimSupported() { return sharedPref.getBoolean(DEVICE_EAPSIM_SUPPORTED, true);}

    public String getNotifsList() {return getPrefString(PREFS_NOTIFS_LIST);}
    public String getNotifsHighestID() {return getPrefString(PREFS_NOTIFS_HIGHEST_ID);}

    public void saveNotifsList(String list) {saveKey(PREFS_NOTIFS_LIST, list);}
    public void saveNotifsHighestID(String id) {saveKey(PREFS_NOTIFS_HIGHEST_ID, id);}

    public void setPrefsPromptEapSimError() { saveKey(PREFS_PROMPT_EAP_SIM_ERROR, true);}
    public boolean getPrefsPrompEapSimError() {return getPrefBoolean(PREFS_PROMPT_EAP_SIM_ERROR);}

    public void saveNotifIDList(List<String> list) {
        // stored as a JSON array
        Gson gson = new Gson();
        // Gson turns the list into a JSON array string, and a null list is written as the text
        // null.
        String json = gson.toJson(list);
        saveKey(PREFS_NOTIFS_ID_LIST, json);
    }

    public void saveReadNotifIDList(List<String> list) {
        // stored as a JSON array
        Gson gson = new Gson();
        String json = gson.toJson(list);
        saveKey(PREFS_READ_NOTIFS_ID_LIST, json);
    }

    public List<String> getNotifIDList() {
        List<String> idList = new ArrayList<>();
        Gson gson = new Gson();
        String json = getPrefString(PREFS_NOTIFS_ID_LIST);

        // An absent key reads as an empty string and gives an empty list without a Gson parse;
        // otherwise the anonymous TypeToken subclass keeps the List<String> generic type for
        // deserialisation.
        if (json.isEmpty()) {
            idList = new ArrayList<>();
        } else {
            Type type = new TypeToken<List<String>>() {}.getType();
            idList = gson.fromJson(json, type);
        }
        return idList;
    }


    public List<String> getReadNotifIDList() {
        List<String> readIdList = new ArrayList<>();
        Gson gson = new Gson();
        String json = getPrefString(PREFS_READ_NOTIFS_ID_LIST);

        // Same decoding as getNotifIDList, applied to the read-ID key.
        if (json.isEmpty()) {
            readIdList = new ArrayList<>();
        } else {
            Type type = new TypeToken<List<String>>() {}.getType();
            readIdList = gson.fromJson(json, type);
        }
        return readIdList;
    }

    public void addReadNotifList(String id) {
        List<String> readIdList = getReadNotifIDList();
        // Guards against a null result from Gson, which happens when the stored JSON is the
        // literal null.
        if (readIdList==null) {
            readIdList= new ArrayList<>();
        }

        // Skipping duplicates keeps each ID stored once, so marking the same notification read
        // again does not grow the list.
        if (!readIdList.contains(id)) {
            readIdList.add(id);
        }
        saveReadNotifIDList(readIdList);

    }

    public boolean hasNewNotif() {
        List<String> readIdList = getReadNotifIDList();
        List<String> idList = getNotifIDList();
        boolean result = false;
        // Returns true at the first ID missing from the read list: IDs [a, b] with read [a] give
        // true at b, and an empty ID list gives false.
        for (int i=0;i<idList.size();i++) {
            if (!readIdList.contains(idList.get(i))) {
                result=true;
                break;
            }
        }
        return result;
    }



}
