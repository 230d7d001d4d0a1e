/*
 * Callback through which a new Location fix is passed to a listener.
 */
package com.cyvoria.idawirelesssg.interfaces;

import android.location.Location;

public interface LocationUpdateInterface {

	public void locationUpdated( Location location );

}
