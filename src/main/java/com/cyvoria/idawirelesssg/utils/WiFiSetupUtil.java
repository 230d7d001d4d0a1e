/*
 * Creates Wi-Fi EAP network entries for the Wireless@SGx SSID through WifiManager. The entry is
 * either PEAP with a username and password, or SIM. Each public setup method follows the same
 * order: remove any saved Wireless@SGx entries, add the new configuration, then delete saved
 * Wireless@SG entries and force Wi-Fi to reconnect to the new network. Configurations are built
 * with WifiEnterpriseConfig on API 18 and above, and by reflection on older releases. Callers get
 * 0 on success, -9 when old entries would not go away, -2 when a SIM entry cannot be found
 * afterwards, and -1 otherwise.
 */
package com.cyvoria.idawirelesssg.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Utility class for setting up wifi connections automatically
 *
 */
public class WiFiSetupUtil {

	/**
	 * Phase-2 values for the reflection path; the quoted form is used only on API 7 and below, the
	 * bare form above that.
	 */
	private static final String ENTERPRISE_PHASE2_NEW = "auth=MSCHAPV2";
	private static final String ENTERPRISE_PHASE2 = "\"auth=MSCHAPV2\"";
	/**
	 * These null values are written into the legacy enterprise fields so that certificate, key and
	 * anonymous identity are set to null.
	 */
	private static final String ENTERPRISE_CLIENT_CERT = null;
	private static final String ENTERPRISE_PRIV_KEY = null;
	private static final String ENTERPRISE_ANON_IDENT = null;
	private static final String ENTERPRISE_CA_CERT = null;

	/**
	 * SSIDs are compared in both unquoted and quoted forms, since saved configurations may hold
	 * either; WIRLESSSGXSSID and WIRLESSSGXSSID_ hold the same quoted text.
	 */
	public static final String EAP_SIM = "SIM";
	public static final String EAP_PEAP = "PEAP";
	public static final String WIRELESSSG = "Wireless@SG";
	public static final String WIRELESSSG_ = "\"Wireless@SG\"";
	public static final String WIRLESSSGXSSID_ = "\"Wireless@SGx\"";
	public static final String WIRLESSSGXSSID = "\"Wireless@SGx\"";

	/**
	 * @param addUsername username of wifi
	 * @param addPassword password of wifi
	 * @return 0 on success, -9 if an existing Wireless@SGx entry could not be removed, -1 otherwise
	 */
	public static int addWifiNetwork(final Context mContext, String addUsername, String addPassword){
		int res = -1;
		try {
			WifiManager wm = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

			if (wm == null) {
				return -1;
			}

			String SSID;
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
				SSID = WIRLESSSGXSSID;
			}else{
				SSID = WIRLESSSGXSSID_;
			}

			// Stale entries are cleared before adding, so the new entry is not saved alongside an
			// older duplicate; if they cannot be cleared, nothing is added.
			boolean sgxRemoved = removeWirelessSGX(mContext);
			if (!sgxRemoved) return -9;

			// add a new network
			WifiConfiguration config;
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
				config = setupPeap18(mContext, SSID, addUsername, addPassword);
			} else {
				config = setupEapWifiConfig(SSID, EAP_PEAP, addUsername, addPassword);
			}

			// addNetwork returns a negative id when the platform rejects the configuration, so res
			// stays -1 in that case.
			int added = wm.addNetwork(config);

			if (added >= 0) {
				removeWirelessSG(mContext);

				// res is set to 0 before the reconnect calls, so an exception thrown by any of
				// them is caught and the method still returns 0.
				config.networkId = added;
				res = 0;
				wm.disconnect();
                wm.saveConfiguration();
                // Wi-Fi is switched off and on after saving, then enableNetwork with true disables
                // the other saved networks so the device joins this one.
                wm.setWifiEnabled(false);
                wm.setWifiEnabled(true);
				wm.enableNetwork(config.networkId, true);
				wm.reconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Deletes every saved configuration whose SSID equals Wireless@SG, quoted or not, then saves
	 * the list. Nothing is returned and failures are not checked.
	 */
	public static void removeWirelessSG(final Context mContext){
		WifiManager wm = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

		List<WifiConfiguration> configList = wm.getConfiguredNetworks();
		// The list is null while Wi-Fi is off: there is then nothing listed to remove.
		if (configList == null) return;
		for(WifiConfiguration wConf : configList) {
			if(wConf.SSID.equals(WIRELESSSG) || wConf.SSID.equals(WIRELESSSG_)){
				wm.removeNetwork(wConf.networkId);
			}
		}

		wm.saveConfiguration();
	}

	/**
	 * Returns true when there was nothing to remove or when removal changed the saved list; false
	 * means the removals had no visible effect.
	 */
	public static boolean removeWirelessSGX(final Context mContext){
		WifiManager wm = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

		int preMatch = 0;
		List<WifiConfiguration> configList = wm.getConfiguredNetworks();
		// The list is null while Wi-Fi is off: there is then nothing listed to remove.
		if (configList == null) return true;
		int size = configList.size();
		for(WifiConfiguration wConf : configList) {
			if(wConf.SSID.equals(WIRLESSSGXSSID) || wConf.SSID.equals(WIRLESSSGXSSID_)){
				wm.removeNetwork(wConf.networkId);
				++preMatch;
			}
		}
		wm.saveConfiguration();

		// The list is read again after saving, so the counts compare the platform's state before
		// and after removal.
		int sizePost = wm.getConfiguredNetworks().size();
		int postMatch = 0;
		for(WifiConfiguration wConf : wm.getConfiguredNetworks()) {
			if(wConf.SSID.equals(WIRLESSSGXSSID) || wConf.SSID.equals(WIRLESSSGXSSID_)){
				postMatch++;
			}
		}

		// Example: 6 saved networks with 2 matches, and after removal still 6 networks with 2
		// matches, gives false; if the size drops to 4, or there were 0 matches to begin with, the
		// result is true.
		if (preMatch > 0 && size == sizePost && preMatch == postMatch) return false;
		return true;
	}

	public static int setupEapSim(final Context mContext){
		int res = -1;
		try {
			WifiManager wm = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

			if (wm == null) {
				return -1;
			}

			WifiConfiguration config;

			// Unlike addWifiNetwork, the SIM configuration is built before the stale Wireless@SGx
			// entries are removed; it carries no username or password.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
				config = setupEapSim18(mContext);
			} else {
				String SSID;
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
					SSID = WIRLESSSGXSSID;
				}else{
					SSID = WIRLESSSGXSSID_;
				}
				config = WiFiSetupUtil.setupEapWifiConfig(SSID, EAP_SIM, null, null);
			}

			boolean sgxRemoved = removeWirelessSGX(mContext);
			if (!sgxRemoved) return -9;

			int added = wm.addNetwork(config);

			if (added >= 0) {
				// remove wirelessSG after adding
				removeWirelessSG(mContext);
				config.networkId = added;
				res = 0;
				// A successful addNetwork is not taken as enough here; the saved list must also
				// show a Wireless@SGx entry using SIM.
				boolean simNetworkFound = false;
				WifiManager wifiManager = (WifiManager)mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

				List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
				for( WifiConfiguration wConf : list ) {
					// The match is on the text of each configuration's toString, so it depends on
					// that text including both the SSID and the EAP method name.
					if ((wConf.toString().contains(WIRLESSSGXSSID) || wConf.toString().contains(WIRLESSSGXSSID_)) && wConf.toString().contains(EAP_SIM)) {
						simNetworkFound = true;
					}
				}
				// On -2 the added entry stays saved, but Wi-Fi is not restarted or pointed at it.
				if (!simNetworkFound) {
					res = -2;
				}else {
					wm.disconnect();
					wm.saveConfiguration();
					wm.setWifiEnabled(false);
					wm.setWifiEnabled(true);
					wm.enableNetwork(config.networkId, true);
					wm.reconnect();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Builds a WPA/RSN EAP configuration for releases without WifiEnterpriseConfig and marks the
	 * SSID hidden. Enterprise values go into WifiConfiguration's public fields through the nested
	 * EnterpriseField type's setValue method. If that type is absent, only key management, ciphers
	 * and protocols are set. Any reflection failure is printed, and the partly filled config is
	 * still returned.
	 */
	public static WifiConfiguration setupEapWifiConfig(String mSSID,
													   String mEAP_METHOD, String mUsername, String mPassword) {
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = mSSID;
		config.status = WifiConfiguration.Status.ENABLED;
		config.hiddenSSID = true;

		config.allowedKeyManagement.clear();
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);

		config.allowedGroupCiphers.clear();
		config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
		config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
		config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
		config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);

		config.allowedPairwiseCiphers.clear();
		config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
		config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);

		config.allowedProtocols.clear();
		config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
		config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);

		try {
			Class<?>[] wcClasses = WifiConfiguration.class.getClasses();
			Class<?> wcEnterpriseField = null;

			boolean noEnterpriseFieldType = false;
			String name;
			for (Class<?> wcClass : wcClasses) {
				name = wcClass.getName();
				if (name
						.equals("android.net.wifi.WifiConfiguration$EnterpriseField")) {
					wcEnterpriseField = wcClass;
					break;
				}
			}
			// With this flag set, every setValue call below is skipped, so eap, identity and
			// password stay unset.
			if(wcEnterpriseField == null) noEnterpriseFieldType = true;

			Field wcefAnonymousId = null;
			Field wcefCaCert = null;
			Field wcefClientCert = null;
			Field wcefEap = null;
			Field wcefIdentity = null;
			Field wcefPassword = null;
			Field wcefPhase2 = null;
			Field wcefPrivateKey = null;

			Field[] wcefFields = WifiConfiguration.class.getFields();

			for (Field wcefField : wcefFields) {

				name = wcefField.getName();

				if (name.equals("anonymous_identity")) {
					wcefAnonymousId = wcefField;
				} else if (name.equals("ca_cert")) {
					wcefCaCert = wcefField;
				} else if (name.equals("client_cert")) {
					wcefClientCert = wcefField;
				} else if (name.equals("eap")) {
					wcefEap = wcefField;
				} else if (name.equals("identity")) {
					wcefIdentity = wcefField;
				} else if (name.equals("password")) {
					wcefPassword = wcefField;
				} else if (name.equals("phase2")) {
					wcefPhase2 = wcefField;
				} else if (name.equals("private_key")) {
					wcefPrivateKey = wcefField;
				}
			}

			// setValue is looked up once and then applied to each field value read from this
			// config.
			Method wcefSetValue = null;
			if (!noEnterpriseFieldType) {
				for (Method m : wcEnterpriseField.getMethods()) {
					if (m.getName().trim().equals("setValue")) {
						wcefSetValue = m;
						break;
					}
				}
			}

			if (!noEnterpriseFieldType)
				wcefSetValue.invoke(wcefEap.get(config), mEAP_METHOD);

			if (!noEnterpriseFieldType) {
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1){
					wcefSetValue.invoke(wcefPhase2.get(config), ENTERPRISE_PHASE2);
				}else {
					wcefSetValue.invoke(wcefPhase2.get(config), ENTERPRISE_PHASE2_NEW);
				}
			}

			if (!noEnterpriseFieldType)
				wcefSetValue.invoke(wcefAnonymousId.get(config),
						ENTERPRISE_ANON_IDENT);

			if (!noEnterpriseFieldType)
				wcefSetValue.invoke(wcefCaCert.get(config), ENTERPRISE_CA_CERT);

			if (!noEnterpriseFieldType) {
				// Only the private-key step has its own catch for NullPointerException, so the
				// client-cert step that follows still runs when that call throws one.
				try {
					wcefSetValue.invoke(wcefPrivateKey.get(config),
							ENTERPRISE_PRIV_KEY);
				} catch (NullPointerException npe) {
					npe.printStackTrace();
				}
			}

			// Identity and password are written only when given; the SIM path passes null for
			// both.
			if (mUsername != null) {
				if (!noEnterpriseFieldType)
					wcefSetValue.invoke(wcefIdentity.get(config), mUsername);
			}

			if (mPassword != null) {
				if (!noEnterpriseFieldType)
					wcefSetValue.invoke(wcefPassword.get(config), mPassword);
			}

			if (!noEnterpriseFieldType) {
				wcefSetValue.invoke(wcefClientCert.get(config),
						ENTERPRISE_CLIENT_CERT);
			}

			// adhocSSID and frequency are set when WifiConfiguration exposes them; if either is
			// missing, the exception is printed and the config is returned without them.
			try {
				Field wcAdhoc = WifiConfiguration.class
						.getField("adhocSSID");
				Field wcAdhocFreq = WifiConfiguration.class
						.getField("frequency");

				wcAdhoc.setBoolean(config, false);

				int freq = 2462;
				wcAdhocFreq.setInt(config, freq);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return config;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	@SuppressLint("NewApi")
    public static WifiConfiguration setupEapSim18(Context mContext) {

		String SSID;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			SSID = WIRLESSSGXSSID;
		}else{
			SSID = WIRLESSSGXSSID_;
		}
		WifiEnterpriseConfig eapConfig = new WifiEnterpriseConfig();
		eapConfig.setEapMethod(WifiEnterpriseConfig.Eap.SIM);

		WifiConfiguration config = new WifiConfiguration();
		config.SSID = SSID;
		config.status = WifiConfiguration.Status.ENABLED;

		config.allowedKeyManagement.clear();
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);

		config.enterpriseConfig = eapConfig;
		return config;
	}


	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	@SuppressLint("NewApi")
    public static WifiConfiguration setupPeap18(Context mContext, String SSID,
												String mUsername, String password) {
		WifiEnterpriseConfig eapConfig = new WifiEnterpriseConfig();
		eapConfig.setEapMethod(WifiEnterpriseConfig.Eap.PEAP);

		eapConfig.setPhase2Method(WifiEnterpriseConfig.Phase2.MSCHAPV2);
		eapConfig.setIdentity(mUsername);
		eapConfig.setPassword(password);

		WifiConfiguration config = new WifiConfiguration();
		config.SSID = SSID;
		config.status = WifiConfiguration.Status.ENABLED;

		config.allowedKeyManagement.clear();
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);

		config.enterpriseConfig = eapConfig;

		return config;
	}

}
