/*
 * Opens settings from the home screen's settings icon and checks each part of it. This covers the
 * printer connection, battery icon and loss, Bluetooth off or missing, the rows that start other
 * screens, the support mail, social accounts, the app-version dialog, log out and guest join.
 * setUp resets the static printer and firmware fields, which would otherwise carry values over
 * from earlier tests. Three helpers turn a click into the next screen: settings() builds home and
 * clicks through, open builds a started screen, and started finds its intent. started drains every
 * started intent and keeps a match for the wanted class, so intents for other screens started
 * along the way do not break the lookup.
 */
package com.daltaria.view.activity;

import static com.daltaria.PrinterHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.core.server.LocalCopilotServer;
import com.daltaria.Model.AccessoryInfo;
import com.daltaria.PrinterHost;
import com.daltaria.R;
import com.daltaria.controller.helper.SharePreference;
import com.daltaria.controller.printer.BluetoothConn;
import com.daltaria.controller.printer.BtAutoConnect;
import com.daltaria.controller.util.Global;
import com.daltaria.printer.StandInPrinter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.io.File;
import java.io.FileWriter;

import ly.kite.socialmedia.facebookphotopicker.FacebookPhotoPickerActivity;
import ly.kite.socialmedia.googlephotopicker.model.NewGoogleLoginActivity;
import ly.kite.socialmedia.instagramphotopicker.InstagramPhotoPicker;

/** Settings, opened from home: printer status, its rows, the app version check, log out and join. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private MainActivity home;

    @Before
    public void setUp() {
        Global.printerStatus = 0;
        Global.connectedPreviously = false;
        Global.isFWAvailable = Global.isForceFWAvailable = Global.isFWAvailableChecked = false;
        // Connection waits treat batteryStatus 0 as not yet read, so it must start at 0 in every
        // test.
        AccessoryInfo.batteryStatus = 0;
    }

    @After
    public void tearDown() {
        PrinterHost.detach();
    }

    private SettingsActivity settings() throws Exception {
        // The field keeps home, but the tests only use the SettingsActivity returned below.
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.mainSettingImageView).performClick();
        return open(SettingsActivity.class, home);
    }

    private static <T extends Activity> T open(Class<T> screen, Activity from) throws Exception {
        Intent next = started(from, screen);
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** The next screen of this class that the activity started (others skipped). */
    private static Intent started(Activity from, Class<?> screen) throws Exception {
        // A one-element array lets the lambda hand back its result, since a lambda can only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        waitFor("opens " + screen.getSimpleName(), () -> {
            // Each poll drains all pending intents, not just one. Intents for other screens are
            // consumed, and if several match, the last one is kept.
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                // Intents with no component, such as a chooser, are skipped here.
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) next[0] = i;
            }
            return next[0] != null;
        });
        return next[0];
    }

    private static int battery(SettingsActivity settings) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, so icons are
        // compared by resource and not by pixels.
        return shadowOf(((ImageView) settings.findViewById(R.id.imageViewBatteryStatus)).getDrawable()).getCreatedFromResId();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aConnectedPrintersStatusAndBatteryAreShownAndItsLossAsksToConnect() throws Exception {
        StandInPrinter printer = PrinterHost.attach(true);
        // Set before connecting, and the wait below also requires the app to have read exactly 85.
        printer.battery = 85;
        SharePreference.putBoolean(context, "IS_BT_ACCESS", true);
        SettingsActivity settings = settings();
        PrinterHost.runServices();
        BtAutoConnect.startDeviceScanning(false, context);
        waitFor("connected", () -> BluetoothConn.isConnectedToPrinter() && AccessoryInfo.batteryStatus == 85);
        waitFor("shown", () -> text(settings, R.id.textViewConnect).equals(settings.getString(R.string.str_connected)));
        // The battery info is requested again directly, and the icon is only expected after this
        // call.
        settings.getAccessaryInfo();
        waitFor("the battery icon", () -> settings.findViewById(R.id.imageViewBatteryStatus).getVisibility() == View.VISIBLE);
        // 85 lies in the top band, 81 to 100, so ic_battery_8 is expected.
        assertEquals(R.drawable.ic_battery_8, battery(settings));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.firmwareCardView).getVisibility());

        printer.switchOff();
        waitFor("the loss is shown", () -> text(settings, R.id.textViewConnect).equals(settings.getString(R.string.str_disconnected)));
        // After the loss the battery icon is GONE and the connection row reads as a prompt.
        // Clicking that row must start FindDeviceActivity.
        assertEquals(View.GONE, settings.findViewById(R.id.imageViewBatteryStatus).getVisibility());
        assertEquals(settings.getString(R.string.str_solve_it), text(settings, R.id.textViewConnection));
        settings.findViewById(R.id.linearLayoutConnection).performClick();
        started(settings, FindDeviceActivity.class);
    }

    /** Each band of ten shows its icon; a boundary takes the lower band, 81-89 the top one. */
    @Test
    public void theBatteryIconFollowsTheLevelInBandsOfTen() throws Exception {
        StandInPrinter printer = PrinterHost.attach(true);
        SharePreference.putBoolean(context, "IS_BT_ACCESS", true);
        SettingsActivity settings = settings();
        PrinterHost.runServices();
        BtAutoConnect.startDeviceScanning(false, context);
        // The printer connects once, and the loop then changes only printer.battery and asks
        // again.
        waitFor("connected", () -> BluetoothConn.isConnectedToPrinter() && AccessoryInfo.batteryStatus != 0);
        // Each pair is {level, expected icon}. 20 and 21 sit on either side of one boundary and 80
        // and 81 on another, 5 checks the lowest band, and 89 and 100 the two ends of the top
        // band.
        int[][] bands = {{5, R.drawable.ic_battery_0}, {20, R.drawable.ic_battery_1}, {21, R.drawable.ic_battery_2},
                {80, R.drawable.ic_battery_7}, {81, R.drawable.ic_battery_8}, {89, R.drawable.ic_battery_8}, {100, R.drawable.ic_battery_8}};
        for (int[] band : bands) {
            printer.battery = band[0];
            settings.getAccessaryInfo();
            // The new level must reach AccessoryInfo before the icon is checked, because
            // getAccessaryInfo's reply arrives later.
            waitFor("battery " + band[0], () -> AccessoryInfo.batteryStatus == band[0]);
            // The level is used as the assertion message, so a failure names its band.
            assertEquals("battery " + band[0], band[1], battery(settings));
        }
    }

    @Test
    public void withBluetoothOffConnectAsksToTurnItOn() throws Exception {
        // The default adapter is turned off before settings is built, so the screen starts with
        // Bluetooth off.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        SettingsActivity settings = settings();
        settings.findViewById(R.id.linearLayoutConnection).performClick();
        // With Bluetooth off, the row starts the system's enable request for a result instead of
        // searching for printers.
        Intent prompt = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, prompt.getAction());
        // RESULT_OK is delivered by hand, and the activity's result handling must then leave the
        // adapter enabled.
        shadowOf(settings).receiveResult(prompt, Activity.RESULT_OK, null);
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
    }

    @Test
    public void withoutBluetoothHardwareTheScreenShowsNoPrinterAndCanBeLeft() {
        // With Bluetooth reported as unsupported, the screen must still build, show disconnected
        // and pass through pause, stop and destroy without failing.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        assertEquals(controller.get().getString(R.string.str_disconnected), text(controller.get(), R.id.textViewConnect));
        controller.pause().stop().destroy();
    }

    @Test
    public void theRowsOpenTheirScreensAndSupportMailsFromResources() throws Exception {
        SettingsActivity settings = settings();
        settings.findViewById(R.id.qickTipsLinearLayout).performClick();
        started(settings, QuickTipsActivity.class);
        settings.findViewById(R.id.legalLinearLayout).performClick();
        started(settings, LegalActivity.class);
        settings.findViewById(R.id.buyPaperLinearLayout).performClick();
        // The buy-paper row passes its title as an extra, which must equal the str_buy_paper
        // resource.
        assertEquals(settings.getString(R.string.str_buy_paper), started(settings, BuyPaperActivity.class).getStringExtra("BUY_PAPER_TITLE"));
        settings.findViewById(R.id.socialLinearLayout).performClick();
        started(settings, SocialMediaActivity.class);
        settings.findViewById(R.id.aboutLinearLayout).performClick();
        AboutUsActivity about = open(AboutUsActivity.class, settings);
        assertEquals(about.getString(R.string.about_us_text), text(about, R.id.textview_settings));

        settings.findViewById(R.id.supportLinearLayout).performClick();
        // The support row is read with getNextStartedActivity and not with started(), because a
        // chooser intent has no component and started() would skip it.
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent is wrapped in the chooser's EXTRA_INTENT. Its data is "mailto:" followed
        // by the send_email resource.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:" + settings.getString(R.string.send_email), mail.getDataString());
        assertEquals(settings.getString(R.string.email_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(settings.getString(R.string.email_text), mail.getStringExtra(Intent.EXTRA_TEXT));

        settings.findViewById(R.id.galleryImageView).performClick();
        // The gallery icon starts MainActivity and finishes settings.
        started(settings, MainActivity.class);
        assertTrue(settings.isFinishing());
    }

    /** Facebook and Google connect through their sign-ins; each account can be disconnected. */
    @Test
    public void socialAccountsConnectAndDisconnect() throws Exception {
        File facebook = new File(context.getExternalFilesDir(null), "facebook");
        // mkdirs or isDirectory lets this pass whether or not the folder already exists. The
        // account file is in place before the Facebook picker runs.
        assertTrue(facebook.mkdirs() || facebook.isDirectory());
        try (FileWriter writer = new FileWriter(new File(facebook, "account.properties"))) {
            writer.write("name=Ann Lee\nemail=ann@example.com\n");
        }
        SocialAlbums.googleAccount(context);
        SettingsActivity settings = settings();
        settings.findViewById(R.id.socialLinearLayout).performClick();
        SocialMediaActivity social = open(SocialMediaActivity.class, settings);
        // No account is connected yet, so the disconnect button is hidden.
        assertEquals(View.GONE, social.findViewById(R.id.facebookDisconnectButton).getVisibility());

        social.findViewById(R.id.facebookConnectButton).performClick();
        Intent pick = started(social, FacebookPhotoPickerActivity.class);
        FacebookPhotoPickerActivity picker = Robolectric.buildActivity(FacebookPhotoPickerActivity.class, pick).setup().get();
        // The picker's result is handed back by hand, since Robolectric does not route it.
        shadowOf(social).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(social.getString(R.string.screens_account_connected), text(social, R.id.facebookStatusTextView));

        social.findViewById(R.id.googleConnectButton).performClick();
        Intent login = started(social, NewGoogleLoginActivity.class);
        NewGoogleLoginActivity googleLogin = Robolectric.buildActivity(NewGoogleLoginActivity.class, login).setup().get();
        Intent signIn = shadowOf(googleLogin).getNextStartedActivity();
        // The sign-in window's class is taken from the intent that the Google login started,
        // loaded by name and built as an Activity.
        Activity window = Robolectric.buildActivity(Class.forName(signIn.getComponent().getClassName()).asSubclass(Activity.class), signIn).setup().get();
        // Results are passed twice: from the sign-in window to the login activity, then RESULT_OK
        // from the login activity to the social screen.
        shadowOf(googleLogin).receiveResult(signIn, shadowOf(window).getResultCode(), shadowOf(window).getResultIntent());
        shadowOf(social).receiveResult(login, Activity.RESULT_OK, null);
        assertEquals(social.getString(R.string.screens_account_connected), text(social, R.id.googleStatusTextView));
        assertEquals(View.GONE, social.findViewById(R.id.googleConnectButton).getVisibility());

        social.findViewById(R.id.facebookDisconnectButton).performClick();
        social.findViewById(R.id.googleDisconnectButton).performClick();
        // After both disconnects, neither the Facebook token nor the Google token may remain
        // saved.
        assertNull(InstagramPhotoPicker.getFbAccessToken(context));
        assertNull(InstagramPhotoPicker.getGoogleTokenID(context));
        assertEquals(social.getString(R.string.screens_account_not_connected), text(social, R.id.googleStatusTextView));
        assertEquals(View.VISIBLE, social.findViewById(R.id.facebookConnectButton).getVisibility());
    }

    private DialogFragment versionDialog(SettingsActivity settings, DialogFragment previous) throws Exception {
        // A connectivity broadcast makes settings run its version check, which shows the dialog
        // tagged "dialog".
        settings.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        DialogFragment[] dialog = new DialogFragment[1];
        // Skips the previous dialog, so the second call does not return the one that was just
        // dismissed while it is still found by tag.
        waitFor("the version dialog", () -> (dialog[0] = (DialogFragment) settings.getFragmentManager().findFragmentByTag("dialog")) != null
                && dialog[0] != previous);
        return dialog[0];
    }

    /** Below the SDK's minimum version the update is forced; below the recommended one, offered once a day. */
    @Test
    public void theAppVersionCheckForcesOrOffersTheUpdate() throws Exception {
        // A minimum of 9.0 is written into the SDK's preferences before settings opens. The test
        // expects the installed version to be lower, so the update is forced.
        context.getSharedPreferences(LocalCopilotServer.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(LocalCopilotServer.KEY_MINIMUM_APP_VERSION, "9.0").commit();
        SettingsActivity settings = settings();
        DialogFragment forced = versionDialog(settings, null);
        assertFalse(forced.isCancelable());
        // The forced dialog cannot be cancelled, and its Cancel text is hidden.
        assertEquals(View.GONE, forced.getView().findViewById(R.id.textViewCancel).getVisibility());
        forced.dismiss();

        // A minimum of 1.0 with a recommended 9.0 leaves the update optional, which the dialog's
        // description text must say.
        context.getSharedPreferences(LocalCopilotServer.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(LocalCopilotServer.KEY_MINIMUM_APP_VERSION, "1.0")
                .putString(LocalCopilotServer.KEY_RECOMMENDED_APP_VERSION, "9.0").commit();
        DialogFragment offered = versionDialog(settings, forced);
        assertEquals(settings.getString(R.string.str_version_available_optional), text(offered, R.id.textViewDescription));
        offered.getView().findViewById(R.id.textViewCancel).performClick();
        // Pressing Cancel must leave a non-empty value under APP_UPDATE_NO_DATE.
        assertFalse(SharePreference.getdata(context, "APP_UPDATE_NO_DATE").isEmpty());
    }

    private static String text(DialogFragment dialog, int id) {
        // This overload reads the text from the dialog fragment's view, not from an activity.
        return ((TextView) dialog.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void logOutSignsOutOfTheSdkAndCleansUpThenShowsSignUpOptions() throws Exception {
        // A current user id makes settings open as a signed-in user, so the join row is hidden.
        context.getSharedPreferences(LocalCopilotServer.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(LocalCopilotServer.KEY_CURRENT_USER_ID, "u1").commit();
        InstagramPhotoPicker.saveFbAccountToPreferences(context, "Ann Lee", "ann@example.com", "token");
        SettingsActivity settings = settings();
        assertEquals(View.GONE, settings.findViewById(R.id.linearLayoutJoinMint).getVisibility());
        settings.findViewById(R.id.logoutLinearLayout).performClick();
        // Log out asks for confirmation first, and its positive button goes ahead.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        started(settings, SignUpOptionsActivity.class);
        assertTrue(settings.isFinishing());
        // Confirming must remove the SDK's user id, clear the Facebook token, set
        // KEY_PREF_FIRST_TIME and open the sign-up options.
        assertFalse(context.getSharedPreferences(LocalCopilotServer.PREFS_NAME, Context.MODE_PRIVATE)
                .contains(LocalCopilotServer.KEY_CURRENT_USER_ID));
        assertNull(InstagramPhotoPicker.getFbAccessToken(context));
        assertTrue(SharePreference.getBoolean(context, "KEY_PREF_FIRST_TIME"));
    }

    @Test
    public void aGuestJoinsThroughTheSignUpOptions() throws Exception {
        // With this flag the screen opens as a guest: the logout row is hidden and the join text
        // is shown.
        SharePreference.putBoolean(context, "KEY_PREF_I_LL_DO_IT_LATER", true);
        SettingsActivity settings = settings();
        assertEquals(View.GONE, settings.findViewById(R.id.logoutLinearLayout).getVisibility());
        settings.findViewById(R.id.textViewJoinMint).performClick();
        started(settings, SignUpOptionsActivity.class);
        // Joining marks USER_ELEVATE, which the sign-up options then use to elevate the guest.
        assertTrue(SharePreference.getBoolean(context, "USER_ELEVATE"));
    }
}
