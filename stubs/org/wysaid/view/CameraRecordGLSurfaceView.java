// Stand-in for org.wysaid.view.CameraRecordGLSurfaceView (android-gpuimage-plus, not served): the
// recording variant of the plain CameraGLSurfaceView stand-in; it only keeps the preset
// recording size, as nothing is recorded.
package org.wysaid.view;

import android.content.Context;
import android.util.AttributeSet;

public class CameraRecordGLSurfaceView extends CameraGLSurfaceView {

    private int recordWidth;
    private int recordHeight;

    public CameraRecordGLSurfaceView(Context context) {
        super(context);
    }

    public CameraRecordGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void presetRecordingSize(int width, int height) {
        recordWidth = width;
        recordHeight = height;
    }
}
