/*
 * Used by addListToDb with a dialog; reports success plus total and advanced progress counts.
 */
package com.cyvoria.idawirelesssg.interfaces;

public interface WriteDbPercentInterface {
	
	public void finishWriting( boolean status, int maxProgress, int currentProgress );
	
}
