package com.daltaria.controller.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per camera filter, centred in the view; the dot of the current filter is
 * drawn solid white, the others half-transparent white. setNum sets how many dots there are and
 * setSelected(int) which one is current.
 */
public class DotView extends View {

    private static final float DOT_RADIUS_DP = 3.5f;
    private static final float DOT_GAP_DP = 8f;

    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int total;
    private int currentIndex;

    public DotView(Context context) {
        super(context);
        init();
    }

    public DotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        selectedPaint.setColor(Color.WHITE);
        normalPaint.setColor(Color.argb(128, 255, 255, 255));
    }

    /**
     * Sets the number of dots. The current dot is kept if it still exists, otherwise it goes back
     * to the first one.
     */
    public void setNum(int num) {
        total = Math.max(0, num);
        if (currentIndex >= total) {
            currentIndex = 0;
        }
        requestLayout();
        invalidate();
    }

    public int getTotal() {
        return total;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Marks the dot at index as current. An index outside 0..total-1 is ignored.
     */
    public void setSelected(int index) {
        if (index < 0 || index >= total) {
            return;
        }
        currentIndex = index;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int radius = Math.round(DOT_RADIUS_DP * density);
        int gap = Math.round(DOT_GAP_DP * density);
        int wanted = getPaddingLeft() + getPaddingRight() + Math.max(0, total * 2 * radius + (total - 1) * gap);
        int wantedHeight = getPaddingTop() + getPaddingBottom() + 2 * radius;
        setMeasuredDimension(resolveSize(wanted, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (total <= 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float radius = DOT_RADIUS_DP * density;
        float gap = DOT_GAP_DP * density;
        float rowWidth = total * 2 * radius + (total - 1) * gap;
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float x = getPaddingLeft() + (contentWidth - rowWidth) / 2f + radius;
        float y = getPaddingTop() + contentHeight / 2f;
        for (int i = 0; i < total; i++) {
            canvas.drawCircle(x, y, radius, i == currentIndex ? selectedPaint : normalPaint);
            x += 2 * radius + gap;
        }
    }
}
