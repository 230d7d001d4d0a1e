/*
 * Callback that receives a progress value as a single int.
 */
package com.cyvoria.idawirelesssg.interfaces;

public interface  PDialogInterface {
	public void updateProgress(int progress);
}
