/*
 * Callback without arguments, signalling that an initialisation step has finished.
 */
package com.cyvoria.idawirelesssg.interfaces;

public interface NearbyListInterface {
	
	public void finishInit();
	
}
