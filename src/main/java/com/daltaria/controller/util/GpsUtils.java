/*
 * Tells callers whether GPS location is on and, when asked, gets the user to turn it on. turnGPSOn
 * answers at once if it can. Otherwise it shows a dialog whose OK button starts a wait: a
 * provider-change receiver and activity lifecycle callbacks are kept in two fields until GPS comes
 * on or the activity is destroyed. stopWaiting clears both fields, so the listener hears at most
 * one result from each wait.
 */
package com.daltaria.controller.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.daltaria.R;

/**
 * Checks the device's location (GPS) setting, which Bluetooth discovery needs, and asks the user
 * to turn it on.
 */
public class GpsUtils {

    /**
     * Any context works for checkGpsState, but the waiting code casts it to Activity.
     */
    private final Context context;
    /**
     * Non-null only while a wait is running; stopWaiting puts it back to null.
     */
    private BroadcastReceiver providerChangedReceiver;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    public GpsUtils(Context context) {
        this.context = context;
    }

    /**
     * True when the GPS location provider is on.
     */
    public static boolean checkGpsState(Context context) {
        // A null context counts as GPS off.
        if (context == null) {
            return false;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Reports the GPS state to the listener. With GPS on, it reports true at once. With GPS off
     * and askUser true (and an activity on screen), it asks the user to turn location on: OK opens
     * the location settings and reports true once location has been switched on; Cancel reports
     * false. Otherwise it reports false at once.
     */
    public void turnGPSOn(boolean askUser, final onGpsListener listener) {
        if (checkGpsState(context)) {
            notifyListener(listener, true);
            return;
        }
        // The dialog needs a live activity window, so a non-activity or finishing context gets
        // false without asking.
        if (!askUser || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
            notifyListener(listener, false);
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(R.string.str_turn_on_location)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The receiver is registered before the settings screen opens, so a switch
                        // made there is not missed.
                        waitForGpsOn(listener);
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        notifyListener(listener, false);
                    }
                })
                .show();
    }

    /**
     * Listens for location provider changes until GPS is on, then reports true once.
     */
    private void waitForGpsOn(final onGpsListener listener) {
        // Registering and unregistering both go through this one application context.
        final Context appContext = context.getApplicationContext();
        // Ends any earlier wait first, so a second OK tap does not leave two receivers that would
        // each report true.
        stopWaiting(appContext);
        providerChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                // The broadcast comes for any provider change, such as the network provider, so
                // only GPS actually being on ends the wait.
                if (checkGpsState(appContext)) {
                    // Unregistering before notifying keeps later broadcasts from reporting true a
                    // second time.
                    stopWaiting(appContext);
                    notifyListener(listener, true);
                }
            }
        };
        IntentFilter filter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
        // From Tiramisu on, the receiver is registered as not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            appContext.registerReceiver(providerChangedReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(providerChangedReceiver, filter);
        }
        // turnGPSOn only gets here after checking that the context is an Activity.
        final Activity activity = (Activity) context;
        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) { }

            @Override
            public void onActivityStarted(Activity a) { }

            @Override
            public void onActivityResumed(Activity a) { }

            @Override
            public void onActivityPaused(Activity a) { }

            @Override
            public void onActivityStopped(Activity a) { }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) { }

            @Override
            public void onActivityDestroyed(Activity a) {
                // Only the activity that started the wait ends it; the listener is then never
                // called.
                if (a == activity) {
                    stopWaiting(appContext);
                }
            }
        };
        activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    private void stopWaiting(Context appContext) {
        if (providerChangedReceiver != null) {
            // Unregistering a receiver that is no longer registered throws
            // IllegalArgumentException, which is ignored here.
            try {
                appContext.unregisterReceiver(providerChangedReceiver);
            } catch (IllegalArgumentException e) {
                // Already unregistered.
            }
            providerChangedReceiver = null;
        }
        if (lifecycleCallbacks != null) {
            ((Activity) context).getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            lifecycleCallbacks = null;
        }
    }

    /**
     * A null listener is allowed, and the result is then dropped.
     */
    private static void notifyListener(onGpsListener listener, boolean isGPSEnable) {
        if (listener != null) {
            listener.gpsStatus(isGPSEnable);
        }
    }

    public interface onGpsListener {
        void gpsStatus(boolean isGPSEnable);
    }
}
