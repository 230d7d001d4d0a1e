/*
 * Turns a failed network call into a visible error dialog, choosing the message by the throwable's
 * type.
 */
package com.cyvoria.idawirelesssg.network;

import android.app.Dialog;
import android.content.Context;

import com.cyvoria.idawirelesssg.R;
import com.cyvoria.idawirelesssg.utils.DialogUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;

public class ErrorBundle {

    public static void adapt(Context context, Throwable throwable) {
        // The stack trace goes to standard error before any dialog is built.
        throwable.printStackTrace();
        Dialog dialog = null;
        // SocketTimeoutException extends IOException, so this test must come before the
        // IOException branch, or timeouts would get the general I/O message.
        if(throwable instanceof SocketTimeoutException)
            dialog = DialogUtils.getErrorDialog(context, context.getString(R.string.error_connect_timeout), context.getString(R.string.error_title));
        else if(throwable instanceof IOException)
            dialog = DialogUtils.getErrorDialog(context, context.getString(R.string.error_connect_io), context.getString(R.string.error_title));
        else
            dialog = DialogUtils.getErrorDialog(context, throwable.getLocalizedMessage(), context.getString(R.string.error_title));
        dialog.show();

    }
}
