/*
 * Turns a server response object into app model objects: hotspot lists, FAQ lists and green,
 * yellow and red network speed settings, each with an integer version read from the same section.
 * Every method is static and keeps no state, reading one top-level section ("hotspot", "faq" or
 * "network_settings") that holds a "data" payload beside a "version". Missing fields fall back to
 * org.json defaults instead of throwing: an empty string, 0 or NaN.
 */
package com.cyvoria.idawirelesssg.jsonparsers;

import com.cyvoria.idawirelesssg.objects.Faq;
import com.cyvoria.idawirelesssg.objects.Hotspot;
import com.cyvoria.idawirelesssg.objects.NetworkSettings;
import com.cyvoria.idawirelesssg.objects.NetworkSpeedSettings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class is used to parse the all the Get Data from Database Json.
 *
 * <br>
 * We will parse the JSONObject.
 */
public class RequestDataJsonParser {

	/**
	 * Parse Json to get the hotspot list.
	 *
     * @param jObject
     * @return List<Hotspot>
     */
	public static List<Hotspot> parseHotspot( JSONObject jObject ) {
		List<Hotspot> hotspotList = new ArrayList<Hotspot>();

		JSONObject hotspotObject = jObject.optJSONObject( "hotspot" );
		JSONArray data_array = hotspotObject.optJSONArray( "data" );

		// A missing or empty "data" array leaves the list empty, so callers get an empty list and
		// never null.
		if( null != data_array && data_array.length() > 0 ) {
			int len = data_array.length();
			for( int i = 0 ; i < len; i++ ) {
				JSONObject data = data_array.optJSONObject( i );
				// Location name, street address and description pass "" explicitly, while the
				// other strings use optString's own default, also "" for a missing key; absent
				// ints become 0 and absent coordinates or rating become NaN.
				hotspotList.add( new Hotspot( data.optInt( "hotspot_id" ),
											   data.optString( "location_type" ),
											   data.optString( "location_name", "" ),
											   data.optString( "street_address", "" ),
											   data.optString( "description", "" ),
											   data.optString( "postal_code" ),
											   data.optInt( "ap" ),
											   data.optString( "operator" ),
											   data.optDouble( "latitude" ),
											   data.optDouble( "longitude" ),
											   data.optString( "mac_address" ),
                                               data.optDouble( "average_rating" ),
											   data.optString( "bssid_5" ) ) );
			}
		}
		
		return hotspotList;		
	}
	
	/**
	 * Reads the version stored beside the hotspot data; a missing "version" yields 0.
	 */
	public static int parseHotspotVersion( JSONObject jObject ) {
		return jObject.optJSONObject( "hotspot" ).optInt( "version" );
	}
	
	/**
	 * Parse Json to get the FAQ list.
	 *
     * @param jObject
     * @return List<Faq>
     */
	public static List<Faq> parseFaq( JSONObject jObject ) {
		List<Faq> FaqList = new ArrayList<Faq>();

		JSONObject faqObject = jObject.optJSONObject( "faq" );
		JSONArray data_array = faqObject.optJSONArray( "data" );

		if( null != data_array && data_array.length() > 0 ) {
			int len = data_array.length();
			for( int i = 0 ; i < len; i++ ) {
				JSONObject data = data_array.optJSONObject( i );
				// Array entries that are not JSON objects are skipped instead of producing an Faq.
				if( data != null ) {
					FaqList.add( new Faq( data.optInt( "id" ),
										   data.optString( "category" ),
										   data.optInt( "index" ),
										   data.optString( "question" ),
										   data.optString( "answer" ) ) );
				}
			}
		}
		
		return FaqList;		
	}
	
	/**
	 * Returns 0 when the faq section has no "version".
	 */
	public static int parseFaqVersion( JSONObject jObject ) {
		return jObject.optJSONObject( "faq" ).optInt( "version" );
	}
	
	/**
	 * Parse Json to get the Network Settings.
	 *
     * @param jObject
     * @return NetworkSpeedSettings
     */
	public static NetworkSpeedSettings parseNetworkSettings( JSONObject jObject ) {
		NetworkSpeedSettings ns = new NetworkSpeedSettings();

		JSONObject nsObject = jObject.optJSONObject( "network_settings" );
		JSONObject dataObject = nsObject.optJSONObject( "data" );

		// With no "data" object, or an empty one, none of the three speed setters is called.
		if( dataObject != null && dataObject.length() > 0 ) {
			JSONObject data = dataObject.optJSONObject( "green" );
			ns.setGreenSpeed( parseSettings( data ) );

			data = dataObject.optJSONObject( "yellow" );
			ns.setYellowSpeed( parseSettings( data ) );

			data = dataObject.optJSONObject( "red" );
			ns.setRedSpeed( parseSettings( data ) );
		}
		
		return ns;
	}
	

	/**
	 * A missing "version" yields 0, as in the other version readers.
	 */
	public static int parseNetworkSettingsVersion(JSONObject jObject) {
		return jObject.optJSONObject( "network_settings" ).optInt( "version" );
	}
	
	/**
	 * to parse one speed type's settings to the related memory object
	 * @param data
	 */
	private static NetworkSettings parseSettings(JSONObject data) {
		// The JSON keys carry an "activity_" prefix that the table columns drop; a missing speed
		// bound becomes NaN and a missing activity value becomes 0.
		return new NetworkSettings(data.optDouble("speed_range_upper"),
								   data.optDouble("speed_range_lower"),
								   data.optInt("activity_video_conference"),
								   data.optInt("activity_voip"),
								   data.optInt("activity_social_media"),
								   data.optInt("activity_web"),
								   data.optInt("activity_mail"));
	}
	
}
