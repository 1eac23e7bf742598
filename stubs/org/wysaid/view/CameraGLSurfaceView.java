// Stand-in for org.wysaid.view.CameraGLSurfaceView (android-gpuimage-plus, not served; the
// original renders the camera through OpenGL and a native library). Here it is a plain View with
// no camera device behind it: it paints the preview area in one plain colour, keeps the camera
// state in CameraInstance, and takePicture hands back a frame of the preview's size in that
// colour. Filter configs are kept but not applied.
package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;

import org.wysaid.camera.CameraInstance;

public class CameraGLSurfaceView extends View {

    /** Colour of the preview and of every picture taken. */
    public static final int PREVIEW_COLOR = Color.DKGRAY;

    public interface OnCreateCallback {
        void createOver();
    }

    public interface TakePictureCallback {
        /** Receives the picture, or null when no camera is open. */
        void takePictureOK(Bitmap bmp);
    }

    public interface ReleaseOKCallback {
        void releaseOK();
    }

    private boolean backForward = true;
    private boolean fitFullView;
    private int pictureWidth;
    private int pictureHeight;
    private String filterConfig;
    private OnCreateCallback onCreateCallback;

    public CameraGLSurfaceView(Context context) {
        super(context);
    }

    public CameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(PREVIEW_COLOR);
    }

    public CameraInstance cameraInstance() {
        return CameraInstance.getInstance();
    }

    /**
     * Facing used when the camera opens: true for the back camera.
     */
    public void presetCameraForward(boolean isBackForward) {
        backForward = isBackForward;
    }

    public boolean isCameraBackForward() {
        return backForward;
    }

    /**
     * Changes the facing and, when the camera is open, reopens it with the new facing.
     */
    public void switchCamera() {
        backForward = !backForward;
        if (cameraInstance().isCameraOpened()) {
            cameraInstance().openCamera(backForward);
        }
    }

    /**
     * Size of the pictures taken when the view itself has no size yet.
     */
    public void setPictureSize(int width, int height, boolean isBigger) {
        pictureWidth = width;
        pictureHeight = height;
    }

    /** A plain View has no surface to order; kept for the callers. */
    public void setZOrderOnTop(boolean onTop) {
    }

    /** A plain View has no surface to order; kept for the callers. */
    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
    }

    public void setFitFullView(boolean fit) {
        fitFullView = fit;
        invalidate();
    }

    public void setOnCreateCallback(OnCreateCallback callback) {
        onCreateCallback = callback;
    }

    public void setFilterWithConfig(String config) {
        filterConfig = config;
    }

    /**
     * No autofocus hardware: as android.hardware.Camera does for a camera without autofocus, the
     * callback is called at once with success true (and no Camera object).
     */
    public void focusAtPoint(float x, float y, final Camera.AutoFocusCallback focusCallback) {
        if (focusCallback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    focusCallback.onAutoFocus(true, null);
                }
            });
        }
    }

    public void setFlashLightMode(String mode) {
        cameraInstance().setFlashMode(mode);
    }

    /**
     * Opens the camera with the preset facing; the create callback follows, as after the
     * original's surface creation.
     */
    public void onResume() {
        cameraInstance().openCamera(backForward);
        post(new Runnable() {
            @Override
            public void run() {
                if (onCreateCallback != null) {
                    onCreateCallback.createOver();
                }
            }
        });
    }

    public void onPause() {
        cameraInstance().stopCamera();
    }

    public void release(final ReleaseOKCallback callback) {
        cameraInstance().stopCamera();
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.releaseOK();
                }
            });
        }
    }

    /**
     * Hands back, on the UI thread, a frame of the preview's size (the picture size while the
     * view has no size) filled with the preview colour; null when the camera is not open. The
     * shutter callback is called first; the filter config, intensity and mirroring are not
     * applied to the plain frame.
     */
    public void takePicture(final TakePictureCallback callback, final Camera.ShutterCallback shutterCallback,
                            String config, float intensity, boolean isFrontMirror) {
        post(new Runnable() {
            @Override
            public void run() {
                if (shutterCallback != null) {
                    shutterCallback.onShutter();
                }
                callback.takePictureOK(cameraInstance().isCameraOpened() ? plainFrame() : null);
            }
        });
    }

    private Bitmap plainFrame() {
        int width = getWidth() > 0 ? getWidth() : pictureWidth;
        int height = getHeight() > 0 ? getHeight() : pictureHeight;
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frame.eraseColor(PREVIEW_COLOR);
        return frame;
    }
}
