/*
 * Returns a color resource value, using ContextCompat.getColor on API 23 and above and the
 * deprecated Resources.getColor on older versions.
 */
package com.cyvoria.idawirelesssg.utils;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;

public class Compat {

    @SuppressWarnings("deprecation")
    public static final int getColor(Context context, int id) {
        final int version = Build.VERSION.SDK_INT;
        if(version >= Build.VERSION_CODES.M) {
            return ContextCompat.getColor(context, id);
        }
        else {
            return context.getResources().getColor(id);
        }
    }

}
