package com.daltaria.controller.manager;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context so that classes without a context of their own (for example
 * ValidationManager and DeviceManager) can reach resources and system services.
 */
public class CachingManager {

    private static Context appContext;

    /**
     * Called by ApplicationManager from Application.attachBaseContext, where
     * getApplicationContext() may still be null, so an Application is kept as it is.
     */
    public static void saveAppContext(Context context) {
        if (context == null || context instanceof Application) {
            appContext = context;
        } else {
            Context applicationContext = context.getApplicationContext();
            appContext = applicationContext != null ? applicationContext : context;
        }
    }

    /**
     * Returns null until saveAppContext has run.
     */
    public static Context getAppContext() {
        return appContext;
    }
}
