// Stand-in for io.shipbook.shipbooksdk.ShipBook (ShipBook remote-logging SDK, not served).
// start() only records that logging was started; log lines go to android.util.Log through Log.
package io.shipbook.shipbooksdk;

import android.app.Application;

public final class ShipBook {

    private static final String TAG = "ShipBook";

    private ShipBook() {
    }

    /**
     * Starts the logging session for this application. The stand-in has no remote service, so it
     * only notes the start in the local log.
     */
    public static void start(Application application, String appId, String appKey) {
        android.util.Log.i(TAG, "start: " + application.getPackageName());
    }
}
