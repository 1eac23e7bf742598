package com.daltaria.controller.util;

public class AppUrl {

    /**
     * Not final, so other code may reassign these at runtime.
     */
    public static String BASE_URL = "https://printer-api.example/api-new/app/";
    public static String BUY_PAPER_URL = "https://www.amazon.com/dp/B07G1P6ZJK";
    public static String BUY_APP_URL1 = "https://www.amazon.com/dp/B08YRZ4H2Z?ref=myi_title_dp&th=1";
    public static String urlsettings = "http://203.0.113.10/";

    // ------ NEW APIS ----------- //
    public static String NEW_LOGIN_URL = "login/";
    public static String NEW_SIGN_UP_URL = "register/";
    public static String NEW_FORGET_PWD = "forget_password";
    /**
     * The firmware manifest, a path under BASE_URL like the ones above; the protocol version
     * follows it.
     */
    public static final String new_mint_printer_api = "get_firmware/";
}
