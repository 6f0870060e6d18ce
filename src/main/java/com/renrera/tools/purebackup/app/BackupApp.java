/*
 * Application subclass that only runs the default startup.
 */
package com.renrera.tools.purebackup.app;

import android.app.Application;

public class BackupApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
