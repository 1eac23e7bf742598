/*
 * Runs a full-screen filtered camera screen. A GL camera view shows a live preview with the filter
 * chosen by swiping. A shutter tap captures a picture, puts it in a crop view, crops it to a
 * centered finder frame, saves it in the background and shows it as a tappable thumbnail. onCreate
 * wires the views and listeners, onResume restarts the camera and resets the filter to the first
 * entry, and onPause stops and releases the camera. A capture goes shutter click, optional screen
 * flash, delayed takePicture, startCropActivity, then getCropImageBitmap, and isCameraClick blocks
 * new shots until enableCamera runs.
 */
package com.daltaria.view.activity;

import static android.Manifest.permission.CAMERA;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.DashPathEffect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;

import com.alexvasilkov.gestures.GestureController;
import com.alexvasilkov.gestures.Settings;
import com.alexvasilkov.gestures.commons.FinderView;
import com.alexvasilkov.gestures.views.GestureImageView;
import com.bumptech.glide.Glide;
import com.cyvotia.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.cyvotia.analytics.predifined.TapMenuItemAnalyticsEvent;
import com.cyvotia.core.Copilot;
import com.daltaria.R;
import com.daltaria.controller.asynctask.ImageSaveAsyncTask;
import com.daltaria.controller.cropper.CropImageView;
import com.daltaria.controller.dialogfragments.CameraStorageDialogFragment;
import com.daltaria.controller.helper.SharePreference;
import com.daltaria.controller.manager.DeviceManager;
import com.daltaria.controller.util.AppUtil;
import com.daltaria.controller.util.DotView;
import com.daltaria.controller.interfaces.OnSwipeTouchListener;
import com.daltaria.customevents.TakePhotoAnalyticsEvent;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.comparator.LastModifiedFileComparator;
import org.apache.commons.io.filefilter.WildcardFileFilter;
import org.wysaid.camera.CameraInstance;
import org.wysaid.myUtils.MsgUtil;
import org.wysaid.view.CameraGLSurfaceView;
import org.wysaid.view.CameraRecordGLSurfaceView;

/**
 * SnapTouchCameraActivity class is responsible for fetch the camera view and capture image from camera and open
 * ConstraintActivity when the last captured image preview is tapped.
 */
public class SnapTouchCameraActivity extends BaseActivityPermission implements View.OnClickListener, CameraStorageDialogFragment.CameraStorageClickListener {


    /**
     * Holds the "page" extra from the starting intent, which is null when the extra is absent;
     * handleBackNavigation goes to SettingsActivity only when it equals "fromSettings".
     */
    private String page = "";

    private         File pictureFile = null;
    private         String TAG            = "Camera";
    /**
     * Passed to AppUtil.getOutputMediaFile when a file for a new capture is requested.
     */
    public final    int    MEDIA_TYPE_IMAGE = 1;
    /**
     * Filter config strings from the EFFECT_CONFIGS_ARRAY resource. Their positions match the dots
     * in dotView, so the swipe handlers use one index for both.
     */
    private List<String> arrayList;
    private int cameraId;
    private int deviceWidth;
    private int deviceHeight;
    private boolean isCameraFacingFront;
    private int flashvalue=0;

    /**
     * Current config
     */
    private String mCurrentConfig;
    private DotView dotView;
    private String captureImagePath = "";
    private ImageView imageViewSetCapture;
    private ImageView back_button;
    private ImageView cameraImageView;
    private RelativeLayout mFlashLayout;
    private FrameLayout mFrameLayout;
    private RelativeLayout overlayRelativelayout;
    private int finderWidth;
    private int finderHeight;
    private RelativeLayout relativeLayoutMain;
    private ImageView imageViewPreview;
    private ImageView closeImageview;
    /**
     * Shutter guard: a shutter click sets it false and only enableCamera sets it true again, so
     * taps made during a capture are ignored.
     */
    private boolean isCameraClick=true;
    private CropImageView capturedImage;
    private boolean isBackCamera=true;
    /**
     * Window brightness saved by handleScreenFlash and written back by endScreenFlash.
     */
    private float currentBrightness;
    private String cropImagePath;
    private LinearLayout mLlCross;
    private FrameLayout screenShotLayout;
    private ImageView imageViewScreenShot;

    /**
     * Chooses which branch of applyFinderShape sizes the finder; it starts as SQUARE.
     */
    private FinderShape finderShape = FinderShape.SQUARE;

    private enum FinderShape {RECT, CIRCLE,SQUARE}

    private FinderView finderView;

    private GestureImageView cropping_image;
    /**
     * Set true only by setFrontFlashMode when the flash is turned ON while the front camera is
     * active; it decides whether handleScreenFlash brightens the screen.
     */
    private boolean isFrontFlashEnable =false;
    private ImageView imageViewFlipCamera;
    private ImageView imageViewFlash;
    private boolean isLivePhotobooth = false;
    private CameraRecordGLSurfaceView mCameraView;
    private Vibrator vibrator;
    private ImageView settingImageView;

    /**
     * initializeView must run before setOnClickListener and setCameraPreview, because both use the
     * views it looks up; the filter list, crop area and camera view are also set up there.
     */
    @Override
  protected void onCreate ( Bundle savedInstanceState ) {
        super.onCreate ( savedInstanceState );
        //force to full screen
        requestWindowFeature ( Window.FEATURE_NO_TITLE );
        getWindow ( ).setFlags ( WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN );
        //set layout
        setContentView ( R.layout.snaptouch_camera_activity_layout ); //setContentView is called to initiate xml UI views
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        //initialize all the view and set click listener
        initializeView ( );
        Copilot.getInstance ( ).Report.logEvent ( new ScreenLoadAnalyticsEvent ( "camera" ) );

        setOnClickListener ( );

        cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
       // getStringExtra yields null when the extra is missing, and handleBackNavigation checks for
       // that.
       page = getIntent().getStringExtra("page");
        setCameraPreview ( );
    }

    /**
     * Returns the most recently modified *.jpeg in the app's DCIM/DaltaRia folder, or null
     * when the folder is missing, unreadable or has no match. Files ending in .jpg do not match.
     */
    public File getTheNewestFile() {
        String ext = "jpeg";
        File directory = new File(getExternalFilesDir(Environment.DIRECTORY_DCIM), "DaltaRia");
        FileFilter fileFilter = new WildcardFileFilter("*." + ext);
        File[] files = directory.listFiles(fileFilter);
        File chosenFile = null;
        if (files != null && files.length > 0) {
            // LASTMODIFIED_REVERSE puts the newest file first, so index 0 is the latest capture.
            Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
            chosenFile = files[0];
        }
        return chosenFile;
    }

    /**
     * This Function set the preview of last capture image.
     */
    private void setCameraPreview ( ) {

        // If no jpeg exists or the found file no longer exists, the path becomes "" and the
        // thumbnail is hidden below.
        File newestFile=getTheNewestFile();
        if(getTheNewestFile()!=null) {
            if (newestFile.exists()) {
                captureImagePath = newestFile.getAbsolutePath();
            } else {
                captureImagePath = "";
            }
        }else{
            captureImagePath = "";

        }


        if ( ! AppUtil.isStringEmpty ( captureImagePath )) {
            // The thumbnail is loaded through Glide with a placeholder and also set directly by
            // URI; cropImagePath is kept equal to captureImagePath here.
            Glide.with ( getApplicationContext ( ) )
                    .load (Uri.parse(captureImagePath))
                    .placeholder ( R.drawable.ic_placeholder )
                    .fitCenter ( )
                    .into(imageViewPreview);
            cropImagePath = captureImagePath;
            imageViewPreview.setImageURI(Uri.parse(cropImagePath));
            // The thumbnail is made visible only when checkPermissionCamera returns 1; any other
            // result hides it even when an image exists.
            if(checkPermissionCamera(this)==1) {
                //show image preview
                imageViewPreview.setVisibility(View.VISIBLE);
            }else{
                //hide image preview
                imageViewPreview.setVisibility(View.INVISIBLE);
            }

        } else {
            //hide image preview
            imageViewPreview.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * This Function set the SwipeGestures and Filter view changer.
     */
    private void setSwipeView() {

        relativeLayoutMain.setOnTouchListener ( new OnSwipeTouchListener (SnapTouchCameraActivity.this) {
            public void onSwipeRight() {
                // A right swipe moves to the previous filter and wraps: from index 0 the value -1
                // becomes getTotal() - 1, for example 4 with five configs. Dots and configs share
                // one count because initializeView sets dotView's number from arrayList.size().
                int currentIndex =dotView.getCurrentIndex()-1;
                if (currentIndex == -1) {
                    currentIndex = dotView.getTotal() - 1;

                }
                dotView.setSelected(currentIndex);
                mCameraView.setFilterWithConfig ( arrayList.get(currentIndex) );
                // mCurrentConfig is what handleCameraCapture passes to takePicture, so the saved
                // picture gets the same filter as the preview.
                mCurrentConfig = arrayList.get(currentIndex);

            }

            public void onSwipeLeft() {
                // A left swipe moves to the next filter and wraps: with five configs, index 4 plus
                // 1 gives 5, which is not below 5, so it returns to 0.
                int currentIndex =dotView.getCurrentIndex()+1;
                if ( currentIndex >= dotView.getTotal() ) {
                    currentIndex = 0;
                }
                dotView.setSelected(currentIndex);

                mCameraView.setFilterWithConfig ( arrayList.get(currentIndex) );
                mCurrentConfig = arrayList.get(currentIndex);

            }

        } );
    }

    /**
     * This is initializeView function used to initialized
     * UI View like ImageView,TextView
     */
    private void initializeView () {
        relativeLayoutMain = (RelativeLayout) findViewById(R.id.relativeLayoutMain);
        overlayRelativelayout = (RelativeLayout) findViewById(R.id.overlayRelativelayout);

        dotView = (DotView) findViewById(R.id.dot_view);
        arrayList = Arrays.asList(getResources().getStringArray(R.array.EFFECT_CONFIGS_ARRAY));
        // One dot per filter config, so a dot index is always a valid list index.
        dotView.setNum(arrayList.size());



        screenShotLayout = (FrameLayout) findViewById(R.id.screenShotLayout);
        imageViewScreenShot = (ImageView) findViewById ( R.id.imageViewScreenShot );
        imageViewSetCapture = (ImageView) findViewById(R.id.imageViewSetCapture);
        back_button = (ImageView) findViewById ( R.id.back_button );
        imageViewFlipCamera = (ImageView) findViewById ( R.id.imageViewFlipCamera );
        imageViewFlash = (ImageView) findViewById ( R.id.imageViewFlash );
        cameraImageView = (ImageView) findViewById ( R.id.cameraImageView );
        settingImageView = (ImageView) findViewById ( R.id.settingImageView );
        closeImageview = (ImageView) findViewById ( R.id.closeImageview);
        imageViewPreview = (ImageView) findViewById(R.id.imageViewPreview);
        mLlCross = (LinearLayout) findViewById ( R.id.linearLayoutBackPress );
        mCameraView = (CameraRecordGLSurfaceView) this.findViewById(R.id.myGLSurfaceView);
        cropping_image = (GestureImageView) this.findViewById(R.id.cropping_image);
        finderView = (FinderView) this.findViewById(R.id.finderView);
        capturedImage = (CropImageView) this.findViewById(R.id.capturedImage);

        mFlashLayout = (RelativeLayout) findViewById(R.id.flash_layout);
        mFrameLayout = (FrameLayout) findViewById(R.id.fl_camera_preview_frame);

        // The finder is sized here, and setSwipeView depends on arrayList and dotView, which are
        // set above.
        initializeCropArea ( );
        showOverlay();
        //Click Listener of CameraView
        setCameraClick ( );
        //switch camera facing
        mCameraView.switchCamera();
        //set swipeGestures
        setSwipeView ( );
        setCameraFlash();
    }

    private void showOverlay() {
        //show overlay
        if(!SharePreference.getBoolean(getBaseContext(),"IS_FIRST_TIME_CAMERA_OVERLAY")){
            overlayRelativelayout.setVisibility(View.VISIBLE);
            //remember that the overlay was shown
            SharePreference.putBoolean(getBaseContext(),"IS_FIRST_TIME_CAMERA_OVERLAY",true);
        }else{
            //hide overlay
            overlayRelativelayout.setVisibility(View.GONE);
        }
        // Any touch hides the overlay in onTouch before swipe detection runs, and a left swipe
        // also hides it; the other directions add nothing.
        overlayRelativelayout.setOnTouchListener(new com.daltaria.controller.interfaces.OnSwipeTouchListener (this) {
            @Override
            public void onSwipeRight() {

            }

            @Override
            public void onSwipeLeft() {

                overlayRelativelayout.setVisibility(View.GONE);
            }

            @Override
            public void onSwipeTop() {

            }

            @Override
            public void onSwipeBottom() {
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                overlayRelativelayout.setVisibility(View.GONE);
                return super.onTouch(v, event);
            }
        });
    }

    public static final String LOG_TAG = "libCGE_java";

    /**
     * This Function is used to set Camera Click Listener.
     */
    private void setCameraClick() {
        mCameraView.presetCameraForward(false);
        // The recording size is preset to 720 by 1280, while the picture size follows the device
        // width and height read just below.
        mCameraView.presetRecordingSize(720, 1280);
        deviceWidth = AppUtil.getDeviceWidth(SnapTouchCameraActivity.this);
        deviceHeight = AppUtil.getDeviceHeight(SnapTouchCameraActivity.this);
        mCameraView.setPictureSize(deviceWidth, deviceHeight, true);
        mCameraView.setZOrderOnTop(false);
        mCameraView.setZOrderMediaOverlay(true);

        mCameraView.setOnCreateCallback(new CameraGLSurfaceView.OnCreateCallback() {

            @Override
            public void createOver() {
                Log.i(LOG_TAG, "view onCreate");
            }
        });

        mCameraView.setFitFullView(true);
        mCameraView.setOnTouchListener ( new View.OnTouchListener () {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a finger going down starts a focus. Other events are consumed with no
                // action, because the listener always returns true.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {

                    Log.i ( LOG_TAG, String.format ( "Tap to focus: %g, %g", event.getX (), event.getY () ) );
                    // Touch coordinates are scaled to 0..1 of the view size; a tap at (540, 960)
                    // on a 1080 by 1920 view focuses at (0.5, 0.5).
                    final float focusX = event.getX () / mCameraView.getWidth ();
                    final float focusY = event.getY () / mCameraView.getHeight ();
                    mCameraView.focusAtPoint ( focusX, focusY, new Camera.AutoFocusCallback () {
                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {
                            if ( success ) {
                                Log.e ( LOG_TAG, String.format ( "Focus OK, pos: %g, %g", focusX, focusY ) );
                            } else  {
                                Log.e ( LOG_TAG, String.format ( "Focus failed, pos: %g, %g", focusX, focusY ) );
                                // After a failed focus, the camera is switched to continuous-video
                                // focus mode instead of staying at the tapped point.
                                mCameraView.cameraInstance().setFocusMode ( Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO );
                            }
                        }
                    } );
                }
                return true;
            }
        } );
    }

    private void setCameraFlash() {
        imageViewFlash.setOnClickListener ( new View.OnClickListener () {
            // The listener keeps its own mode list and index, starting at ON, so the first tap
            // turns the flash on, the second turns it off, and so on. onResume and
            // handleCameraSwitch reset only the icon, not this index.
            String flashModes[] = {Camera.Parameters.FLASH_MODE_ON, Camera.Parameters.FLASH_MODE_OFF  };

            int flashIndex = 0;

            @Override
            public void onClick(View v) {
                    mCameraView.setFlashLightMode(flashModes[flashIndex]);
                    if (flashModes[flashIndex].equals(Camera.Parameters.FLASH_MODE_ON)) {
                        imageViewFlash.setImageResource(R.drawable.ic_btn_flash);
                        // Turning the flash ON enables the screen flash through setFrontFlashMode,
                        // and only when the front camera is in use.
                        setFrontFlashMode();
                    }  else if (flashModes[flashIndex].equals(Camera.Parameters.FLASH_MODE_OFF)) {

                        imageViewFlash.setImageResource ( R.drawable.ic_flesh_off );
                        isFrontFlashEnable = false;
                    }else{
                      imageViewFlash.setImageResource ( R.drawable.ic_flesh_off );
                      isFrontFlashEnable = false;
                    }

                    flashIndex++;
                    // With two modes the index goes 0, 1, 0, 1 on each tap.
                    flashIndex %= flashModes.length;

            }
        } );

    }

    /**
     * This Function is used to initialize Crop Area.
     */
    private void initializeCropArea () {
        // Bind finder view to the viewport so it will clip overlay to the viewport area
        finderView.setSettings(cropping_image.getController().getSettings());

        // Custom paths effect for polaroid-styled stroke
        DashPathEffect effect = new DashPathEffect(new float[]{0, 0, 0}, 0f);
       finderView.setPaintStrokePathEffect(effect);

        // Setup viewport
        if (finderShape.name().equalsIgnoreCase("SQUARE")) {
            // Both branches apply the same viewport settings: vertical centering, an OUTSIDE fit
            // that fills the viewport, and rotation turned off.
            cropping_image.getController().getSettings()
                    .setGravity (Gravity.CENTER_VERTICAL)
                    .setFitMethod(Settings.Fit.OUTSIDE)
                    .setFillViewport(true)
                    .setRotationEnabled(false);
        }else{
            cropping_image.getController().getSettings()
                    .setGravity (Gravity.CENTER_VERTICAL)
                    .setFitMethod(Settings.Fit.OUTSIDE)
                    .setFillViewport(true)
                    .setRotationEnabled(false);
        }

        applyFinderShape(false);
    }

    private void applyFinderShape(boolean animate) {
        // The finder corners are rounded only for the CIRCLE shape.
        finderView.setRounded(finderShape == FinderShape.CIRCLE);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // The status bar height comes from the platform dimension resource and is 0 when that
        // resource is not found.
        int statusBarResId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = statusBarResId > 0
                ? getResources().getDimensionPixelSize(statusBarResId) : 0;



        if (finderShape == FinderShape.RECT) {

            // For RECT the finder is 896 pixels high unless that exceeds the screen height minus
            // the status bar, in which case it is 832. Likewise it is 1372 wide unless that
            // exceeds the screen width, in which case it is 1274, so a 1080-wide screen gets 1274.
            finderHeight = 896;
            if (896 > (displayMetrics.heightPixels - statusBarHeight)) {
                finderHeight = 832;
            }
            finderWidth = 1372;
            if (1372 > (displayMetrics.widthPixels)) {
                finderWidth = 1274;

            }
        }
        if (finderShape == FinderShape.SQUARE) {

            // For SQUARE both sides start at three quarters of the screen width, then the height
            // is stretched by 1.53125. On a 1080-pixel-wide screen the width is 810 and the height
            // is 810 × 1.53125 = 1240.3, truncated to 1240.
            float height = (float) (displayMetrics.widthPixels * .75);
            float width = (float) (displayMetrics.widthPixels * .75);

            height = (float) (height * 1.53125);
            finderHeight = (int) height;
            finderWidth = (int) width;

        }
        // Changing finder size
        GestureController controller = cropping_image.getController();

        finderView.setClipToOutline(true);
       // The gesture movement area and both screenshot views get the same finder size, centered,
       // so the crop frame and the screenshot area line up.
       controller.getSettings().setMovementArea(finderWidth, finderHeight);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(finderWidth, finderHeight);
        params.gravity = Gravity.CENTER;

        imageViewScreenShot.setLayoutParams(params);
        screenShotLayout.setLayoutParams(params);
    }

    /**
     * This Function is used to click listener of views.
     */
    private void setOnClickListener () {

        // The back arrow and the cross container both lead to handleBackNavigation.
        back_button.setOnClickListener ( this );
        mLlCross.setOnClickListener ( this );
        imageViewFlipCamera.setOnClickListener(this);
        cameraImageView.setOnClickListener(this);
        settingImageView.setOnClickListener(this);
        closeImageview.setOnClickListener(this);
        imageViewPreview.setOnClickListener(this);
        overlayRelativelayout.setOnClickListener(this);

    }

    @Override
    public void onResume () {

        super.onResume ( );

        // The camera is resumed only when CAMERA is granted; otherwise permission() starts the
        // request flow and the camera view stays paused.
        if ( checkCallingOrSelfPermission ( CAMERA ) == PackageManager.PERMISSION_GRANTED ) {
            mCameraView.onResume();
            enterFullscreen ( );

            // Refreshes the thumbnail, since a new image may have been saved while the screen was
            // away.
            setCameraPreview ( );
            // Each resume returns the filter and its dot to the first position and shows the flash
            // icon as off.
            if(dotView!=null){
                dotView.setSelected(0);
                mCurrentConfig = arrayList.get(0);
                mCameraView.setFilterWithConfig(mCurrentConfig);
                imageViewFlash.setImageResource(R.drawable.ic_flesh_off);

            }
        } else {
            permission();
        }

    }

    private void permission() {
        // Nothing happens when the permission is already held. When the system says a rationale
        // should be shown, the permission is requested again with code 1; otherwise a
        // CameraStorageDialogFragment is shown, and its click leads to camerEnableClick and the
        // app settings screen.
        if ( ActivityCompat.checkSelfPermission ( this, PERMISSIONS[0] )
                != PackageManager.PERMISSION_GRANTED ) {
            if ( ActivityCompat.shouldShowRequestPermissionRationale ( this, CAMERA ) ) {

                ActivityCompat.requestPermissions ( this, new String[]{PERMISSIONS[0]} , 1 );

            } else {
                CameraStorageDialogFragment cameraStorageDialogFragment = new CameraStorageDialogFragment ( );
                cameraStorageDialogFragment.getInstance ( this, "", 1 ).show ( getSupportFragmentManager ( ), "dialog" );
            }
        }
    }

    @Override
    public void onDestroy () {
        Log.e ( TAG, "onDestroy: " );
        super.onDestroy ( );
    }

    @Override
    public void onPause () {
        super.onPause ( );

        // The shared camera instance is stopped before the GL view is released and paused, so the
        // camera is freed while the screen is in the background; onResume reopens it through
        // mCameraView.onResume.
        CameraInstance.getInstance().stopCamera();
        Log.i ( LOG_TAG, "activity onPause..." );
        mCameraView.release(null);
        mCameraView.onPause ( );

    }

    @Override
    public void onRequestPermissionsResult ( int requestCode,
                                             String[] permissions, int[] grantResults ) {
        super.onRequestPermissionsResult ( requestCode, permissions, grantResults );
        boolean allGranted = true;
        // allGranted ends true only when every result is PERMISSION_GRANTED, and an empty result
        // array leaves it true.
        for ( int i = 0; i < grantResults.length; i++ ) {
            allGranted = allGranted && grantResults[i] == PackageManager.PERMISSION_GRANTED;
        }
    }

    @Override
    public void onClick ( View v ) {

        switch ( v.getId () ) {
            case R.id.back_button:
            case R.id.linearLayoutBackPress:
                handleBackNavigation();
                break;
            case R.id.settingImageView:
              handleSettingImageView();
                break;
            case R.id.cameraImageView:
                // The click logs the photo event, blocks more shutter taps, and starts the screen
                // flash if it is enabled. The capture runs 700 ms later, so the brightened screen
                // is already showing when the picture is taken.
                if (isCameraClick) {
                    Copilot.getInstance().Report.logEvent(new TakePhotoAnalyticsEvent());
                    isCameraClick = false;
                    handleScreenFlash();


                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            handleCameraCapture();
                        }
                    }, 700);


                }
                break;
            case R.id.closeImageview:
                //close overlay
                handleOverlayCancel();
                break;
            case R.id.imageViewFlipCamera:
                handleCameraSwitch();

                break;

            case R.id.overlayRelativelayout:
                //hide overlay
                overlayRelativelayout.setVisibility(View.GONE);
                break;


            case R.id.imageViewPreview:
                // The editor opens only when checkPermissionCamera returns 1; otherwise an alert
                // asks for camera and storage permission.
                if(checkPermissionCamera(this)==1) {

                    handleCameraCapturePreview();
                }else{
                    showAlert(this, getString ( R.string.camera_and_storage_permission ));
                }
                break;


            default:
        }

    }

    /**
     * This method is initiate for capturePreview
     */
    private void handleCameraCapturePreview() {
         Copilot.getInstance().Report.logEvent(new TapMenuItemAnalyticsEvent("edit_photo_layout", "camera(edit_photo_layout)"));
        Intent intent = new Intent(SnapTouchCameraActivity.this, ConstraintActivity.class);
        intent.putExtra("IMAGE_PATH", "file://" + captureImagePath);
        intent.putExtra("KEY_PRINT", "SINGLE_PRINT");
        intent.putExtra("Social_id", 0);
        startActivityForResult(intent,1010);

    }

    /**
     * This method is initiate for hideOverlay
     */
    private void handleOverlayCancel() {
        //hide overlay
        overlayRelativelayout.setVisibility(View.GONE);

    }

    /**
     * This method is initiate for backNavigation
     */
    private void handleBackNavigation() {
        Intent intent=null;
        // The null check covers a missing extra; any value other than "fromSettings" leads to
        // MainActivity.
        if(page!= null && page.equals("fromSettings"))
         intent = new Intent(SnapTouchCameraActivity.this, SettingsActivity.class);
        else
         intent = new Intent(SnapTouchCameraActivity.this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_back,
                R.anim.slide_out_back);
        // finish removes this screen, so the target screen does not return here on back.
        finish();
    }

    /**
     * This method is initiate for handleSettingImageView
     */
    private void handleSettingImageView(){
        Copilot.getInstance().Report.logEvent(new TapMenuItemAnalyticsEvent("settings", "camera(settings)"));
        Intent intent = new Intent(SnapTouchCameraActivity.this, SettingsActivity.class);
        overridePendingTransition ( R.anim.slide_in_forward,
                R.anim.slide_out_forward );
        startActivity(intent);
        // This screen is finished after opening settings, so settings does not sit on top of a
        // paused camera.
        finish();
    }

    /**
     * Switches between the front and back camera.
     */
    private void handleCameraSwitch(){
        mCameraView.switchCamera();
        imageViewFlash.setImageResource(R.drawable.ic_flesh_off);

        // After a switch the flash icon shows off. On the back camera the screen flash is cleared;
        // on the front camera isFrontFlashEnable keeps its previous value.
        if(mCameraView.isCameraBackForward()){
            isBackCamera=true;
            isFrontFlashEnable=false;
            imageViewFlash.setEnabled(true);
        }else{
            isBackCamera=false;
            imageViewFlash.setEnabled(true);
        }

    }

    /**
     * This method is initiate for handleCameraCapture operation
     */
    private  void handleCameraCapture(){

        try {
            // takePicture receives the current filter config, so the bitmap handed to the callback
            // is filtered like the preview; a null bitmap means the capture failed.
            mCameraView.takePicture(new CameraGLSurfaceView.TakePictureCallback() {
                @Override
                public void takePictureOK(final Bitmap bmp) {
                    if (bmp != null) {
                        // On success the bitmap goes to the crop view and the screen flash is
                        // undone. On null a toast is shown and enableCamera releases the shutter
                        // guard.
                        startCropActivity(bmp);
                        endScreenFlash();
                        //show camera view
                        mCameraView.setVisibility(View.VISIBLE);

                    } else {
                        showText("Take picture failed!");
                        endScreenFlash();
                        enableCamera();
                    }

                }
            }, null, mCurrentConfig, 1.0f, true);
        } catch (Exception e) {

        }
    }
    private void showText(final String msg) {
        // View.post runs the toast from the UI thread's message queue, whichever thread delivers
        // the callback.
        mCameraView.post(new Runnable() {
            @Override
            public void run() {
                MsgUtil.toastMsg(SnapTouchCameraActivity.this, msg);
            }
        });
    }

    /**
     * This Function is used to start crop activity and set the crop view in screen.
     * @param bmp
     */
    private  void startCropActivity(final Bitmap bmp){

        if(bmp!=null)
            try {
                // Timeline after a capture: at 100 ms the gesture view and finder are hidden and
                // the bitmap is placed in the still-invisible crop view. At 150 ms the finder is
                // shown again, and at 500 ms getCropImageBitmap crops and saves. Each Handler
                // posts to the Looper of the calling thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cropping_image.setVisibility(View.GONE);
                        finderView.setVisibility(View.GONE);
                        capturedImage.setVisibility(View.INVISIBLE);
                        capturedImage.setImageBitmap(bmp);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finderView.setVisibility(View.VISIBLE);
                            }
                        }, 50);
                    }
                }, 100);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getCropImageBitmap();
                    }
                }, 500);
            }catch (Exception e){

                // If scheduling throws, the shutter is released at once so the screen does not
                // stay locked.
                enableCamera();
            }


    }

    /**
     * This Function is used to create crop image and save into gallery.
     */
    private void getCropImageBitmap (){
        try {
            // A null file means no output file could be made; the shutter is released and nothing
            // is saved.
            pictureFile = AppUtil.getOutputMediaFile(this, MEDIA_TYPE_IMAGE);
            if (pictureFile == null) {
                Log.d(TAG, "Error creating media file, check storage permissions: "
                );
                enableCamera();
                return;
            }
            // Crops the bitmap that startCropActivity placed in the crop view, using that view's
            // current crop area.
            Bitmap cropImageBitmap = capturedImage.getCroppedImage();
            // cropImagePath holds a file URI string, stored in preferences under
            // KEY_PREF_CAPTURE_PREVIEW; captureImagePath holds the plain path used for the next
            // editor launch.
            cropImagePath = "file://" + pictureFile;
            captureImagePath = pictureFile.getAbsolutePath();

            SharePreference.putdata(getApplicationContext(), "KEY_PREF_CAPTURE_PREVIEW", cropImagePath);
            //start saving the image
            ImageSaveAsyncTask imageSaveAsyncTask = new ImageSaveAsyncTask(cropImageBitmap);
            // ImageSaveAsyncTask writes the bitmap in the background, with the file path as its
            // argument.
            imageSaveAsyncTask.execute(pictureFile.toString());
            // Add to gallery
            scanImageFolderAfterSaved();

            //enable camera
            enableCamera();
            //show image preview
            imageViewPreview.setVisibility(View.VISIBLE);

            //show image preview
            imageViewPreview.setImageBitmap(cropImageBitmap);
            //enable the camera button
            cameraImageView.setEnabled(true);
        }catch (Exception e){
            //enable camera
            enableCamera();
        }

    }

    /**
     * This Function is used to create scan the file path of the capture image.
     */
    private void scanImageFolderAfterSaved(){
        // Sends a media scanner broadcast for the new file so it can appear in the gallery; this
        // is skipped when no file was created.
        if (pictureFile != null) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(pictureFile);
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
        }
    }

    /**
     * This Function is used to enable camera view
     */
    private void enableCamera(){
        // Returns to the live-preview state after a capture or a failure: the shutter works again,
        // the camera, gesture view and finder are shown, and the captured-image view is removed.
        isCameraClick = true;
        cameraImageView.setClickable(true);
        mCameraView.setVisibility(View.VISIBLE);
        cropping_image.setVisibility(View.VISIBLE);
        finderView.setVisibility(View.VISIBLE);
        capturedImage.setVisibility(View.GONE);

    }
    /**
     * This Function is used to hiding the system navigation bar.
     */

    private void enterFullscreen () {

        // Paints the window background and switches to immersive sticky mode, hiding the status
        // and navigation bars; this runs on every resume that has the permission.
        final View decorView = getWindow().getDecorView();
        decorView.setBackgroundColor(getResources().getColor(R.color.camera_background));
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(flags);
    }

    @Override
    public void onBackPressed() {
        // The system back key takes the same route as the on-screen back buttons.
        handleBackNavigation();
    }


    /**
     * This Function is initiate for CameraStorageClick operation for set camera permission
     * @param permissionType
     */
    @Override
    public void camerEnableClick(int permissionType) {
        // Request code 101 makes onActivityResult check the permission again when the user comes
        // back from settings.
        DeviceManager.openSettings ( this, 101 );
    }

    /**
     * This Function is initiate for applyFrontFlashLight
     */
    private void setFrontFlashMode() {

        // isBackCamera follows the side chosen in handleCameraSwitch; the screen flash is enabled
        // only for the front camera.
        if (isBackCamera){
            isFrontFlashEnable =false;
        }else{
            isFrontFlashEnable =true;
        }
    }

    /**
     * This method is initiate for front flash
     */
    private void handleScreenFlash() {
        // When enabled, the camera frame is hidden, the flash layout is shown, and the window
        // brightness is raised to full (1.0) for the capture.
        if (isFrontFlashEnable) {
            mFrameLayout.setVisibility(View.GONE);
            mFlashLayout.setVisibility(View.VISIBLE);
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            // The current brightness is saved so endScreenFlash can restore it after the capture.
            // This may be the window's "no override" value rather than a real level.
            currentBrightness = attrs.screenBrightness;
            attrs.screenBrightness = 1.0f;
            getWindow().setAttributes(attrs);
        }
    }

    /**
     * Undoes handleScreenFlash after a capture, whether it succeeded or failed.
     */
    private void endScreenFlash() {
        // Only undoes the change while isFrontFlashEnable is still true, bringing back the camera
        // frame and the saved brightness.
        if (isFrontFlashEnable) {
            mFrameLayout.setVisibility(View.VISIBLE);
            mFlashLayout.setVisibility(View.GONE);
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.screenBrightness = currentBrightness;
            getWindow().setAttributes(attrs);
        }
    }

    /**
     * {@inheritDoc}
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1010 is the editor request, and on return this screen navigates back and finishes. 101
        // is the settings request from camerEnableClick, and if camera permission is still missing
        // the request flow starts again.
        if(requestCode==1010){
            onBackPressed();
        }else if ( requestCode == 101 ) {
            if ( ActivityCompat.checkSelfPermission ( SnapTouchCameraActivity.this, PERMISSIONS[0] )
                    != PackageManager.PERMISSION_GRANTED ) {
                permission();
            }
        }

    }
    /**
     * The instance initializer runs at construction, so this array is set before onResume,
     * permission() or onActivityResult read PERMISSIONS[0], even though it is declared at the end.
     */
    private String[] PERMISSIONS = {CAMERA};
}
