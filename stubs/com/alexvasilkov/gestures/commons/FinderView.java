// Stand-in for com.alexvasilkov.gestures.commons.FinderView of gesture-views 2.2.0 (served and in
// the pom). It replaces the library's class of the same name (project classes come before the jar
// on the class path) because the code calls setPaintStrokePathEffect, which no served version has.
// It shades the view outside the settings' movement area (placed by the settings' gravity inside
// the viewport) and strokes the area's frame, square or fully rounded, with the given path effect.
// The area is read from the settings at each draw, so later settings changes show on the next one.
package com.alexvasilkov.gestures.commons;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.alexvasilkov.gestures.Settings;
import com.alexvasilkov.gestures.utils.GravityUtils;

public class FinderView extends View {

    /** Shade outside the finder, as the library's default: black at half alpha. */
    private static final int BACK_COLOR = Color.argb(128, 0, 0, 0);
    private static final int BORDER_COLOR = Color.WHITE;
    private static final float BORDER_WIDTH_DP = 2f;

    private final Rect areaRect = new Rect();
    private final RectF rect = new RectF();
    private final RectF strokeRect = new RectF();
    private final Path shadePath = new Path();
    private final Paint paintBack = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Settings settings;
    private boolean rounded;

    public FinderView(Context context) {
        this(context, null);
    }

    public FinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paintBack.setStyle(Paint.Style.FILL);
        paintBack.setColor(BACK_COLOR);
        paintStroke.setStyle(Paint.Style.STROKE);
        paintStroke.setColor(BORDER_COLOR);
        paintStroke.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                BORDER_WIDTH_DP, getResources().getDisplayMetrics()));
    }

    /**
     * Settings whose viewport, movement area and gravity place the finder.
     */
    public void setSettings(Settings settings) {
        this.settings = settings;
        invalidate();
    }

    /**
     * True draws the finder as a circle (an oval for a non-square area), false as a rectangle.
     */
    public void setRounded(boolean rounded) {
        this.rounded = rounded;
        invalidate();
    }

    /**
     * Path effect of the frame's stroke, for example a DashPathEffect; null for a solid line.
     */
    public void setPaintStrokePathEffect(PathEffect effect) {
        paintStroke.setPathEffect(effect);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (settings == null || !settings.hasViewportSize()) {
            return;
        }
        GravityUtils.getMovementAreaPosition(settings, areaRect);
        if (areaRect.isEmpty()) {
            return;
        }
        rect.set(areaRect);
        rect.offset(getPaddingLeft(), getPaddingTop());
        float rounding = rounded ? Math.min(rect.width(), rect.height()) / 2f : 0f;

        shadePath.reset();
        shadePath.setFillType(Path.FillType.EVEN_ODD);
        shadePath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        shadePath.addRoundRect(rect, rounding, rounding, Path.Direction.CW);
        canvas.drawPath(shadePath, paintBack);

        // The stroke is drawn just inside the area, so its full width is visible.
        float halfStroke = paintStroke.getStrokeWidth() / 2f;
        strokeRect.set(rect);
        strokeRect.inset(halfStroke, halfStroke);
        float strokeRounding = Math.max(0f, rounding - halfStroke);
        canvas.drawRoundRect(strokeRect, strokeRounding, strokeRounding, paintStroke);
    }
}
