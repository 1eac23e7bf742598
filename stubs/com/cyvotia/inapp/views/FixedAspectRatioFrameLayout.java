// Stand-in for the Cyvotia cloud SDK (com.cyvotia), which no registry serves: frame layout of the in-app renderers that keeps its child image's aspect ratio.
package com.cyvotia.inapp.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A FrameLayout whose height follows its width at a fixed width/height ratio. {@link #setRatio()}
 * takes the ratio from the image shown by its first ImageView child; until then it measures like
 * a plain FrameLayout.
 */
public class FixedAspectRatioFrameLayout extends FrameLayout {
    private float ratio;

    public FixedAspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Takes the width/height ratio of the first ImageView child's image, if it has one. */
    public void setRatio() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ImageView) {
                Drawable drawable = ((ImageView) child).getDrawable();
                if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
                    ratio = (float) drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
                    requestLayout();
                }
                return;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (ratio > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && width > 0) {
            int height = Math.round(width / ratio);
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
