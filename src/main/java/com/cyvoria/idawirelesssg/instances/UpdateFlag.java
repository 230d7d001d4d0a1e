package com.cyvoria.idawirelesssg.instances;

import android.content.Context;

/**
 *	Singleton holding the flags that show whether data is being updated from the server.
 *
 *	This class is instantiated through the instance() method.
 */
public class UpdateFlag {


	/**
	 * The singleton instance of this class
	 *
     */
	public static UpdateFlag instance;

	/**
	 * Set while data is being updated from server
	 *
     */
	public static boolean update;

	/**
	 * Set while hotspot data is being updated from server
	 *
     */
	public static boolean hotSpotUpdate;

	/**
	 * Access to only one instance of this class. 
	 * 
	 * @return the singleton instance of this class
	 */
	public static final UpdateFlag instance (Context context) {
		// The instance is created lazily on first access.
		if (instance == null)
			init(context);		
		return instance;
	}

	/**
	 * Initialise the instance of this class.
	 * 
	 * @param context
	 */
	public static void init(Context context) {
		// Calling init again replaces the instance and clears both flags.
		instance = new UpdateFlag();
		update = false;
		hotSpotUpdate = false;
	}

	/**
	 * Store variable boolean as update status
	 *
     * @param flag
     */
	public void setFlag(boolean flag) {
		// update is static, so this is shared by every holder of any instance.
		update = flag;
	}

	/**
	 * Store variable boolean as hotspot update status
	 *
     * @param flag
     */
	public void setHotSpotFlag(boolean flag) {
		hotSpotUpdate = flag;
	}

}
