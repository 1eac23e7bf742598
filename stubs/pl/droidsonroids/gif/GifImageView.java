// Stand-in for pl.droidsonroids.gif.GifImageView (android-gif-drawable; served, but its decoder is
// a native library built for Android only, so it is not on the class path): an ImageView that,
// when its android:src names a GIF resource, shows it as a GifDrawable instead of the still
// image ImageView would load. Any other source is left to ImageView.
package pl.droidsonroids.gif;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class GifImageView extends ImageView {

    private static final String TAG = "GifImageView";
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadGifSource(attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadGifSource(attrs);
    }

    private void loadGifSource(AttributeSet attrs) {
        if (attrs == null || isInEditMode()) {
            return;
        }
        int resId = attrs.getAttributeResourceValue(ANDROID_NS, "src", 0);
        if (resId == 0 || !isGifResource(getResources(), resId)) {
            return;
        }
        try {
            setImageDrawable(new GifDrawable(getResources(), resId));
        } catch (IOException | Resources.NotFoundException e) {
            Log.w(TAG, "GIF source could not be decoded; keeping the still image", e);
        }
    }

    /**
     * True when the resource's bytes start with the GIF signature.
     */
    private static boolean isGifResource(Resources resources, int resId) {
        byte[] header = new byte[4];
        try (InputStream in = resources.openRawResource(resId)) {
            int read = 0;
            while (read < header.length) {
                int n = in.read(header, read, header.length - read);
                if (n < 0) {
                    return false;
                }
                read += n;
            }
            return header[0] == 'G' && header[1] == 'I' && header[2] == 'F' && header[3] == '8';
        } catch (IOException | Resources.NotFoundException e) {
            return false;
        }
    }
}
