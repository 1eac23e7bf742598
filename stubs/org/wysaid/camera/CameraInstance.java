// Stand-in for org.wysaid.camera.CameraInstance (android-gpuimage-plus, not served; the original
// drives android.hardware.Camera). There is no camera device here: the single instance keeps the
// state the camera views set (open or stopped, facing, focus and flash mode).
package org.wysaid.camera;

public class CameraInstance {

    private static CameraInstance instance;

    private boolean opened;
    private boolean backFacing = true;
    private String focusMode;
    private String flashMode;

    private CameraInstance() {
    }

    public static synchronized CameraInstance getInstance() {
        if (instance == null) {
            instance = new CameraInstance();
        }
        return instance;
    }

    /**
     * Marks the camera of the given facing as open.
     */
    public synchronized void openCamera(boolean backFacing) {
        this.backFacing = backFacing;
        opened = true;
    }

    public synchronized void stopCamera() {
        opened = false;
    }

    public synchronized boolean isCameraOpened() {
        return opened;
    }

    public synchronized void setFocusMode(String focusMode) {
        this.focusMode = focusMode;
    }

    public synchronized void setFlashMode(String flashMode) {
        this.flashMode = flashMode;
    }
}
