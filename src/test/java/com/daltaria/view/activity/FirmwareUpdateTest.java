/*
 * Runs the firmware-update flow end to end under Robolectric: an AppWebApiServer serves the
 * manifest and image, PrinterHost attaches a printer, and each test walks from home through
 * settings and the update screens or to the low-battery, no-network, can't-see-printer and failed
 * notices. setUp resets the static Global flags and BaseActivity.isFirmwarePopVisible so each test
 * starts with no update known; tearDown detaches the printer and stops the server. Every test
 * calls connectFromHome first, then chains screens with open, which takes the intent the previous
 * screen started and builds that activity from it.
 */
package com.daltaria.view.activity;

import static com.daltaria.PrinterHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.daltaria.Model.AccessoryInfo;
import com.daltaria.PrinterHost;
import com.daltaria.R;
import com.daltaria.controller.helper.SharePreference;
import com.daltaria.controller.printer.BluetoothConn;
import com.daltaria.controller.printer.BtAutoConnect;
import com.daltaria.controller.util.AppUrl;
import com.daltaria.controller.util.Global;
import com.daltaria.printer.StandInPrinter;
import com.daltaria.webapi.AppWebApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** Firmware update: the manifest on the app's web API, the image sent to the stand-in printer. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A fresh server per test instance; its firmwareVersion, firmwareImage and firmwareForced
     * fields set what the manifest and download return.
     */
    private final AppWebApiServer webApi = new AppWebApiServer();
    private StandInPrinter printer;
    private MainActivity home;

    @Before
    public void setUp() throws Exception {
        // start() gives the URL the app's requests use; it goes into the static AppUrl.BASE_URL
        // before any screen reads it.
        AppUrl.BASE_URL = webApi.start();
        webApi.firmwareImage = new byte[3000];
        // Each byte is i * 13 cut to a byte, e.g. index 20 gives 260, stored as 4, so a misplaced
        // or dropped chunk changes the bytes compared later.
        for (int i = 0; i < webApi.firmwareImage.length; i++) webApi.firmwareImage[i] = (byte) (i * 13);
        printer = PrinterHost.attach(true);
        SharePreference.putBoolean(context, "IS_BT_ACCESS", true);
        // These statics outlive a single test in the same JVM, so each is reset here.
        Global.isFWAvailable = Global.isForceFWAvailable = Global.isFWAvailableChecked = false;
        Global.downloadurl = "";
        Global.FWUpdateStatus = 0;
        BaseActivity.isFirmwarePopVisible = false;
    }

    @After
    public void tearDown() {
        PrinterHost.detach();
        webApi.stop();
    }

    /** Home connects the printer, which brings its status, and checks the manifest against it. */
    private void connectFromHome() throws Exception {
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        PrinterHost.runServices();
        BtAutoConnect.startDeviceScanning(false, context);
        // A non-zero batteryStatus shows the printer's status has arrived, not merely the link.
        waitFor("connected", () -> BluetoothConn.isConnectedToPrinter() && AccessoryInfo.batteryStatus != 0);
        // setUp emptied downloadurl, so a non-empty value means the manifest was read during this
        // test.
        waitFor("the manifest is read", () -> !Global.downloadurl.isEmpty());
    }

    private static <T extends Activity> T open(Class<T> screen, Activity from) throws Exception {
        // A one-element array lets the lambda store the intent, since it can capture only
        // effectively final locals.
        Intent[] next = new Intent[1];
        waitFor("opens " + screen.getSimpleName(), () -> {
            // Every poll drains all intents the screen has started and keeps the last whose class
            // matches, discarding the others.
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) next[0] = i;
            }
            return next[0] != null;
        });
        // Building from the captured intent passes its extras on to the new screen.
        return Robolectric.buildActivity(screen, next[0]).setup().get();
    }

    /** Tapped at once, the heads-up screen's status query (1 s after it opens) comes mid-transfer. */
    @Test
    public void aNewerVersionIsDownloadedAndSentToThePrinterInChunks() throws Exception {
        webApi.firmwareVersion = "1.3.0";
        // copyOf pads the image to 15600 bytes, zero beyond the first 3000.
        webApi.firmwareImage = Arrays.copyOf(webApi.firmwareImage, 20 * 780);
        // The image's first three bytes are 1, 3, 0, matching the 1.3.0 the printer reports after
        // the update.
        System.arraycopy(new byte[]{1, 3, 0}, 0, webApi.firmwareImage, 0, 3);
        connectFromHome();
        assertTrue(Global.isFWAvailable);
        assertFalse(Global.isForceFWAvailable);

        home.findViewById(R.id.mainSettingImageView).performClick();
        SettingsActivity settings = open(SettingsActivity.class, home);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.firmwareUpdateTextView).getVisibility());
        settings.findViewById(R.id.firmwareCardView).performClick();
        FirmwareNewUpdateActivity newUpdate = open(FirmwareNewUpdateActivity.class, settings);
        assertEquals(View.VISIBLE, newUpdate.findViewById(R.id.firmwareUpdateLinearLayout).getVisibility());

        newUpdate.findViewById(R.id.updateButtonTextView).performClick();
        FirmwareUpdateHeadsUpActivity headsUp = open(FirmwareUpdateHeadsUpActivity.class, newUpdate);
        File image = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "DaltaRia/firmware.bin");
        // Polls up to 600 times 50 ms, about 30 s, idling the main looper each round so posted UI
        // work runs; a timeout does not fail here, the byte comparison after it does.
        for (int wait = 0; wait < 600 && headsUp.findViewById(R.id.headsUpLinearlayout).getVisibility() != View.VISIBLE; wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The file saved under the app's external Documents directory must match the served image
        // byte for byte.
        assertArrayEquals(webApi.firmwareImage, Files.readAllBytes(image.toPath()));

        headsUp.findViewById(R.id.updateButtonButton).performClick();
        FirmwareProgressUpdateActivity progress = open(FirmwareProgressUpdateActivity.class, headsUp);
        // Complete is opened from progress with no tap, so progress moves on by itself once the
        // printer takes the image.
        FirmwareUpdateCompleteActivity complete = open(FirmwareUpdateCompleteActivity.class, progress);
        // The printer must have received the whole padded image.
        assertArrayEquals(webApi.firmwareImage, printer.lastFirmware);
        assertEquals("100%", ((TextView) progress.findViewById(R.id.progressTextView)).getText().toString());
        assertEquals("Version 1.3.0", ((TextView) complete.findViewById(R.id.versionTextView)).getText().toString());
        complete.findViewById(R.id.doneButton).performClick();
        // Done on the complete screen returns to MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(complete).getNextStartedActivity().getComponent().getClassName());

        // The next check, as the printer's next connection makes it, finds nothing newer.
        Global.isFWAvailableChecked = false;
        // Both statics are cleared again so getAccessaryInfo runs a new manifest check and the
        // wait below sees it finish.
        Global.downloadurl = "";
        home.getAccessaryInfo();
        waitFor("the manifest is read", () -> !Global.downloadurl.isEmpty());
        // The printer now reports 1.3.0, equal to the manifest, so no update is flagged.
        assertEquals("1.3.0", AccessoryInfo.getFWVersionString());
        assertFalse(Global.isFWAvailable);
    }

    /** Parts compare as numbers: 2.0.0 is newer than 1.10.0 (not 200 < 1100), and it is forced. */
    @Test
    public void aForcedNewerVersionShowsTheDialogThatCannotBeClosed() throws Exception {
        printer.firmwareVersion = new byte[]{1, 10, 0};
        webApi.firmwareVersion = "2.0.0";
        webApi.firmwareForced = true;
        connectFromHome();
        assertTrue(Global.isFWAvailable);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A forced update dialog cannot be cancelled, and its close icon is hidden.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.findViewById(R.id.imageViewClose).getVisibility());
        dialog.findViewById(R.id.buttonErrorOk).performClick();
        FirmwareNewUpdateActivity newUpdate = open(FirmwareNewUpdateActivity.class, home);
        assertEquals(View.GONE, newUpdate.findViewById(R.id.backImageView).getVisibility());
        // Opening the update screen leaves the dialog showing, and that screen hides its back
        // button.
        assertTrue(dialog.isShowing());
    }

    /** 1.2.10 is older than the printer's 1.3.0 (not 1210 > 130): settings shows the version. */
    @Test
    public void anOlderVersionIsNoUpdateAndSettingsShowsThePrintersVersion() throws Exception {
        printer.firmwareVersion = new byte[]{1, 3, 0};
        webApi.firmwareVersion = "1.2.10";
        connectFromHome();
        assertFalse(Global.isFWAvailable);
        home.findViewById(R.id.mainSettingImageView).performClick();
        SettingsActivity settings = open(SettingsActivity.class, home);
        assertEquals(View.GONE, settings.findViewById(R.id.firmwareUpdateTextView).getVisibility());
        settings.findViewById(R.id.firmwareCardView).performClick();
        FirmwareNewUpdateActivity newUpdate = open(FirmwareNewUpdateActivity.class, settings);
        assertEquals(View.VISIBLE, newUpdate.findViewById(R.id.firmwareNoUpdateLinearLayout).getVisibility());
        assertEquals("Version 1.3.0", ((TextView) newUpdate.findViewById(R.id.versionTextView)).getText().toString());
    }

    /** Low battery, no network and no printer each lead to their notice instead of the update. */
    @Test
    public void lowBatteryNoNetworkAndNoPrinterStopTheUpdate() throws Exception {
        // A battery of 15 sends the heads-up screen to FirmwareLowBatteryActivity instead of the
        // transfer.
        printer.battery = 15;
        webApi.firmwareVersion = "1.3.0";
        connectFromHome();
        home.findViewById(R.id.mainSettingImageView).performClick();
        SettingsActivity settings = open(SettingsActivity.class, home);
        settings.findViewById(R.id.firmwareCardView).performClick();
        FirmwareNewUpdateActivity newUpdate = open(FirmwareNewUpdateActivity.class, settings);
        newUpdate.findViewById(R.id.updateButtonTextView).performClick();
        FirmwareUpdateHeadsUpActivity headsUp = open(FirmwareUpdateHeadsUpActivity.class, newUpdate);
        open(FirmwareLowBatteryActivity.class, headsUp);
        // The heads-up screen finishes itself when it hands over to the low-battery notice.
        assertTrue(headsUp.isFinishing());

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes ConnectivityManager report no connection, so the same update
        // button now leads to the check-internet notice.
        shadowOf(cm).setActiveNetworkInfo(null);
        newUpdate.findViewById(R.id.updateButtonTextView).performClick();
        open(FirmwareCheckInternetActivity.class, newUpdate);

        printer.switchOff();
        // Global.printerStatus drops to 0 once the printer is lost.
        waitFor("the printer is gone", () -> Global.printerStatus == 0);
        // The network is still off here, so opening the can't-see-printer notice shows the printer
        // check is made before the network check.
        newUpdate.findViewById(R.id.updateButtonTextView).performClick();
        open(FirmwareCantSeePrinterActivity.class, newUpdate);
    }

    /** The printer lost while it installs: the update failed, and the retry asks for the printer. */
    @Test
    public void aPrinterLostDuringTheInstallShowsTheFailedScreen() throws Exception {
        webApi.firmwareVersion = "1.3.0";
        connectFromHome();
        printer.printMillis = 10000;
        home.findViewById(R.id.mainSettingImageView).performClick();
        SettingsActivity settings = open(SettingsActivity.class, home);
        settings.findViewById(R.id.firmwareCardView).performClick();
        FirmwareNewUpdateActivity newUpdate = open(FirmwareNewUpdateActivity.class, settings);
        newUpdate.findViewById(R.id.updateButtonTextView).performClick();
        FirmwareUpdateHeadsUpActivity headsUp = open(FirmwareUpdateHeadsUpActivity.class, newUpdate);
        waitFor("the image is downloaded", () -> headsUp.findViewById(R.id.headsUpLinearlayout).getVisibility() == View.VISIBLE);
        headsUp.findViewById(R.id.updateButtonButton).performClick();
        FirmwareProgressUpdateActivity progress = open(FirmwareProgressUpdateActivity.class, headsUp);
        // The printer is switched off only after it holds the whole image, so the loss comes
        // during the install rather than mid-transfer.
        waitFor("the image is sent", () -> printer.lastFirmware != null);

        printer.switchOff();
        // The failed screen is started by the progress screen itself once the printer is gone.
        FirmwareFailedActivity failed = open(FirmwareFailedActivity.class, progress);
        assertEquals(failed.getString(R.string.str_makesure_printer_connected),
                ((TextView) failed.findViewById(R.id.infoTextView)).getText().toString());
        failed.findViewById(R.id.anotherTryButton).performClick();
        // Another try with the printer still off leads to the can't-see-printer notice.
        open(FirmwareCantSeePrinterActivity.class, failed);
    }
}
