package com.daltaria.view.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.cyvotia.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.cyvotia.authentication.model.enums.LoginError;
import com.cyvotia.core.Copilot;
import com.cyvotia.core.network.interfaces.RequestListener;
import com.daltaria.R;
import com.daltaria.controller.adapter.GalleryAdapter;
import com.daltaria.controller.adapter.MainGalleryAdapter;
import com.daltaria.controller.helper.SharePreference;
import com.daltaria.controller.model.Gallery;
import com.daltaria.controller.model.PhoneAlbum;
import com.daltaria.controller.model.PhonePhoto;
import com.daltaria.controller.model.PrintPreview;
import com.daltaria.controller.printer.BluetoothConnController;
import com.daltaria.controller.printer.BtAutoConnect;
import com.daltaria.controller.util.AppConstant;
import com.daltaria.controller.util.AppUtil;
import com.daltaria.controller.util.Global;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

import ly.kite.socialmedia.common.Album;
import ly.kite.socialmedia.facebookphotopicker.FacebookPhotoPickerActivity;
import ly.kite.socialmedia.instagramphotopicker.InstagramPhotoPicker;
import permission.auron.com.marshmallowpermissionhelper.PermissionResult;

/**
 * Home screen of the application. It owns the intents of the two Bluetooth services (the printer
 * connection controller and the auto-connect scanner), starts them when it is created, and
 * receives the printer messages through the Messanger callbacks. From here the user goes to the
 * camera and to the settings.
 *
 * Its grid (MainGalleryAdapter) shows the photos on the device, newest first, after the camera
 * tile; a photo's menu opens it in the editor or prints it. The albums tab (GalleryAdapter) shows
 * the Facebook, Instagram and Google tiles and the phone's albums; an album opens in
 * PhotoGalleryActivity.
 */
public class MainActivity extends BaseActivityPermission implements View.OnClickListener, BaseActivity.Messanger,
        MainGalleryAdapter.StaggeredGridClickListener, GalleryAdapter.MemberListListener {
    private static final String TAG = "MainActivity";
    /**
     * Positions of the social tiles in the album grid; the phone's albums follow them.
     */
    private static final int FACEBOOK_INDEX = 0, INSTAGRAM_INDEX = 1, GOOGLE_INDEX = 2;
    private static final int FACEBOOK_LOGIN_REQUEST = 66;

    /**
     * Set by screens that changed the photos shown here (a print, a screenshot) so the home screen
     * refreshes on its next resume; cleared by screens that must not trigger that refresh.
     */
    public static boolean resumeStatus = false;
    /**
     * Started by FindDeviceActivity when a printer is picked and the controller is not running.
     */
    public static Intent startIntent;
    /**
     * Stopped by FindDeviceActivity while the user picks a printer there.
     */
    public static Intent btAutoConnectIntent;
    /**
     * Set by GalleryAdapter before it reports an album tap: true for a social tile, false for a
     * folder tile.
     */
    public static boolean isSocialMediaClick = false;

    private ImageView cameraImageView;
    private ImageView settingImageView;
    private TextView printerStatusTextView;
    private RecyclerView mainGalleryRecyclerView;
    private RecyclerView mainAlbumRecyclerView;
    private TextView photosTabTextView, albumsTabTextView;
    private final ArrayList<Gallery> galleryArrayList = new ArrayList<>();
    private final ArrayList<PhoneAlbum> albumArrayList = new ArrayList<>();
    private MainGalleryAdapter mainGalleryAdapter;
    private GalleryAdapter galleryAdapter;
    /**
     * The photo sent to the printer from this screen, until its print ends; its grid cell shows
     * the print badge.
     */
    private String printImagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        Global.forgroundActivity = TAG;
        // Receives the printer messages from BaseActivity's receiver.
        super.setPostman(this);
        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("home"));
        initializeView();
        registerEvent();

        // Both intents must be set before anything reads them (FindDeviceActivity).
        startIntent = new Intent(this, BluetoothConnController.class);
        btAutoConnectIntent = new Intent(this, BtAutoConnect.class);
        btAutoConnectIntent.setAction("START");
        startBTServices();

        if (checkPermission(this) != 1) {
            requestPermission(this);
        }
        loadDevicePhotos();
        // The splash starts home with "silentLogin": the cloud is asked whether the session holds.
        if (getIntent().hasExtra("silentLogin")) {
            loginSilently();
        }
    }

    /**
     * A session that the cloud refuses is marked expired and the user goes to sign up, as the
     * splash does for that flag; offline the user stays on home.
     */
    private void loginSilently() {
        Copilot.getInstance().Manage.CopilotConnect.Auth.login().silently().build()
                .execute(new RequestListener<Void, LoginError>() {
                    @Override
                    public void success(Void result) {
                    }

                    @Override
                    public void error(LoginError loginError) {
                        if (loginError != LoginError.Unauthorized) {
                            return;
                        }
                        SharePreference.putBoolean(getBaseContext(), "IS_LOGIN_SESSION_EXPIRED", true);
                        Intent intent = new Intent(getBaseContext(), SignUpOptionsActivity.class);
                        intent.putExtra(AppConstant.SIGNUP_CHECK_INTERNET, AppConstant.INTERNET_CONNECTED);
                        startActivity(intent);
                        finish();
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        loadDevicePhotos();
    }

    private void initializeView() {
        cameraImageView = findViewById(R.id.mainCameraImageView);
        settingImageView = findViewById(R.id.mainSettingImageView);
        printerStatusTextView = findViewById(R.id.mainPrinterStatusTextView);
        mainGalleryRecyclerView = findViewById(R.id.mainGalleryRecyclerView);
        mainAlbumRecyclerView = findViewById(R.id.mainAlbumRecyclerView);
        photosTabTextView = findViewById(R.id.mainPhotosTabTextView);
        albumsTabTextView = findViewById(R.id.mainAlbumsTabTextView);
        // The adapter sizes its cells for two staggered columns, or three equal ones.
        if (SharePreference.getBoolean(this, "three_grid_view")) {
            mainGalleryRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        } else {
            mainGalleryRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        }
        mainGalleryAdapter = new MainGalleryAdapter(this, galleryArrayList, this);
        mainGalleryRecyclerView.setAdapter(mainGalleryAdapter);
        mainAlbumRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        galleryAdapter = new GalleryAdapter(this, albumArrayList, FACEBOOK_INDEX, INSTAGRAM_INDEX, GOOGLE_INDEX, this);
        mainAlbumRecyclerView.setAdapter(galleryAdapter);
    }

    private void registerEvent() {
        cameraImageView.setOnClickListener(this);
        settingImageView.setOnClickListener(this);
        photosTabTextView.setOnClickListener(this);
        albumsTabTextView.setOnClickListener(this);
    }

    /**
     * Reads the photos of the app's own folder (where the camera saves) and of the media store off
     * the main thread, then fills the grid (camera tile first, newest photo next) and the albums
     * (one per media store bucket, newest photo as cover).
     */
    private void loadDevicePhotos() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, Long> photoDates = new LinkedHashMap<>();
                final Map<Long, PhoneAlbum> albums = new LinkedHashMap<>();
                File[] files = new File(getExternalFilesDir(Environment.DIRECTORY_DCIM), "DaltaRia").listFiles();
                if (files != null) {
                    for (File file : files) {
                        String name = file.getName().toLowerCase();
                        if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
                            photoDates.put(file.getAbsolutePath(), file.lastModified());
                        }
                    }
                }
                String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATE_ADDED,
                        MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
                try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC")) {
                    while (cursor != null && cursor.moveToNext()) {
                        String data = cursor.getString(0);
                        if (data == null) {
                            continue;
                        }
                        long date = cursor.getLong(1) > 0 ? cursor.getLong(1) : cursor.getLong(2) * 1000;
                        photoDates.put(data, date);
                        PhoneAlbum album = albums.get(cursor.getLong(3));
                        if (album == null) {
                            album = new PhoneAlbum();
                            album.setId(cursor.getLong(3));
                            album.setName(cursor.getString(4));
                            album.setCoverUri(data);
                            albums.put(album.getId(), album);
                        }
                        PhonePhoto phonePhoto = new PhonePhoto();
                        phonePhoto.setPhotoUri(data);
                        album.getAlbumPhotos().add(phonePhoto);
                        album.setCount(album.getAlbumPhotos().size());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MainActivity.this, "Unable to load photos", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                final ArrayList<Map.Entry<String, Long>> photos = new ArrayList<>(photoDates.entrySet());
                Collections.sort(photos, new Comparator<Map.Entry<String, Long>>() {
                    @Override
                    public int compare(Map.Entry<String, Long> first, Map.Entry<String, Long> second) {
                        return second.getValue().compareTo(first.getValue());
                    }
                });
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<Gallery> galleries = new ArrayList<>();
                        Gallery cameraTile = new Gallery();
                        cameraTile.setFilePath("");
                        galleries.add(cameraTile);
                        for (Map.Entry<String, Long> photo : photos) {
                            Gallery gallery = new Gallery();
                            gallery.setFilePath("file://" + photo.getKey());
                            galleries.add(gallery);
                        }
                        mainGalleryAdapter.refreshList(galleries);
                        albumArrayList.clear();
                        albumArrayList.addAll(getSocialAlbums());
                        albumArrayList.addAll(albums.values());
                        galleryAdapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    /**
     * The Facebook, Instagram and Google tiles, with the cover and count saved when the account
     * was linked.
     */
    private ArrayList<PhoneAlbum> getSocialAlbums() {
        ArrayList<PhoneAlbum> socialAlbums = new ArrayList<>();
        String[][] tiles = {{getString(R.string.str_facebook), "FBURI", "FACEBOOK_PHOTOS_COUNT"},
                {getString(R.string.str_instagram), "INSTA_URI", "INSTA_IMAGE_COUNT"},
                {getString(R.string.str_Google), "DROPBOXURI", "GOOGLE_IMAGE_COUNT"}};
        for (int i = 0; i < tiles.length; i++) {
            PhoneAlbum album = new PhoneAlbum();
            album.setId(i == FACEBOOK_INDEX ? SharePreference.getInt(this, "FACEBOOK_ALBUM_ID") : i);
            album.setName(tiles[i][0]);
            album.setCoverUri(SharePreference.getdata(this, tiles[i][1]));
            album.setCount(SharePreference.getInt(this, tiles[i][2]));
            socialAlbums.add(album);
        }
        return socialAlbums;
    }

    /**
     * Starts the auto-connect service, and the connection controller when Bluetooth is on (as the
     * onboarding screen does). When Bluetooth is off, FindDeviceActivity starts the controller
     * through startIntent once a printer is picked.
     */
    private void startBTServices() {
        try {
            startService(btAutoConnectIntent);
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled() && !BluetoothConnController.isSessionStarted) {
                startService(startIntent);
                sendBroadcast(new Intent("GET_SERIVICE_STATUS_ACTION"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            startBluetoothService();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Global.forgroundActivity = TAG;
        updatePrinterStatus();
        showPrintProgress();
        if (resumeStatus) {
            resumeStatus = false;
            loadDevicePhotos();
        }
    }

    /**
     * Shows whether a printer is connected (Global.printerStatus 0 means none).
     */
    private void updatePrinterStatus() {
        if (Global.printerStatus != 0) {
            printerStatusTextView.setText(R.string.screens_printer_connected);
        } else {
            printerStatusTextView.setText(R.string.screens_printer_not_connected);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mainCameraImageView) {
            handleCameraClick();
        } else if (id == R.id.mainSettingImageView) {
            handleSettingsClick();
        } else if (id == R.id.mainPhotosTabTextView || id == R.id.mainAlbumsTabTextView) {
            boolean showAlbums = id == R.id.mainAlbumsTabTextView;
            mainAlbumRecyclerView.setVisibility(showAlbums ? View.VISIBLE : View.GONE);
            mainGalleryRecyclerView.setVisibility(showAlbums ? View.GONE : View.VISIBLE);
            albumsTabTextView.setTextColor(getResources().getColor(showAlbums ? R.color.screens_accent : R.color.screens_text_secondary));
            photosTabTextView.setTextColor(getResources().getColor(showAlbums ? R.color.screens_text_secondary : R.color.screens_accent));
        }
    }

    /**
     * The camera opens once the camera permission is granted. The camera's back starts a new home
     * screen, so this one finishes.
     */
    private void handleCameraClick() {
        askCompactPermissions(new String[]{android.Manifest.permission.CAMERA}, new PermissionResult() {
            @Override
            public void permissionGranted() {
                startActivity(new Intent(MainActivity.this, SnapTouchCameraActivity.class));
                finish();
            }

            @Override
            public void permissionDenied() {
            }

            @Override
            public void permissionForeverDenied() {
                showAlert(MainActivity.this, getString(R.string.screens_camera_permission_needed));
            }
        });
    }

    private void handleSettingsClick() {
        startActivity(new Intent(MainActivity.this, SettingsActivity.class));
    }

    private void openEditor(String path) {
        Intent intent = new Intent(MainActivity.this, ConstraintActivity.class);
        intent.putExtra("IMAGE_PATH", path);
        intent.putExtra("KEY_PRINT", ConstraintActivity.SINGLE_PRINT);
        intent.putExtra("Social_id", 0L);
        startActivity(intent);
    }

    @Override
    public void handleClickOnThreeDot(int pos) {
        mainGalleryAdapter.setSelected(pos);
    }

    @Override
    public void handleClickBack(int pos) {
        mainGalleryAdapter.setSelectedFalse(pos);
    }

    /**
     * The first tile opens the camera; a photo opens in the editor.
     */
    @Override
    public void handleClickCamera(int pos, Gallery image) {
        if (pos == 0) {
            handleCameraClick();
        } else {
            openEditor(image.getFilePath());
        }
    }

    @Override
    public void handleEditClick(int position, Gallery image, String path) {
        openEditor(path);
    }

    /**
     * With a printer connected the printer's status is asked first; BaseActivity calls startPrint
     * when it allows printing. Without one the user picks a printer.
     */
    @Override
    public void handlePrintClick(int position, Gallery image, String path) {
        if (Global.printerStatus != 0) {
            printImagePath = path;
            checkPrinterStatusBeforePrinting();
        } else {
            startActivity(new Intent(MainActivity.this, FindDeviceActivity.class));
        }
    }

    /**
     * Sends the photo to the print loader, turned upright like the multi-print previews.
     */
    @Override
    public void startPrint() {
        if (printImagePath == null) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(printImagePath.replace("file://", ""));
        if (bitmap == null) {
            printImagePath = null;
            return;
        }
        if (bitmap.getWidth() > bitmap.getHeight()) {
            bitmap = AppUtil.rotateBitmap(bitmap, ExifInterface.ORIENTATION_ROTATE_90);
        }
        PrintPreview printPreview = new PrintPreview();
        printPreview.setImagebitmap(bitmap);
        printPreview.setImageUrl(printImagePath);
        printPreview.setImageId(AppUtil.getUniqueId());
        printPreview.setPageCount(1);
        ArrayList<PrintPreview> printPreviews = new ArrayList<>();
        printPreviews.add(printPreview);
        mainGalleryAdapter.resetPreviouslyPrintedParams();
        BluetoothConnController.wasPrinting = true;
        PrintAlerDialogActivity.startPrintDialog(MainActivity.this, printPreviews, new PrintAlerDialogActivity.ImagePrintListener() {
            @Override
            public void onPrintSuccess() {
            }

            @Override
            public void onPrintFail() {
            }

            @Override
            public void onPrintFailReceive() {
            }
        });
    }

    /**
     * The badge of the printing photo: the share of its prints finished while the printer prints,
     * then the finished mark.
     */
    private void showPrintProgress() {
        if (printImagePath == null) {
            return;
        }
        if (Global.printerStatus == 2) {
            int total = BluetoothConnController.totalCountOfPrints;
            mainGalleryAdapter.setSelectedImageParameter(total > 0 ? BluetoothConnController.finishedPrints * 100 / total : 0, printImagePath);
        } else if (Global.printerStatus == 6) {
            mainGalleryAdapter.setSelectedImageParameter(100, printImagePath);
            printImagePath = null;
        }
    }

    @Override
    public void onPhotoAlbumClick(PhoneAlbum phoneAlbum, String albumName, int position) {
        openAlbum(phoneAlbum.getId(), albumName, 0);
    }

    /**
     * A social tile: Facebook opens once the account is signed in (the picker signs in first),
     * Google signs in from the album screen itself. Instagram has no sign-in here, so only a
     * linked account opens.
     */
    @Override
    public void onPhotoAlbumClick(long albumID, String albumName, int position) {
        if (position == FACEBOOK_INDEX) {
            if (InstagramPhotoPicker.getFbAccessToken(this) != null && FacebookPhotoPickerActivity.mFacebookAgent != null) {
                openAlbum(albumID, albumName, 1);
            } else {
                startActivityForResult(new Intent(MainActivity.this, FacebookPhotoPickerActivity.class), FACEBOOK_LOGIN_REQUEST);
            }
        } else if (position == INSTAGRAM_INDEX) {
            if (InstagramPhotoPicker.getAccessToken(this) != null) {
                openAlbum(albumID, albumName, 2);
            }
        } else if (position == GOOGLE_INDEX) {
            openAlbum(albumID, albumName, 3);
        }
    }

    private void openAlbum(long albumId, String albumName, long socialId) {
        Intent intent = new Intent(MainActivity.this, PhotoGalleryActivity.class);
        intent.putExtra(PhotoGalleryActivity.ALBUM_ID, albumId);
        intent.putExtra(PhotoGalleryActivity.ALBUM_NAME, albumName);
        intent.putExtra("Social_id", socialId);
        startActivity(intent);
    }

    @Override
    public void onAdapterSet() {
    }

    /**
     * A Facebook sign-in: its first album becomes the Facebook tile (cover, count and id).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FACEBOOK_LOGIN_REQUEST && resultCode == RESULT_OK && data != null) {
            ArrayList<Album> albums = (ArrayList<Album>) data.getSerializableExtra("FACEBOOK_ALBUMS");
            if (albums != null && !albums.isEmpty()) {
                Album album = albums.get(0);
                SharePreference.putdata(this, "FBURI", album.getCoverUri() != null ? "file://" + album.getCoverUri() : "");
                SharePreference.putInt(this, "FACEBOOK_PHOTOS_COUNT", album.getCount());
                SharePreference.putInt(this, "FACEBOOK_ALBUM_ID", Integer.parseInt(album.getAlbumId()));
            }
            loadDevicePhotos();
        }
    }

    @Override
    public void onMessageReceived(int _nStatus, byte[] data) {
        updatePrinterStatus();
        if (_nStatus == 401 || _nStatus == 0) {
            printImagePath = null;
            mainGalleryAdapter.resetPreviouslyPrintedParams();
            mainGalleryAdapter.notifyDataSetChanged();
        } else {
            showPrintProgress();
        }
    }

    @Override
    public void onMessageBTDisconnected() {
        updatePrinterStatus();
    }
}
