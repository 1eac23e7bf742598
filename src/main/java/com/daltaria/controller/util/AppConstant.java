package com.daltaria.controller.util;

/**
 * App wide constants (keys and values) and a few flags shared between screens and services.
 */
public class AppConstant {

    /**
     * Credentials of the logging service started in SplashActivity. Not part of the source: left
     * empty here.
     */
    public static final String APP_ID = "";
    public static final String APP_KEY = "";

    /**
     * Intent extra key, and its value, telling SignUpOptionsActivity that the splash screen found a
     * network.
     */
    public static final String SIGNUP_CHECK_INTERNET = "SIGNUP_CHECK_INTERNET";
    public static final String INTERNET_CONNECTED = "INTERNET_CONNECTED";
    /** The value when the splash screen found no network: the sign-up options offer "continue". */
    public static final String INTERNET_NOT_CONNECTED = "INTERNET_NOT_CONNECTED";

    /**
     * Sign-in response status whose message is shown to the user as it is.
     */
    public static final String SIGN_STATUS = "error";

    /**
     * Preference key.
     */
    public static final String IS_CONTINUE_CLICK = "IS_CONTINUE_CLICK";

    /**
     * Set by the auto-connect scan when GPS is on, and when it has checked the GPS state; both are
     * cleared when BaseActivity is destroyed.
     */
    public static boolean IS_GPS_POPUP_HANDLE = false;
    public static boolean IS_GPS_CHECKED = false;

    /**
     * Number of print jobs sent from MultiPrintActivity in this process.
     */
    public static int printCount = 0;
}
