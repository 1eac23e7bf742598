/*
 * Shows the photos chosen for multi-print in a horizontal list, lets the user pick one to edit,
 * and sends the whole set to the printer. Data enters from the launching intent: photos in folder
 * ids 1 to 3 with https URLs are downloaded first, other folders are read as local files, and the
 * files go to LoadCollageImageAsyncTask, whose listener turns the bitmaps into PrintPreview items
 * shown by MultiPrintAdapter. Edits come back through ConstraintActivity's static bitmap, which
 * onResume merges into the list at selectedPosition. Printing runs from the printer button through
 * a Bluetooth check, a 500 ms delay, handlePrinting and the parent's status check, ending in
 * startPrint. Printer state is read from Global.printerStatus and refreshed by broadcasts
 * registered in onResume and removed in onPause.
 */
package com.daltaria.view.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvotia.analytics.predifined.ErrorAnalyticsEvent;
import com.cyvotia.analytics.predifined.OnBoardingEndedAnalyticsEvent;
import com.cyvotia.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.cyvotia.core.Copilot;
import com.daltaria.Model.AccessoryInfo;
import com.daltaria.R;
import com.daltaria.controller.adapter.MultiPrintAdapter;
import com.daltaria.controller.asynctask.LoadCollageImageAsyncTask;
import com.daltaria.controller.dropbox.MediaManager;
import com.daltaria.controller.helper.MultiClickPreventer;
import com.daltaria.controller.helper.SharePreference;
import com.daltaria.controller.manager.DeviceManager;
import com.daltaria.controller.model.PrintPreview;
import com.daltaria.controller.printer.BluetoothConnController;
import com.daltaria.controller.util.AppConstant;
import com.daltaria.controller.util.AppUtil;
import com.daltaria.controller.util.Bytes;
import com.daltaria.controller.util.Global;
import com.daltaria.customevents.BatteryLevelAnalyticsEvent;
import com.daltaria.customevents.PrintCountAnalyticsEvent;
import com.daltaria.customevents.TapPrintEvent;

import io.shipbook.shipbooksdk.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import ly.kite.socialmedia.common.Photo;

/**
 * Acts as its own adapter listener, click listener and Messanger; super.setPostman(this) in
 * onCreate registers the Messanger side, so onMessageReceived and onMessageBTDisconnected refresh
 * the printer indicators.
 */
public class MultiPrintActivity extends BaseActivityPermission implements MultiPrintAdapter.MultiPrintListener, View.OnClickListener, BaseActivity.Messanger {

    private static final String TAG = "MultiPrintActivity";
    /**
     * Static so getSelectedBitmap can hand the chosen image to other screens without an instance;
     * set in onImageClick only when the tapped item reports selected, cleared in onImageDeselect,
     * and kept across instances until overwritten.
     */
    private static Bitmap selectedBitmap;
    private TextView textViewItemSelected, textViewCancel, textViewPrinting;
    private RecyclerView recyclerViewMultiPrint;
    private LinearLayout linearLayoutBack;
    private RelativeLayout relativelayoutPrint;
    private LinearLayout layoutPrinter;
    /**
     * The displayed and printed list; replaced wholesale in onResume and rebuilt in
     * loadImageListener.onSuccess. selectedPosition and editedImagesPositionArray index into it.
     */
    private ArrayList<PrintPreview> selectedImageBitmapList = new ArrayList<>();
    private MultiPrintAdapter multiPrintAdapter;
    /**
     * Reused across loop iterations and download callbacks, so its value is whichever assignment
     * ran last; the loop copies it into final locals where a stable value is needed.
     */
    private String imagePath;
    private long folderId;
    /**
     * Set only inside a download callback; the check after the loop sees true only if a callback
     * has already run by then.
     */
    private boolean isLoadImageExecuted;
    private Bitmap updatedBitmap;
    private boolean isMultiPrintPhotoEdited;
    private ArrayList<Photo> selectedImageArrayList;
    private ImageView imageViewPrintingStatus;
    /**
     * -1 means no item is chosen; onResume then neither places an edited bitmap nor scrolls.
     */
    private int selectedPosition = -1;
    private final PrintingStatusListener printingStatusListener = new PrintingStatusListener();
    /**
     * Positions whose bitmap was replaced by an edit, each kept once; startPrint walks them to
     * save edited bitmaps before printing.
     */
    private final ArrayList<Integer> editedImagesPositionArray = new ArrayList<>();
    /**
     * Click guard for the printer button: true from a tap until the 500 ms runnable in onClick
     * runs.
     */
    private boolean isClickOnPrinter = false;
    /**
     * Reset on each printer tap and set once Bluetooth is found or turned on; the delayed runnable
     * prints only when it is true.
     */
    private boolean isBluetoothOn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multiprint_layout);
        // Registers this activity as the Messanger so printer messages reach onMessageReceived and
        // onMessageBTDisconnected.
        super.setPostman(this);
        // Must run before initializeView and compressMultiPintImageBitmap, which read
        // selectedImageArrayList and folderId.
        getDataFromBundle();
        initializeView();
        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("multiprint_layout"));
        setTypeface();
        // Starts the image load last, after the views exist, since its listener calls
        // setMultiPrintAdapter on recyclerViewMultiPrint.
        compressMultiPintImageBitmap();
    }


    //On Resume Function
    @Override
    protected void onResume() {
        super.onResume();
        // Printer icon and printing state are refreshed on each return to the screen.
        checkPrinterStatus();
        checkIfDevicePrinting();
        // Registered here and unregistered in onPause, so broadcasts update the screen only while
        // it is in the foreground.
        registerConnectionReceiver();
        try {
            // A non-null static bitmap means ConstraintActivity left an edit for this screen; it
            // is cleared at the end of this block so one edit is merged only once.
            if (ConstraintActivity.multiPrintUpdatedImageBitmap != null) {
                updatedBitmap = ConstraintActivity.multiPrintUpdatedImageBitmap;
                isMultiPrintPhotoEdited = ConstraintActivity.isPhotoEdited;
                ArrayList<PrintPreview> updatedArrayList = new ArrayList<>();

                // Rebuilds every item with a fresh id and page count 1; only the item at
                // selectedPosition gets the edited bitmap and stays selected, the others keep
                // their bitmap and edited flag but are deselected. Example: with three items and
                // selectedPosition 1, items 0 and 2 keep their images and item 1 takes
                // updatedBitmap.
                for (int i = 0; i < selectedImageBitmapList.size(); i++) {
                    PrintPreview printPreview = new PrintPreview();
                    if (selectedPosition != -1 && i == selectedPosition) {
                        printPreview.setMultiPrintBitmapEdited(isMultiPrintPhotoEdited);
                        printPreview.setImagebitmap(updatedBitmap);
                        printPreview.setSelected(true);
                        printPreview.setPageCount(1);
                        printPreview.setImageId(AppUtil.getUniqueId());
                        // Each position is stored once, so editing the same photo twice still
                        // saves it once in startPrint.
                        if (editedImagesPositionArray != null && !editedImagesPositionArray.contains(selectedPosition)) {
                            editedImagesPositionArray.add(selectedPosition);
                        }
                    } else {
                        printPreview.setImagebitmap(selectedImageBitmapList.get(i).getImagebitmap());
                        printPreview.setSelected(false);
                        printPreview.setPageCount(1);
                        printPreview.setImageId(AppUtil.getUniqueId());
                        printPreview.setMultiPrintBitmapEdited(selectedImageBitmapList.get(i).isMultiPrintBitmapEdited());
                    }
                    updatedArrayList.add(printPreview);
                }
                // The adapter gets the new list before the field is swapped; both then refer to
                // the same list object.
                setMultiPrintAdapter(updatedArrayList);

                selectedImageBitmapList = updatedArrayList;

                if (selectedPosition != -1) {
                    recyclerViewMultiPrint.scrollToPosition(selectedPosition);
                }

                ConstraintActivity.multiPrintUpdatedImageBitmap = null;
                // The edit button is hidden after a merge, even though the merged item stays
                // selected.
                textViewCancel.setVisibility(View.GONE);

            }
        } catch (Exception e) {
            // Any failure while merging is reported to analytics and not rethrown.
            Copilot.getInstance().Report.logEvent(new ErrorAnalyticsEvent(e.getMessage(), "multiprint_layout"));
            e.printStackTrace();
        }
    }

    // Updating printer status icon for connected or not connected
    private void checkPrinterStatus() {
        // The connected icon needs both Bluetooth on and a non-zero Global.printerStatus; status
        // 0, or Bluetooth off, shows the error icon.
        if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            if (Global.printerStatus != 0) {
                imageViewPrintingStatus.setImageDrawable(getDrawable(R.drawable.ic_printer_connected_copy));
            } else {
                imageViewPrintingStatus.setImageDrawable(getDrawable(R.drawable.ic_printer_error_copy));
            }
        } else {
            imageViewPrintingStatus.setImageDrawable(getDrawable(R.drawable.ic_printer_error_copy));
        }
    }

    //Register Printer Status Receiver
    private void registerConnectionReceiver() {
        IntentFilter filter = new IntentFilter("ALERT_PRINT_FINISH");
        IntentFilter error_ack = new IntentFilter("ERROR_MESSAGE_ACKNOWLEDGEMENT");
        IntentFilter debviceDisconnect = new IntentFilter("ALERT_DEVICE_DISCONNECTED");
        // The overload taking a flags argument exists from API 26; older versions use the plain
        // overload. The same listener is registered once per action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(printingStatusListener, new IntentFilter("GET_ACCESSARY_INFO_RESPONSE"), RECEIVER_NOT_EXPORTED);
            registerReceiver(printingStatusListener, filter, RECEIVER_NOT_EXPORTED);
            registerReceiver(printingStatusListener, error_ack, RECEIVER_NOT_EXPORTED);
            registerReceiver(printingStatusListener, debviceDisconnect, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(printingStatusListener, new IntentFilter("GET_ACCESSARY_INFO_RESPONSE"));
            registerReceiver(printingStatusListener, filter);
            registerReceiver(printingStatusListener, error_ack);
            registerReceiver(printingStatusListener, debviceDisconnect);
        }
    }

    //Check If Printing or Not
    private void checkIfDevicePrinting() {
        // Status 2 is treated as printing: the label shows, the icon dims to 40% and the printer
        // button is disabled; any other value restores them. cancelPrintResetVariables applies the
        // same reset.
        if (Global.printerStatus == 2) {
            textViewPrinting.setVisibility(View.VISIBLE);
            imageViewPrintingStatus.setAlpha((float) 0.4);
            layoutPrinter.setEnabled(false);
            layoutPrinter.setClickable(false);
        } else {
            textViewPrinting.setVisibility(View.GONE);
            imageViewPrintingStatus.setAlpha((float) 1.0);
            layoutPrinter.setEnabled(true);
            layoutPrinter.setClickable(true);
        }
    }

    //Get Data from Intent Bundle
    private void getDataFromBundle() {
        // Stays null when the extra is absent; initializeView and compressMultiPintImageBitmap
        // check for null before reading its size.
        selectedImageArrayList = (ArrayList<Photo>) getIntent().getSerializableExtra("SELECTED_IMAGE_LIST");
        // Defaults to 0 when absent, which takes the local-file branch in
        // compressMultiPintImageBitmap.
        folderId = getIntent().getLongExtra("Social_id", 0);
    }

    //initialize View
    private void initializeView() {
        recyclerViewMultiPrint = findViewById(R.id.recyclerViewMultiPrint);
        layoutPrinter = findViewById(R.id.layoutPrinter);
        linearLayoutBack = findViewById(R.id.linearLayoutBack);
        relativelayoutPrint = findViewById(R.id.relativelayoutPrint);
        textViewItemSelected = findViewById(R.id.textViewItemSelected);
        textViewCancel = findViewById(R.id.textViewCancel);
        textViewPrinting = findViewById(R.id.textViewPrinting);
        imageViewPrintingStatus = findViewById(R.id.imageViewPrinterStatus);

        // Hidden until an item is tapped; onImageClick shows it.
        textViewCancel.setVisibility(View.GONE);
        textViewCancel.setOnClickListener(this);
        layoutPrinter.setOnClickListener(this);
        linearLayoutBack.setOnClickListener(this);

        if (selectedImageArrayList != null) {
            // Exactly one photo picks the singular string; zero or more than one use the plural
            // one.
            if (selectedImageArrayList.size() == 1) {
                textViewItemSelected.setText(selectedImageArrayList.size() + " " + getString(R.string.item_selected));
            } else {
                textViewItemSelected.setText(selectedImageArrayList.size() + " " + getString(R.string._2_item_selected));
            }
        }
    }

    //Set Typeface to TextView
    private void setTypeface() {
        Typeface clickerScriptRegular = Typeface.createFromAsset(getAssets(),
                "fonts/MuseoSans.otf");
        Typeface montserratMedium = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Medium.ttf");
        Typeface montserratRegular = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.ttf");
        Typeface avenirRomanTypeface = Typeface.createFromAsset(getAssets(), "fonts/textfont/Avenir_Roman.ttf");
        Typeface robotoRegular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface robotoBold = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");
        textViewPrinting.setTypeface(robotoBold);

    }

    // Get Selected Images File Path and load images
    private void compressMultiPintImageBitmap() {
        // One-slot array so the anonymous download listener can assign to it, which a plain local
        // variable would not allow.
        final File[] image = {null};
        if (selectedImageArrayList != null && selectedImageArrayList.size() > 0) {
            // Counts https URLs in folders 1 to 3 up front, so the download callback knows how
            // many files to wait for. Example: three photos, two with https URLs, give
            // downloadCount 2.
            int httpsCount = 0;
            if (folderId == 1 || folderId == 2 || folderId == 3) {
                for (Photo photo : selectedImageArrayList) {
                    if (photo.getFullURL().contains("https")) {
                        httpsCount++;
                    }
                }
            }
            final int downloadCount = httpsCount;
            // Each photo takes one of two paths: in folders 1 to 3 an https URL is downloaded and
            // its file added from the callback, while other folders read the local photo URI
            // directly; a folder 1 to 3 photo without https is neither downloaded nor added.
            for (int i = 0; i < selectedImageArrayList.size(); i++) {
                if (folderId == 1 || folderId == 2 || folderId == 3) {
                    imagePath = selectedImageArrayList.get(i).getFullURL();
                    // Copied to finals because imagePath is overwritten by later iterations and by
                    // the callback itself.
                    final String urlImagePath = imagePath;
                    final String fileName = selectedImageArrayList.get(i).getFileName();
                    if (imagePath.contains("https")) {
                        try {
                            // Errors thrown while starting a download are reported but do not stop
                            // the loop over the remaining photos.
                            MediaManager.downloadSingleURL(fileName, imagePath, "//DaltaRia/Facebook", this, new MediaManager.DownloadingListener() {
                                @Override
                                public void onDownloadComplete(ArrayList<String> fileName) {
                                    // An empty result list adds nothing, so the count check below
                                    // is not reached for that download.
                                    if (!AppUtil.isCollectionEmpty(fileName)) {
                                        imagePath = fileName.get(0);
                                        String filePath = imagePath.replace("file://", "");
                                        image[0] = new File(filePath);
                                        imageFile.add(image[0]);
                                        // Once every downloaded photo's file is in imageFile, this
                                        // callback loads them all; the load after the loop has
                                        // run by then with the files imageFile held at that moment.
                                        if (urlImagePath.contains("https") && imageFile.size() == downloadCount) {
                                            isLoadImageExecuted = true;
                                            new LoadCollageImageAsyncTask(MultiPrintActivity.this, new loadImageListener(), imageFile).execute();
                                        }
                                    }
                                }

                                @Override
                                public void onDownloadFail(Exception e) {
                                    // The toast is posted to the UI thread while finish() is
                                    // called straight away, so one failed download ends the whole
                                    // screen.
                                    try {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                String errorMsg = "";
                                                // Prefers the no-internet message when the network
                                                // is down, else the exception's own message.
                                                if (!DeviceManager.isNetworkAvailable()) {
                                                    errorMsg = getString(R.string.str_no_internet);
                                                } else {
                                                    errorMsg = e.getMessage();
                                                }

                                                Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                                            }
                                        });

                                        finish();
                                    } catch (Exception ex) {
                                        Copilot.getInstance().Report.logEvent(new ErrorAnalyticsEvent(ex.getMessage(), "multiprint_layout"));
                                        ex.printStackTrace();
                                        finish();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            Copilot.getInstance().Report.logEvent(new ErrorAnalyticsEvent(e.getMessage(), "multiprint_layout"));
                            e.printStackTrace();
                        }
                    }
                } else {
                    imagePath = selectedImageArrayList.get(i).getPhotoUri();
                    imagePath = imagePath.replace("file://", "");
                    image[0] = new File(imagePath);
                    imageFile.add(image[0]);
                }
            }
            // Loads whatever imageFile holds now unless a callback has already started the load;
            // with only local files this is the single load.
            if (!isLoadImageExecuted) {
                new LoadCollageImageAsyncTask(MultiPrintActivity.this, new loadImageListener(), imageFile).execute();
            }
        }
    }

    /**
     * Collects the files to decode; appended both in the loop and in download callbacks, and the
     * same list object is handed to each LoadCollageImageAsyncTask.
     */
    private final ArrayList<File> imageFile = new ArrayList<>();

    //Set Multi Print Adapter With Arraylist:PrintPreview
    private void setMultiPrintAdapter(ArrayList<PrintPreview> selectedItemList) {
        // A null list leaves the current adapter in place.
        if (selectedItemList != null) {
            // A new adapter, layout manager and animator are built on each call rather than
            // notifying the old adapter; the list is passed as is, not copied here.
            multiPrintAdapter = new MultiPrintAdapter(MultiPrintActivity.this, selectedItemList, MultiPrintActivity.this);
            recyclerViewMultiPrint.setLayoutManager(new LinearLayoutManager(MultiPrintActivity.this, LinearLayoutManager.HORIZONTAL, false));
            recyclerViewMultiPrint.setItemAnimator(new DefaultItemAnimator());
            recyclerViewMultiPrint.setAdapter(multiPrintAdapter);
            // Reapplies the current selection so a rebuilt list still shows the selected item; -1
            // is passed when none is chosen.
            multiPrintAdapter.updateMultiPrintView(selectedPosition);
        }
    }

    //onItem Select
    @Override
    public void onImageClick(int adapterPosition, PrintPreview printPreview) {
        // Stored so onResume knows which item an edit replaces.
        selectedPosition = adapterPosition;
        multiPrintAdapter.updateMultiPrintView(adapterPosition);
        textViewCancel.setVisibility(View.VISIBLE);
        // selectedBitmap is set only when the adapter reports the item as selected; otherwise the
        // previous value stays.
        if (printPreview.isSelected()) {
            selectedBitmap = printPreview.getImagebitmap();
        }
    }

    //onItem Deselect
    @Override
    public void onImageDeselect() {
        // INVISIBLE keeps the button's space in the layout, unlike GONE; clearing selectedBitmap
        // makes the edit button show a toast instead of opening the editor.
        textViewCancel.setVisibility(View.INVISIBLE);
        selectedBitmap = null;
    }

    //Enable Bluetooth For onClick Printer Button
    private void checkBluetoothOn() {
        // Only a permission result of 1 continues; with Bluetooth already on the flag is set and
        // no request is made, else the system enable dialog starts and its answer arrives in
        // onActivityResult.
        if (checkPermission(MultiPrintActivity.this) == 1) {
            if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                isBluetoothOn = true;
                return;
            }
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(intent, SettingsActivity.ENABLE_BT_REQUEST_CODE);
        }
    }

    //On Activity Result for Bluetooth Enabale reasult
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A refusal calls checkBluetoothOn again, so the enable dialog repeats until the user
        // accepts or permission no longer returns 1.
        if (resultCode == RESULT_CANCELED && requestCode == SettingsActivity.ENABLE_BT_REQUEST_CODE) {
            checkBluetoothOn();
        } else if (resultCode == RESULT_OK && requestCode == SettingsActivity.ENABLE_BT_REQUEST_CODE) {
            isBluetoothOn = true;
            // Turned on after the 500 ms check below: print now.
            if (!isClickOnPrinter) {
                handlePrinting(layoutPrinter);
            }
        }
    }

    //OnClick Event Handler
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.layoutPrinter) {
            // Taps during the 500 ms window are ignored.
            if (isClickOnPrinter) {
                return;
            }
            isClickOnPrinter = true;
            isBluetoothOn = false;
            // isBluetoothOn is set at once when Bluetooth is already on, else by onActivityResult
            // when the user turns it on. If checkPermission does not return 1, nothing is asked
            // and nothing prints.
            checkBluetoothOn();
            // A Handler created here posts to the UI thread's looper, so the runnable runs on the
            // UI thread.
            Handler handler = new Handler();
            // After 500 ms the click guard is released and, with Bluetooth on, printing starts;
            // a later RESULT_OK starts it from onActivityResult.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isClickOnPrinter = false;
                    if (!isBluetoothOn) return;
                    try {
                        handlePrinting(view);
                    } catch (Exception e) {
                        Copilot.getInstance().Report.logEvent(new ErrorAnalyticsEvent(e.getMessage(), "multiprint_layout"));
                        e.printStackTrace();
                    }
                }
            }, 500);
        } else if (id == R.id.linearLayoutBack) {
            // Back closes the screen without printing.
            finish();
        } else if (id == R.id.textViewCancel) {
            // The editor opens only with an item chosen; the bitmap is not put in the intent, only
            // the folder id and the MULTI_PRINT key are.
            if (selectedBitmap != null) {
                Intent intent = new Intent(MultiPrintActivity.this, ConstraintActivity.class);
                try {
                    intent.putExtra("Social_id", folderId);
                    intent.putExtra("KEY_PRINT", "MULTI_PRINT");
                    startActivity(intent);
                } catch (Exception e) {
                    Copilot.getInstance().Report.logEvent(new ErrorAnalyticsEvent(e.getMessage(), "multiprint_layout"));
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(this, "Please select an image to edit", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //function for handling printing
    private void handlePrinting(View view) {
        try {
            // Both events use the size of the intent's photo list, not of the loaded bitmap list.
            Copilot.getInstance().Report.logEvent(new TapPrintEvent(true, selectedImageArrayList.size(), false));
            Copilot.getInstance().Report.logEvent(new PrintCountAnalyticsEvent(String.valueOf(selectedImageArrayList.size())));

            // Blocks repeat taps on the view for the duration given to MultiClickPreventer.
            MultiClickPreventer.preventMultiClick(view, 2L);
            // Non-zero status means a printer is known; zero sends the user to FindDeviceActivity
            // instead of printing.
            if (Global.printerStatus != 0) {
                Handler handler = new Handler();
                // The accessory info request goes out 1 s later; a GET_ACCESSARY_INFO_RESPONSE
                // broadcast is handled in PrintingStatusListener, which reports battery level.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("TEST", "onReceive: Sent ACTION_GET_ACCESSORY_INFO : GET_ACCESSORY_INFO");
                        getAccessaryInfo();
                    }
                }, 1000);
                // The onboarding-ended event fires once, because the flag is cleared right after
                // logging it.
                if (SharePreference.getBoolean(MultiPrintActivity.this, "isOnBoardingStarted")) {
                    Copilot.getInstance().Report.logEvent(new OnBoardingEndedAnalyticsEvent("fromPush", "onboarding_ended"));
                    SharePreference.putBoolean(MultiPrintActivity.this, "isOnBoardingStarted", false);
                }
                // Passes the intent's photo list, but what is printed is selectedImageBitmapList,
                // through showAlertDialog and startPrint.
                sendImageToPrint(selectedImageArrayList);
            } else {
                Intent intent = new Intent(MultiPrintActivity.this, FindDeviceActivity.class);
                startActivity(intent);
            }
        } catch (Exception e) {
            Copilot.getInstance().Report.logEvent(new ErrorAnalyticsEvent(e.getMessage(), "multiprint_layout"));
            e.printStackTrace();
        }
    }

    //Entry method for sending image to print ArrayList Image Bitmap
    public void sendImageToPrint(ArrayList<Photo> itemSet) {
        // A null list toasts and stops; an empty one still passes on to showAlertDialog.
        if (itemSet == null) {
            Toast.makeText(MultiPrintActivity.this, "no image selected", Toast.LENGTH_LONG).show();
            return;
        }
        showAlertDialog(itemSet);
    }

    // Unregistering Printing Status Receiver OnPause
    @Override
    protected void onPause() {
        super.onPause();
        // unregisterReceiver removes every filter registered for this listener, covering the four
        // registrations made in onResume.
        unregisterReceiver(printingStatusListener);
    }

    //Show Alert Dialog For Printing
    void showAlertDialog(ArrayList<Photo> itemSet) {

        // Printing is offered only once at least one bitmap has loaded; then the parent's printer
        // status check runs.
        if (selectedImageBitmapList != null && selectedImageBitmapList.size() > 0) {
            if (!AppUtil.isCollectionEmpty(itemSet) && itemSet.size() == 1) {
                super.checkPrinterStatusBeforePrinting();
            } else {
                super.checkPrinterStatusBeforePrinting();
            }
        }


    }

    //Handle Start print event
    @Override
    public void startPrint() {
        // Before printing, each edited position whose item still carries the edited flag is saved
        // to the app folder, and MainActivity.resumeStatus is set.
        if (editedImagesPositionArray != null && editedImagesPositionArray.size() > 0) {
            for (Integer position :
                    editedImagesPositionArray) {
                Bitmap bitmap = selectedImageBitmapList.get(position).getImagebitmap();
                if (selectedImageBitmapList.get(position).isMultiPrintBitmapEdited()) {
                    MediaManager.saveImageToFile(MultiPrintActivity.this, selectedImageBitmapList.get(position).getImagebitmap(), true, "/DaltaRia");
                }
            }
            MainActivity.resumeStatus = true;
        }
        // Marks a print in progress for BluetoothConnController before the print dialog starts.
        BluetoothConnController.wasPrinting = true;
        // The whole loaded list goes to the print dialog; success increments
        // AppConstant.printCount and failure finishes this activity.
        PrintAlerDialogActivity.startPrintDialog(MultiPrintActivity.this, selectedImageBitmapList, new PrintAlerDialogActivity.ImagePrintListener() {
            @Override
            public void onPrintSuccess() {
                AppConstant.printCount++;
            }

            @Override
            public void onPrintFail() {
                finish();
            }

            @Override
            public void onPrintFailReceive() {

            }
        });
        // The screen closes right after starting the dialog, so the callbacks run while this
        // activity is finishing.
        finish();
    }

    //Cancel onClicks
    @Override
    public void cancelPrintResetVariables() {
        // Same reset as the non-printing branch of checkIfDevicePrinting, without reading
        // printerStatus.
        textViewPrinting.setVisibility(View.GONE);
        imageViewPrintingStatus.setAlpha((float) 1.0);
        layoutPrinter.setEnabled(true);
        layoutPrinter.setClickable(true);
    }

    //Printer broadcast messages handler
    public class PrintingStatusListener extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Print finish and error acknowledgement only refresh the printing state; a disconnect
            // also refreshes the printer icon.
            if (intent.getAction().equals("ALERT_PRINT_FINISH") || intent.getAction().equals("ERROR_MESSAGE_ACKNOWLEDGEMENT")) {
                checkIfDevicePrinting();
            } else if (intent.getAction().equals("ALERT_DEVICE_DISCONNECTED")) {
                Log.i("EE", "device disconnected multiprint activity  ");
                checkIfDevicePrinting();
                checkPrinterStatus();
            } else if (intent.getAction().equals("GET_ACCESSARY_INFO_RESPONSE")) {
                try {
                    // Payload bytes are pulled from the raw message and parsed into AccessoryInfo,
                    // and the battery value is read statically from AccessoryInfo; exceptions
                    // while parsing stay inside this block.
                    byte[] bytes = intent.getByteArrayExtra("RECIEVED_BYTEDATA");
                    Log.e("TEST", "onReceive: bytes = " + bytes);
                    AccessoryInfo accessoryInfo = new AccessoryInfo(Bytes.getPayloadBytes(bytes));
                    Log.e("TEST", "onReceive: accessoryInfo = " + accessoryInfo.toString());
                    Copilot.getInstance().Report.logEvent(new BatteryLevelAnalyticsEvent(String.valueOf(AccessoryInfo.getBatteryStatus())));
                } catch (Exception e) {
                }

            }
        }

    }

    /**
     * Receives decoded bitmaps from LoadCollageImageAsyncTask and rebuilds the displayed list from
     * them.
     */
    private class loadImageListener implements LoadCollageImageAsyncTask.LoadCollageImageAsyncTaskListener {

        @Override
        public void onSuccess(ArrayList<Bitmap> collageBitmapArray) {
            Bitmap updatedBitmap = null;

            // Clearing and re-showing the list first means a second load replaces the first one's
            // items rather than appending to them.
            if (selectedImageBitmapList != null && selectedImageBitmapList.size() > 0) {
                selectedImageBitmapList.clear();
                setMultiPrintAdapter(selectedImageBitmapList);
            }

            if (collageBitmapArray != null) {
                for (int i = 0; i < collageBitmapArray.size(); i++) {
                    // Landscape bitmaps are turned by AppUtil.rotateBitmap with the 90-degree
                    // orientation, while portrait and square ones are kept. Example: 1200x800 is
                    // rotated, 800x1200 and 800x800 are not.
                    if (collageBitmapArray.get(i).getWidth() > collageBitmapArray.get(i).getHeight()) {
                        updatedBitmap = AppUtil.rotateBitmap(collageBitmapArray.get(i), ExifInterface.ORIENTATION_ROTATE_90);
                    } else {
                        updatedBitmap = collageBitmapArray.get(i);
                    }
                    PrintPreview printPreview = new PrintPreview();
                    printPreview.setImagebitmap(updatedBitmap);
                    // New items start unselected with page count 1 and a fresh id; the edited flag
                    // is left at PrintPreview's default.
                    printPreview.setSelected(false);
                    printPreview.setImageId(AppUtil.getUniqueId());
                    printPreview.setPageCount(1);
                    selectedImageBitmapList.add(printPreview);
                }

            }
            setMultiPrintAdapter(selectedImageBitmapList);
        }

        @Override
        public void onLoadFailed(Exception e) {

        }
    }

    //Set Each image Into Printable PrintPreview ArrayList from Photos
    private static void setImageIdList(ArrayList<Photo> mintLibraryList) {
        // For each photo, decodes its local file and stores a one-item PrintPreview list in
        // printImageMap under the photo's id; a repeated id replaces the earlier entry.
        for (Photo object : mintLibraryList) {
            PrintPreview printPreview = new PrintPreview();
            String imagePath = object.getPhotoUri();
            imagePath = imagePath.replace("file:///", "");
            File file = new File(imagePath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Default options decode the whole image at full size.
            Bitmap imageBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            printPreview.setImageUrl(imagePath);
            printPreview.setImageId(String.valueOf(object.getId()));
            printPreview.setPageCount(1);
            printPreview.setPageCount(1);
            printPreview.setTimeStamp("");
            printPreview.setTimeStampStatus(false);
            printPreview.setImagebitmap(imageBitmap);
            ArrayList<PrintPreview> itemSet = new ArrayList<>();
            itemSet.add(printPreview);
            printImageMap.put(printPreview.getImageId(), itemSet);
        }
    }

    /**
     * Static, so entries persist across instances of this activity.
     */
    private final static HashMap<String, ArrayList<PrintPreview>> printImageMap = new HashMap<>();

    /**
     * Gives other screens the bitmap last chosen here, or null after a deselect or before any
     * choice.
     */
    public static Bitmap getSelectedBitmap() {
        return selectedBitmap;
    }

    @Override
    public void onMessageReceived(int command, byte[] bytes) {
        Log.e(TAG,"onMessageReceived: ");
        checkPrinterStatus();
        checkIfDevicePrinting();
    }

    @Override
    public void onMessageBTDisconnected() {
        Log.e(TAG,"onMessageBTDisconnected: ");
        checkPrinterStatus();
        checkIfDevicePrinting();
    }
}
