/*
 * Sets up process-wide state for the app: attachBaseContext calls
 * ApplicationManager.prepareApplication before onCreate runs, then onCreate publishes the
 * application context and the singleton instance through static fields, initializes Fresco and
 * starts Copilot with a Firebase analytics provider.
 */
package com.daltaria.view.application;

import android.app.Application;
import android.content.Context;

import com.cyvotia.analytics.EventLogProvider;
import com.cyvotia.core.Copilot;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.daltaria.controller.customevents.FirebaseAnalyticsEventLogProvider;
import com.daltaria.controller.helper.ConnectivityReceiver;
import com.daltaria.controller.manager.ApplicationManager;

import java.util.ArrayList;
import java.util.List;

public class DaltaRiaApplication extends Application {
    private static DaltaRiaApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stays null until onCreate runs; volatile makes the stored context visible to other
        // threads.
        applicationContext = getApplicationContext();
        Fresco.initialize(this); // Initialize fresco library.
        integrateAppsee();

        // getInstance returns null before this assignment.
        mInstance = this;

        List<EventLogProvider> eventLogProviders = new ArrayList<>();
        eventLogProviders.add(new FirebaseAnalyticsEventLogProvider(this));
        // Copilot.setup must run before Copilot.getInstance on the next line.
        Copilot.setup(this, eventLogProviders);
        Copilot.getInstance().InAppMessages.enable();
    }

    public static volatile Context applicationContext = null;

    private void integrateAppsee() {
    }

    public static synchronized DaltaRiaApplication getInstance() {
        return mInstance;
    }

    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        // The receiver holds one listener in a static field, so each call replaces the previous
        // one.
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        ApplicationManager.prepareApplication(this);
    }
}
