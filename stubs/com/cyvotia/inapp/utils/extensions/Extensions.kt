// Stand-in for the Cyvotia cloud SDK (com.cyvotia), which no registry serves: view and color helpers of the in-app renderers.
package com.cyvotia.inapp.utils.extensions

import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.RippleDrawable
import android.view.View
import androidx.core.graphics.ColorUtils
import com.cyvotia.inapp.renderers.NpsIamRenderer
import kotlin.math.roundToInt

private const val RIPPLE_COLOR = 0x33000000
private const val TOUCH_DARKEN_FRACTION = 0.2f

/** Wraps the view's background in a ripple shown on touch. */
fun View.addRipple() {
    background = RippleDrawable(ColorStateList.valueOf(RIPPLE_COLOR), background, null)
}

/**
 * Black or white, whichever reads better on this "#RRGGBB" color: black when the color's
 * perceived brightness is above [NpsIamRenderer.LUMINANCE_THRESHOLD_FOR_COLOR_CHANGE] (0-255).
 */
fun String.calculateContrastingColor(): Int {
    val color = Color.parseColor(this)
    val luminance = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)
    return if (luminance > NpsIamRenderer.LUMINANCE_THRESHOLD_FOR_COLOR_CHANGE) Color.BLACK else Color.WHITE
}

/** Density-independent pixels to pixels, with the device's screen density. */
fun Int.dpToPx(): Int = (this * Resources.getSystem().displayMetrics.density).roundToInt()

/** Density-independent pixels to pixels, with the device's screen density. */
fun Float.dpToPx(): Float = this * Resources.getSystem().displayMetrics.density

/** The color shown while pressed: this color darkened a little. */
fun Int.touchIndication(): Int = ColorUtils.blendARGB(this, Color.BLACK, TOUCH_DARKEN_FRACTION)

/** This color with the given opacity (0 transparent .. 1 opaque). */
fun Int.withAlpha(alpha: Float): Int =
    ColorUtils.setAlphaComponent(this, (alpha.coerceIn(0f, 1f) * 255).roundToInt())
