// Stand-in for org.wysaid.view.CameraGLSurfaceView (android-gpuimage-plus, not served; the
// original renders the camera through OpenGL and a native library). Here it is a plain View with
// no camera device behind it: it paints the preview area in one plain colour, keeps the camera
// state in CameraInstance, and takePicture hands back a frame of the preview's size in that
// colour. The "@adjust" steps of a filter config (saturation, brightness, contrast, hue) are
// applied to that colour, in the preview and in the pictures; other steps are left out.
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
    public static final int PREVIEW_COLOR = Color.rgb(70, 120, 160);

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
        canvas.drawColor(filteredColor(PREVIEW_COLOR, filterConfig, 1.0f));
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
        invalidate();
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
     * view has no size) filled with the preview colour through the given filter config at the
     * given intensity; null when the camera is not open. The shutter callback is called first;
     * mirroring leaves a plain frame as it is.
     */
    public void takePicture(final TakePictureCallback callback, final Camera.ShutterCallback shutterCallback,
                            String config, float intensity, boolean isFrontMirror) {
        post(new Runnable() {
            @Override
            public void run() {
                if (shutterCallback != null) {
                    shutterCallback.onShutter();
                }
                callback.takePictureOK(cameraInstance().isCameraOpened() ? plainFrame(filteredColor(PREVIEW_COLOR, config, intensity)) : null);
            }
        });
    }

    private Bitmap plainFrame(int color) {
        int width = getWidth() > 0 ? getWidth() : pictureWidth;
        int height = getHeight() > 0 ? getHeight() : pictureHeight;
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frame.eraseColor(color);
        return frame;
    }

    /**
     * The colour through each "@adjust name value" step of the config, mixed with the original
     * colour by intensity (1 = the full filter). Brightness adds to each channel (0..1 scale),
     * contrast scales around the middle grey, saturation scales around the luminance, and hue
     * turns the hue by the value in degrees.
     */
    private static int filteredColor(int color, String config, float intensity) {
        if (config == null || config.trim().isEmpty()) {
            return color;
        }
        float[] rgb = {Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f};
        for (String step : config.split("@")) {
            String[] words = step.trim().split("\\s+");
            if (words.length < 3 || !words[0].equals("adjust")) {
                continue;
            }
            float value = Float.parseFloat(words[2]);
            float luminance = 0.299f * rgb[0] + 0.587f * rgb[1] + 0.114f * rgb[2];
            for (int i = 0; i < 3; i++) {
                switch (words[1]) {
                    case "brightness": rgb[i] += value; break;
                    case "contrast": rgb[i] = (rgb[i] - 0.5f) * value + 0.5f; break;
                    case "saturation": rgb[i] = luminance + (rgb[i] - luminance) * value; break;
                    default: break;
                }
                rgb[i] = Math.max(0f, Math.min(1f, rgb[i]));
            }
            if (words[1].equals("hue")) {
                float[] hsv = new float[3];
                Color.RGBToHSV(Math.round(rgb[0] * 255), Math.round(rgb[1] * 255), Math.round(rgb[2] * 255), hsv);
                hsv[0] = ((hsv[0] + value) % 360f + 360f) % 360f;
                int turned = Color.HSVToColor(hsv);
                rgb = new float[]{Color.red(turned) / 255f, Color.green(turned) / 255f, Color.blue(turned) / 255f};
            }
        }
        return Color.rgb(Math.round(255 * (Color.red(color) / 255f * (1 - intensity) + rgb[0] * intensity)),
                Math.round(255 * (Color.green(color) / 255f * (1 - intensity) + rgb[1] * intensity)),
                Math.round(255 * (Color.blue(color) / 255f * (1 - intensity) + rgb[2] * intensity)));
    }
}
