/*
 * Called by NetworkSettingsDB.addListToDb without a dialog, reporting whether the table was
 * rewritten.
 */
package com.cyvoria.idawirelesssg.interfaces;

public interface WriteDbInterface {
	public void finishWriting( boolean success );
}
