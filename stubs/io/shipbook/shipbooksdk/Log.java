// Stand-in for io.shipbook.shipbooksdk.Log (ShipBook remote-logging SDK, not served):
// each call forwards to android.util.Log with the same tag and message.
package io.shipbook.shipbooksdk;

public final class Log {

    private Log() {
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
