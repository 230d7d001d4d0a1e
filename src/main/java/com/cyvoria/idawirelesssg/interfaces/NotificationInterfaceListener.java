package com.cyvoria.idawirelesssg.interfaces;

import com.cyvoria.idawirelesssg.objects.Notification;

/**
 * Callback invoked when loading a notification has finished.
 *
 */
public interface NotificationInterfaceListener {
	/**
	 * The two booleans are passed through for the listener to act on.
	 */
	public void onFinishedLoadingNotification( boolean showOwnPopup, Notification notif, boolean isResumeMode );
}
