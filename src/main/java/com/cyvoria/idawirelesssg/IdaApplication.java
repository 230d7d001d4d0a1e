/*
 * Runs once when the app process is created: it starts the Dexter permission helper, then calls
 * the Build start hook.
 */
package com.cyvoria.idawirelesssg;

import android.app.Application;

import com.karumi.dexter.Dexter;

public class IdaApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Dexter.initialize(this);
        com.cyvoria.idawirelesssg.Build.init(this);
    }
}
