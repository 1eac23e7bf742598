// Stand-in for the Cyvotia cloud SDK (com.cyvotia), which no registry serves: the SDK's cloud
// ("server") side, kept on this device in a private SharedPreferences file.
package com.cyvotia.core.server;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;

import com.cyvotia.authentication.model.enums.ApproveTermsOfUseError;
import com.cyvotia.authentication.model.enums.ElevateAnonymousUserError;
import com.cyvotia.authentication.model.enums.FetchPasswordRulesPolicyError;
import com.cyvotia.authentication.model.enums.LoginError;
import com.cyvotia.authentication.model.enums.LogoutError;
import com.cyvotia.authentication.model.enums.ResetPasswordError;
import com.cyvotia.authentication.model.enums.SignupAnonymouslyError;
import com.cyvotia.authentication.model.enums.SignupError;
import com.cyvotia.authentication.model.validation.PasswordRule;
import com.cyvotia.authentication.model.validation.PasswordRuleId;
import com.cyvotia.core.network.Outcome;
import com.cyvotia.system.model.AppVersionStatus;
import com.cyvotia.system.model.AppVersionStatusModel;
import com.cyvotia.system.model.enums.CheckAppVersionStatusError;
import com.cyvotia.thing.model.CanAssociateModel;
import com.cyvotia.thing.model.ThingInfo;
import com.cyvotia.thing.model.ThingModel;
import com.cyvotia.thing.model.ThingReportedStatusModel;
import com.cyvotia.thing.model.ThingStatusModel;
import com.cyvotia.thing.model.enums.AssociateThingError;
import com.cyvotia.thing.model.enums.CanAssociateThingError;
import com.cyvotia.thing.model.enums.FetchThingsError;
import com.cyvotia.thing.model.enums.UpdateThingError;
import com.cyvotia.user.model.User;
import com.cyvotia.user.model.UserInfo;
import com.cyvotia.user.model.UserMeModel;
import com.cyvotia.user.model.enums.FetchMeError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * What the SDK's cloud would hold and decide, kept in the private SharedPreferences file
 * {@link #PREFS_NAME}: the accounts (anonymous or email/password, with a salted password hash),
 * the logged-in user, each user's things (printers) with their reported status, and the settings
 * the cloud hands out (password rules, minimum and recommended app version).
 *
 * <p>Settings can be changed by writing their keys into the file: {@link #KEY_PASSWORD_RULES}
 * (a JSON array of {@code {"ruleId": "<PasswordRuleId name>", "value": <int>}}),
 * {@link #KEY_MINIMUM_APP_VERSION} and {@link #KEY_RECOMMENDED_APP_VERSION} (dotted version
 * strings compared with the app's versionName).
 *
 * <p>{@link #KEY_ENDED_SESSIONS} (a JSON array of user ids) lists the users whose session the
 * cloud has ended (signed out or expired there): their silent login is refused until they log in
 * again.
 *
 * <p>The NPS in-app messages the cloud has for this app are the JSON array
 * {@link #KEY_NPS_MESSAGES}; each is {@code {"id", "ctaBackgroundColorHex", "backgroundColorHex",
 * "labelQuestionText", "labelNotLikely", "labelExtremelyLikely", "imageUrl" (optional),
 * "labelDone", "labelAskMeAnotherTime", "report": {name: value}}}, and gets {@code "done": true}
 * once the user has answered or dismissed it.
 *
 * <p>Every request first checks that the device reports a network connection, as the real SDK
 * needs one; without it the request fails with the ConnectivityError constant.
 */
public final class LocalCopilotServer {
    public static final String PREFS_NAME = "cyvotia_copilot_server";
    /** JSON object: user id to user record. */
    public static final String KEY_USERS = "users";
    /** JSON object: physical id to thing record. */
    public static final String KEY_THINGS = "things";
    public static final String KEY_CURRENT_USER_ID = "current_user_id";
    public static final String KEY_PASSWORD_RULES = "password_rules";
    public static final String KEY_MINIMUM_APP_VERSION = "minimum_app_version";
    public static final String KEY_RECOMMENDED_APP_VERSION = "recommended_app_version";
    /** JSON array of the user ids whose session the cloud has ended. */
    public static final String KEY_ENDED_SESSIONS = "ended_sessions";
    /** JSON array of NPS in-app messages (see the class comment). */
    public static final String KEY_NPS_MESSAGES = "inapp_nps_messages";

    public static final String DEFAULT_PASSWORD_RULES = "["
            + "{\"ruleId\":\"MinimumLength\",\"value\":8},"
            + "{\"ruleId\":\"Complexity_MinimumDigits\",\"value\":1},"
            + "{\"ruleId\":\"Complexity_MinimumUpperCase\",\"value\":1},"
            + "{\"ruleId\":\"Complexity_MinimumLowerCase\",\"value\":1}"
            + "]";
    public static final String DEFAULT_MINIMUM_APP_VERSION = "1.0";
    public static final String DEFAULT_RECOMMENDED_APP_VERSION = "1.0";

    // Fields of a user record.
    private static final String U_ID = "id";
    private static final String U_EMAIL = "email";
    private static final String U_FIRST_NAME = "firstName";
    private static final String U_LAST_NAME = "lastName";
    private static final String U_SALT = "passwordSalt";
    private static final String U_HASH = "passwordHash";
    private static final String U_GDPR_CONSENT_REQUIRED = "gdprConsentRequired";
    private static final String U_TERMS_VERSION = "termsOfUseVersion";
    private static final String U_RESET_REQUESTS = "passwordResetRequests";
    private static final String U_CREATED = "created";
    // Fields of a thing record.
    private static final String T_PHYSICAL_ID = "physicalId";
    private static final String T_OWNER = "ownerId";
    private static final String T_NAME = "name";
    private static final String T_FIRMWARE = "firmware";
    private static final String T_MODEL = "model";
    private static final String T_LAST_SEEN = "lastSeen";
    private static final String T_STATUSES = "statuses";
    private static final String S_DATE = "date";
    private static final String S_NAME = "name";
    private static final String S_VALUE = "value";

    private final Context context;
    private final SharedPreferences prefs;
    private final SecureRandom random = new SecureRandom();

    public LocalCopilotServer(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.prefs = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    // ---------------------------------------------------------------- authentication

    public synchronized Outcome<Void, SignupAnonymouslyError> signupAnonymously(boolean gdprConsentRequired) {
        if (!isConnected()) {
            return Outcome.failure(SignupAnonymouslyError.ConnectivityError);
        }
        try {
            JSONObject users = users();
            JSONObject user = newUser(gdprConsentRequired);
            users.put(user.getString(U_ID), user);
            saveUsers(users, user.getString(U_ID));
            return Outcome.success(null);
        } catch (JSONException e) {
            return Outcome.failure(SignupAnonymouslyError.GeneralError);
        }
    }

    public synchronized Outcome<Void, SignupError> signupWithEmailPassword(boolean gdprConsentRequired, String email,
                                                                          String password, String firstName, String lastName) {
        if (!isConnected()) {
            return Outcome.failure(SignupError.ConnectivityError);
        }
        if (isBlank(email) || isBlank(password)) {
            return Outcome.failure(SignupError.InvalidParameters);
        }
        if (!isValidEmail(email)) {
            return Outcome.failure(SignupError.InvalidEmail);
        }
        try {
            JSONObject users = users();
            if (findByEmail(users, email) != null) {
                return Outcome.failure(SignupError.UserAlreadyExists);
            }
            if (!keepsPasswordRules(password)) {
                return Outcome.failure(SignupError.PasswordPolicyViolation);
            }
            JSONObject user = newUser(gdprConsentRequired);
            setCredentials(user, email, password, firstName, lastName);
            users.put(user.getString(U_ID), user);
            saveUsers(users, user.getString(U_ID));
            return Outcome.success(null);
        } catch (JSONException e) {
            return Outcome.failure(SignupError.GeneralError);
        }
    }

    public synchronized Outcome<Void, LoginError> login(String email, String password) {
        if (!isConnected()) {
            return Outcome.failure(LoginError.ConnectivityError);
        }
        if (isBlank(email) || password == null || password.isEmpty()) {
            return Outcome.failure(LoginError.InvalidParameters);
        }
        try {
            JSONObject users = users();
            JSONObject user = findByEmail(users, email);
            if (user == null || !user.optString(U_HASH).equals(hash(user.optString(U_SALT), password))) {
                return Outcome.failure(LoginError.Unauthorized);
            }
            saveUsers(users, user.getString(U_ID));
            JSONArray ended = new JSONArray(prefs.getString(KEY_ENDED_SESSIONS, "[]"));
            ended.remove(indexOf(ended, user.getString(U_ID)));
            prefs.edit().putString(KEY_ENDED_SESSIONS, ended.toString()).commit();
            return Outcome.success(null);
        } catch (JSONException e) {
            return Outcome.failure(LoginError.GeneralError);
        }
    }

    /** Asks the cloud whether the session that the device holds is still good. */
    public synchronized Outcome<Void, LoginError> loginSilently() {
        if (!isConnected()) {
            return Outcome.failure(LoginError.ConnectivityError);
        }
        try {
            JSONObject user = currentUser(users());
            if (user == null || indexOf(new JSONArray(prefs.getString(KEY_ENDED_SESSIONS, "[]")), user.getString(U_ID)) >= 0) {
                return Outcome.failure(LoginError.Unauthorized);
            }
            return Outcome.success(null);
        } catch (JSONException e) {
            return Outcome.failure(LoginError.GeneralError);
        }
    }

    public synchronized Outcome<Void, LogoutError> logout() {
        if (!isConnected()) {
            return Outcome.failure(LogoutError.ConnectivityError);
        }
        if (!prefs.edit().remove(KEY_CURRENT_USER_ID).commit()) {
            return Outcome.failure(LogoutError.GeneralError);
        }
        return Outcome.success(null);
    }

    /** True while a logged-in user is stored (the session survives restarts until logout). */
    public synchronized boolean canLoginSilently() {
        try {
            return currentUser(users()) != null;
        } catch (JSONException e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- user

    public synchronized Outcome<UserMeModel, FetchMeError> fetchMe() {
        if (!isConnected()) {
            return Outcome.failure(FetchMeError.ConnectivityError);
        }
        try {
            JSONObject user = currentUser(users());
            if (user == null) {
                return Outcome.failure(FetchMeError.RequiresRelogin);
            }
            String email = user.has(U_EMAIL) ? user.getString(U_EMAIL) : null;
            UserInfo info = new UserInfo(user.optString(U_FIRST_NAME, null), user.optString(U_LAST_NAME, null));
            return Outcome.success(new UserMeModel(new User(user.getString(U_ID), email, info)));
        } catch (JSONException e) {
            return Outcome.failure(FetchMeError.GeneralError);
        }
    }

    public synchronized Outcome<Void, ApproveTermsOfUseError> approveTermsOfUse(String version) {
        if (!isConnected()) {
            return Outcome.failure(ApproveTermsOfUseError.ConnectivityError);
        }
        if (isBlank(version)) {
            return Outcome.failure(ApproveTermsOfUseError.InvalidParameters);
        }
        try {
            JSONObject users = users();
            JSONObject user = currentUser(users);
            if (user == null) {
                return Outcome.failure(ApproveTermsOfUseError.RequiresRelogin);
            }
            user.put(U_TERMS_VERSION, version);
            saveUsers(users, user.getString(U_ID));
            return Outcome.success(null);
        } catch (JSONException e) {
            return Outcome.failure(ApproveTermsOfUseError.GeneralError);
        }
    }

    public synchronized Outcome<Void, ElevateAnonymousUserError> elevateAnonymousUser(String email, String password,
                                                                                     String firstName, String lastName) {
        if (!isConnected()) {
            return Outcome.failure(ElevateAnonymousUserError.ConnectivityError);
        }
        if (isBlank(email) || isBlank(password)) {
            return Outcome.failure(ElevateAnonymousUserError.InvalidParameters);
        }
        try {
            JSONObject users = users();
            JSONObject user = currentUser(users);
            if (user == null) {
                return Outcome.failure(ElevateAnonymousUserError.RequiresRelogin);
            }
            if (user.has(U_EMAIL)) {
                return Outcome.failure(ElevateAnonymousUserError.CannotElevateANonAnonymousUser);
            }
            if (!isValidEmail(email)) {
                return Outcome.failure(ElevateAnonymousUserError.InvalidEmail);
            }
            if (findByEmail(users, email) != null) {
                return Outcome.failure(ElevateAnonymousUserError.UserAlreadyExists);
            }
            if (!keepsPasswordRules(password)) {
                return Outcome.failure(ElevateAnonymousUserError.PasswordPolicyViolation);
            }
            setCredentials(user, email, password, firstName, lastName);
            saveUsers(users, user.getString(U_ID));
            return Outcome.success(null);
        } catch (JSONException e) {
            return Outcome.failure(ElevateAnonymousUserError.GeneralError);
        }
    }

    /**
     * A known email gets a reset request recorded on its account (the stand-in sends no mail); an
     * unknown one fails with GeneralError, a blank or malformed one with InvalidParameters.
     */
    public synchronized Outcome<Void, ResetPasswordError> resetPassword(String email) {
        if (!isConnected()) {
            return Outcome.failure(ResetPasswordError.ConnectivityError);
        }
        if (isBlank(email) || !isValidEmail(email)) {
            return Outcome.failure(ResetPasswordError.InvalidParameters);
        }
        try {
            JSONObject users = users();
            JSONObject user = findByEmail(users, email);
            if (user == null) {
                return Outcome.failure(ResetPasswordError.GeneralError);
            }
            user.put(U_RESET_REQUESTS, user.optInt(U_RESET_REQUESTS, 0) + 1);
            saveUsers(users, prefs.getString(KEY_CURRENT_USER_ID, null));
            return Outcome.success(null);
        } catch (JSONException e) {
            return Outcome.failure(ResetPasswordError.GeneralError);
        }
    }

    // ---------------------------------------------------------------- app

    public synchronized Outcome<List<PasswordRule>, FetchPasswordRulesPolicyError> fetchPasswordPolicy() {
        if (!isConnected()) {
            return Outcome.failure(FetchPasswordRulesPolicyError.ConnectivityError);
        }
        try {
            return Outcome.success(passwordRules());
        } catch (JSONException e) {
            return Outcome.failure(FetchPasswordRulesPolicyError.GeneralError);
        }
    }

    public synchronized Outcome<AppVersionStatusModel, CheckAppVersionStatusError> checkAppVersionStatus() {
        if (!isConnected()) {
            return Outcome.failure(CheckAppVersionStatusError.ConnectivityError);
        }
        String appVersion;
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            appVersion = null;
        }
        if (appVersion == null) {
            return Outcome.failure(CheckAppVersionStatusError.GeneralError);
        }
        String minimum = prefs.getString(KEY_MINIMUM_APP_VERSION, DEFAULT_MINIMUM_APP_VERSION);
        String recommended = prefs.getString(KEY_RECOMMENDED_APP_VERSION, DEFAULT_RECOMMENDED_APP_VERSION);
        AppVersionStatus status;
        if (compareVersions(appVersion, minimum) < 0) {
            status = AppVersionStatus.NotSupported;
        } else if (compareVersions(appVersion, recommended) < 0) {
            status = AppVersionStatus.NewVersionRecommended;
        } else {
            status = AppVersionStatus.Ok;
        }
        return Outcome.success(new AppVersionStatusModel(status));
    }

    // ---------------------------------------------------------------- things

    public synchronized Outcome<List<ThingModel>, FetchThingsError> fetchThings() {
        if (!isConnected()) {
            return Outcome.failure(FetchThingsError.ConnectivityError);
        }
        try {
            JSONObject user = currentUser(users());
            if (user == null) {
                return Outcome.failure(FetchThingsError.RequiresRelogin);
            }
            String userId = user.getString(U_ID);
            JSONObject things = things();
            List<ThingModel> result = new ArrayList<>();
            for (Iterator<String> it = things.keys(); it.hasNext(); ) {
                JSONObject thing = things.getJSONObject(it.next());
                if (userId.equals(thing.optString(T_OWNER))) {
                    result.add(toThingModel(thing));
                }
            }
            return Outcome.success(result);
        } catch (JSONException e) {
            return Outcome.failure(FetchThingsError.GeneralError);
        }
    }

    /** The check needs a connection, a physical id and a logged-in user; associateThing refuses another user's thing. */
    public synchronized Outcome<CanAssociateModel, CanAssociateThingError> checkIfCanAssociate(String physicalId) {
        if (!isConnected()) {
            return Outcome.failure(CanAssociateThingError.ConnectivityError);
        }
        if (isBlank(physicalId)) {
            return Outcome.failure(CanAssociateThingError.InvalidParameters);
        }
        try {
            if (currentUser(users()) == null) {
                return Outcome.failure(CanAssociateThingError.RequiresRelogin);
            }
            return Outcome.success(new CanAssociateModel());
        } catch (JSONException e) {
            return Outcome.failure(CanAssociateThingError.GeneralError);
        }
    }

    /** Associates the thing with the logged-in user, or refreshes it if the user already has it. */
    public synchronized Outcome<ThingModel, AssociateThingError> associateThing(String physicalId, String firmware, String model) {
        if (!isConnected()) {
            return Outcome.failure(AssociateThingError.ConnectivityError);
        }
        if (isBlank(physicalId)) {
            return Outcome.failure(AssociateThingError.InvalidParameters);
        }
        try {
            JSONObject user = currentUser(users());
            if (user == null) {
                return Outcome.failure(AssociateThingError.RequiresRelogin);
            }
            String userId = user.getString(U_ID);
            JSONObject things = things();
            JSONObject thing = things.optJSONObject(physicalId);
            if (thing != null && !userId.equals(thing.optString(T_OWNER))) {
                return Outcome.failure(AssociateThingError.ThingAlreadyAssociated);
            }
            if (thing == null) {
                thing = new JSONObject();
                thing.put(T_PHYSICAL_ID, physicalId);
                thing.put(T_OWNER, userId);
            }
            putIfNotNull(thing, T_FIRMWARE, firmware);
            putIfNotNull(thing, T_MODEL, model);
            things.put(physicalId, thing);
            saveThings(things);
            return Outcome.success(toThingModel(thing));
        } catch (JSONException e) {
            return Outcome.failure(AssociateThingError.GeneralError);
        }
    }

    /**
     * Updates a thing of the logged-in user: name and firmware when given, and the reported status
     * values (each name keeps its latest value).
     */
    public synchronized Outcome<ThingModel, UpdateThingError> updateThing(String physicalId, String name, String firmware,
                                                                         ThingStatusModel status) {
        if (!isConnected()) {
            return Outcome.failure(UpdateThingError.ConnectivityError);
        }
        if (isBlank(physicalId)) {
            return Outcome.failure(UpdateThingError.InvalidParameters);
        }
        try {
            JSONObject user = currentUser(users());
            if (user == null) {
                return Outcome.failure(UpdateThingError.RequiresRelogin);
            }
            JSONObject things = things();
            JSONObject thing = things.optJSONObject(physicalId);
            if (thing == null || !user.getString(U_ID).equals(thing.optString(T_OWNER))) {
                return Outcome.failure(UpdateThingError.ThingNotFound);
            }
            putIfNotNull(thing, T_NAME, name);
            putIfNotNull(thing, T_FIRMWARE, firmware);
            if (status != null) {
                if (status.getLastSeen() != null) {
                    thing.put(T_LAST_SEEN, status.getLastSeen().getTime());
                }
                Map<String, JSONObject> byName = new LinkedHashMap<>();
                JSONArray old = thing.optJSONArray(T_STATUSES);
                for (int i = 0; old != null && i < old.length(); i++) {
                    JSONObject s = old.getJSONObject(i);
                    byName.put(s.optString(S_NAME), s);
                }
                for (ThingReportedStatusModel reported : status.getStatuses()) {
                    JSONObject s = new JSONObject();
                    if (reported.getDate() != null) {
                        s.put(S_DATE, reported.getDate().getTime());
                    }
                    s.put(S_NAME, reported.getName());
                    s.put(S_VALUE, reported.getValue());
                    byName.put(reported.getName(), s);
                }
                thing.put(T_STATUSES, new JSONArray(byName.values()));
            }
            things.put(physicalId, thing);
            saveThings(things);
            return Outcome.success(toThingModel(thing));
        } catch (JSONException e) {
            return Outcome.failure(UpdateThingError.GeneralError);
        }
    }

    // ---------------------------------------------------------------- in-app messages

    /** The first NPS message not yet done, or null when there is none (or no connection). */
    public synchronized JSONObject pendingNpsMessage() {
        if (!isConnected()) {
            return null;
        }
        try {
            JSONArray messages = new JSONArray(prefs.getString(KEY_NPS_MESSAGES, "[]"));
            for (int i = 0; i < messages.length(); i++) {
                JSONObject message = messages.getJSONObject(i);
                if (!message.optBoolean("done")) {
                    return message;
                }
            }
        } catch (JSONException e) {
            // An unreadable list holds no message.
        }
        return null;
    }

    /** Marks the NPS message with this id as done, so it is not shown again. */
    public synchronized void markNpsMessageDone(String id) {
        try {
            JSONArray messages = new JSONArray(prefs.getString(KEY_NPS_MESSAGES, "[]"));
            for (int i = 0; i < messages.length(); i++) {
                JSONObject message = messages.getJSONObject(i);
                if (message.optString("id").equals(id)) {
                    message.put("done", true);
                }
            }
            prefs.edit().putString(KEY_NPS_MESSAGES, messages.toString()).commit();
        } catch (JSONException e) {
            // An unreadable list has no message to mark.
        }
    }

    // ---------------------------------------------------------------- helpers

    private boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return true;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static int indexOf(JSONArray array, String value) {
        for (int i = 0; i < array.length(); i++) {
            if (value.equals(array.optString(i))) {
                return i;
            }
        }
        return -1;
    }

    private JSONObject users() throws JSONException {
        return new JSONObject(prefs.getString(KEY_USERS, "{}"));
    }

    private JSONObject things() throws JSONException {
        return new JSONObject(prefs.getString(KEY_THINGS, "{}"));
    }

    private void saveUsers(JSONObject users, String currentUserId) throws JSONException {
        SharedPreferences.Editor editor = prefs.edit().putString(KEY_USERS, users.toString());
        if (currentUserId == null) {
            editor.remove(KEY_CURRENT_USER_ID);
        } else {
            editor.putString(KEY_CURRENT_USER_ID, currentUserId);
        }
        if (!editor.commit()) {
            throw new JSONException("could not store the users");
        }
    }

    private void saveThings(JSONObject things) throws JSONException {
        if (!prefs.edit().putString(KEY_THINGS, things.toString()).commit()) {
            throw new JSONException("could not store the things");
        }
    }

    private JSONObject currentUser(JSONObject users) {
        String id = prefs.getString(KEY_CURRENT_USER_ID, null);
        return id == null ? null : users.optJSONObject(id);
    }

    private static JSONObject findByEmail(JSONObject users, String email) throws JSONException {
        String wanted = normalizeEmail(email);
        for (Iterator<String> it = users.keys(); it.hasNext(); ) {
            JSONObject user = users.getJSONObject(it.next());
            if (user.has(U_EMAIL) && normalizeEmail(user.getString(U_EMAIL)).equals(wanted)) {
                return user;
            }
        }
        return null;
    }

    private JSONObject newUser(boolean gdprConsentRequired) throws JSONException {
        JSONObject user = new JSONObject();
        user.put(U_ID, UUID.randomUUID().toString());
        user.put(U_GDPR_CONSENT_REQUIRED, gdprConsentRequired);
        user.put(U_CREATED, System.currentTimeMillis());
        return user;
    }

    private void setCredentials(JSONObject user, String email, String password, String firstName, String lastName)
            throws JSONException {
        byte[] saltBytes = new byte[16];
        random.nextBytes(saltBytes);
        String salt = toHex(saltBytes);
        user.put(U_EMAIL, email.trim());
        user.put(U_SALT, salt);
        user.put(U_HASH, hash(salt, password));
        putIfNotNull(user, U_FIRST_NAME, firstName);
        putIfNotNull(user, U_LAST_NAME, lastName);
    }

    private boolean keepsPasswordRules(String password) throws JSONException {
        for (PasswordRule rule : passwordRules()) {
            if (!rule.isValid(password)) {
                return false;
            }
        }
        return true;
    }

    private List<PasswordRule> passwordRules() throws JSONException {
        JSONArray array = new JSONArray(prefs.getString(KEY_PASSWORD_RULES, DEFAULT_PASSWORD_RULES));
        List<PasswordRule> rules = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject rule = array.getJSONObject(i);
            PasswordRuleId id;
            try {
                id = PasswordRuleId.valueOf(rule.getString("ruleId"));
            } catch (IllegalArgumentException e) {
                continue; // a rule this SDK version does not know is not enforced
            }
            rules.add(new PasswordRule(id, rule.getInt("value")));
        }
        return rules;
    }

    private static ThingModel toThingModel(JSONObject thing) throws JSONException {
        return new ThingModel(new ThingInfo(thing.getString(T_PHYSICAL_ID)));
    }

    private static void putIfNotNull(JSONObject object, String key, String value) throws JSONException {
        if (value != null) {
            object.put(key, value);
        }
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    private static String normalizeEmail(String email) {
        return email.trim().toLowerCase(Locale.ROOT);
    }

    private static String hash(String salt, String password) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return toHex(digest.digest((salt + password).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format(Locale.ROOT, "%02x", b));
        }
        return sb.toString();
    }

    /** Compares dotted versions part by part, numerically ("3.24" is above "3.9"). */
    static int compareVersions(String a, String b) {
        String[] pa = a.trim().split("\\.");
        String[] pb = b.trim().split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long va = i < pa.length ? leadingNumber(pa[i]) : 0;
            long vb = i < pb.length ? leadingNumber(pb[i]) : 0;
            if (va != vb) {
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }

    private static long leadingNumber(String part) {
        int end = 0;
        while (end < part.length() && end < 18 && Character.isDigit(part.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Long.parseLong(part.substring(0, end));
    }
}
