// Stand-in for ly.kite.socialmedia.instagramphotopicker.InstagramPhotoPicker (Kite social-media
// photo pickers, not served): the store of the linked accounts (Facebook, Instagram, Google,
// Dropbox) in the app's shared preferences. A getter returns null while its account is not
// linked; a logout removes that account's values.
package ly.kite.socialmedia.instagramphotopicker;

import android.content.Context;
import android.content.SharedPreferences;

public final class InstagramPhotoPicker {

    private static final String PREFERENCES_NAME = "social_media_accounts";

    private static final String KEY_INSTAGRAM_ACCESS_TOKEN = "instagram_access_token";
    private static final String KEY_FB_ACCESS_TOKEN = "fb_access_token";
    private static final String KEY_FB_USER_NAME = "fb_user_name";
    private static final String KEY_FB_EMAIL = "fb_email";
    private static final String KEY_GOOGLE_TOKEN_ID = "google_token_id";
    private static final String KEY_GOOGLE_USER_ID = "google_user_id";
    private static final String KEY_GOOGLE_USER_NAME = "google_user_name";
    private static final String KEY_DROPBOX_ACCESS_TOKEN = "dropbox_access_token";

    private InstagramPhotoPicker() {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private static void remove(Context context, String... keys) {
        SharedPreferences.Editor editor = preferences(context).edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }

    private static void put(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    /** Instagram access token, or null when no Instagram account is linked. */
    public static String getAccessToken(Context context) {
        return preferences(context).getString(KEY_INSTAGRAM_ACCESS_TOKEN, null);
    }

    /**
     * Links a signed-in Facebook account (used by the Facebook picker stand-in).
     */
    public static void saveFbAccountToPreferences(Context context, String userName, String email, String accessToken) {
        preferences(context).edit()
                .putString(KEY_FB_USER_NAME, userName)
                .putString(KEY_FB_EMAIL, email)
                .putString(KEY_FB_ACCESS_TOKEN, accessToken)
                .apply();
    }

    /** Facebook access token, or null when no Facebook account is linked. */
    public static String getFbAccessToken(Context context) {
        return preferences(context).getString(KEY_FB_ACCESS_TOKEN, null);
    }

    public static String getFbUserName(Context context) {
        return preferences(context).getString(KEY_FB_USER_NAME, null);
    }

    public static String getFBEmail(Context context) {
        return preferences(context).getString(KEY_FB_EMAIL, null);
    }

    public static void saveGoogleTokenIDToPreferences(Context context, String tokenId) {
        put(context, KEY_GOOGLE_TOKEN_ID, tokenId);
    }

    /** Google token, or null when no Google account is linked. */
    public static String getGoogleTokenID(Context context) {
        return preferences(context).getString(KEY_GOOGLE_TOKEN_ID, null);
    }

    public static void saveGoogleUserIdToPreferences(Context context, String userId) {
        put(context, KEY_GOOGLE_USER_ID, userId);
    }

    public static void saveGoogleUserNameToPreferences(Context context, String userName) {
        put(context, KEY_GOOGLE_USER_NAME, userName);
    }

    public static void logoutInsta(Context context) {
        remove(context, KEY_INSTAGRAM_ACCESS_TOKEN);
    }

    public static void logoutFb(Context context) {
        remove(context, KEY_FB_ACCESS_TOKEN, KEY_FB_USER_NAME, KEY_FB_EMAIL);
    }

    public static void logoutGoogle(Context context) {
        remove(context, KEY_GOOGLE_TOKEN_ID, KEY_GOOGLE_USER_ID, KEY_GOOGLE_USER_NAME);
    }

    public static void logoutDropbox(Context context) {
        remove(context, KEY_DROPBOX_ACCESS_TOKEN);
    }
}
