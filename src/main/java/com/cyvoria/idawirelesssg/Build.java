/*
 * Gives an application start hook with an empty body and a network interceptor getter that returns
 * null.
 */
package com.cyvoria.idawirelesssg;

import android.app.Application;

import okhttp3.Interceptor;

public class Build {
    public static void init(Application application) { }
    public static Interceptor getNetworkInterceptor() { return null; }
}
