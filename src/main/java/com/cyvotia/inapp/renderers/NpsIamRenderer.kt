/*
 * Builds and shows a 0-to-10 rating dialog for an in-app message. specificRender opens a
 * CopilotDialog from the NPS layout, looks up its views into fields, then styles them with the
 * model's colors and labels. The eleven rating buttons share one touch behaviour: only the touched
 * one stays highlighted, and the "ask me another time" button is swapped for a "done" button. Done
 * reports the chosen score through onCtaInteracted, while the other button reports
 * ASK_ANOTHER_TIME. The image loads asynchronously, and its callback shows or hides the image and
 * the title padding.
 */
package com.cyvotia.inapp.renderers

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.cyvotia.core.R
import com.cyvotia.inapp.NpsInappPresentationModel
import com.cyvotia.inapp.appNavigation.AppNavigationHandler
import com.cyvotia.inapp.components.CopilotDialog
import com.cyvotia.inapp.events.InAppDismissedAnalyticsEvent.DismissedType
import com.cyvotia.inapp.utils.Callback
import com.cyvotia.inapp.utils.ImagesHelper
import com.cyvotia.inapp.utils.extensions.addRipple
import com.cyvotia.inapp.utils.extensions.calculateContrastingColor
import com.cyvotia.inapp.utils.extensions.dpToPx
import com.cyvotia.inapp.utils.extensions.touchIndication
import com.cyvotia.inapp.utils.extensions.withAlpha
import com.cyvotia.inapp.views.FixedAspectRatioFrameLayout
import com.google.android.material.shape.MaterialShapeDrawable

class NpsIamRenderer(iamModel: NpsInappPresentationModel) :
    BaseIamRenderer<NpsInappPresentationModel>(iamModel) {
    /**
     * Holds the last clicked score as a string, such as "7", and is read by the done button. Done
     * becomes visible on ACTION_DOWN, but this field is set only by the click on ACTION_UP. Until
     * then it can be empty or still hold the previous score.
     */
    private var ctaSelected = ""
    /**
     * These color fields are parsed when the renderer is constructed, so a malformed hex in the
     * model throws from Color.parseColor before anything is rendered.
     */
    val themeColor = Color.parseColor(iamModel.ctaBackgroundColorHex)
    val contrastingColor = iamModel.ctaBackgroundColorHex.calculateContrastingColor()
    val backgroundColor = Color.parseColor(iamModel.backgroundColorHex)

    /**
     * These lateinit views are assigned in findViews and setupUI; reading any of them before
     * specificRender has run throws UninitializedPropertyAccessException.
     */
    private lateinit var btnArray: Array<Button>
    private lateinit var dialog: CopilotDialog
    private lateinit var title: TextView
    /**
     * These views may be absent from the layout and are also touched from the image callback, so
     * they are nullable and used with safe calls.
     */
    private var imageView: ImageView? = null
    private var imageFrameLayout: FixedAspectRatioFrameLayout? = null
    private lateinit var doneButton: Button
    private lateinit var askMeAnotherTimeButton: Button
    private lateinit var backgroundView: ViewGroup
    private lateinit var notLikelyTV: TextView
    private lateinit var extremelyLikelyTV: TextView
    private var titlePaddingLayout: ViewGroup? = null
    private lateinit var separatorView: View

    /**
     * The order matters. The dialog must have its content view before views can be found, and
     * setupUI reads the lateinit fields that findViews assigns.
     */
    override fun specificRender(activity: Activity, appNavigationHandler: AppNavigationHandler?) {
        initDialog(activity)
        findViews()
        setupUI(activity)
    }

    /**
     * The dialog is shown inside this apply block, so it is already visible while findViews and
     * setupUI fill it in.
     */
    private fun initDialog(activity: Activity) {
        dialog =
            CopilotDialog(activity).apply {
                setContentView(R.layout.inapp_nps)
                setCancelable(true)
                setOnBackPressedAction { onDismissed?.invoke(DismissedType.BackButton) }
                setOnTouchOutsideAction { onDismissed?.invoke(DismissedType.TouchOutside) }
                // This fires on every dismissal, including after the back, touch-outside and
                // close-button paths, so onDismissed can receive a typed call and then a null one
                // for the same closing.
                setOnDismissListener { onDismissed?.invoke(null) }
                show()
            }
    }

    private fun findViews() {
        // The array position is the score. Index i holds rate_i_btn, and setupUI labels each
        // button with its index, so the ids must stay in 0..10 order.
        btnArray =
            arrayOf(
                dialog.findViewById(R.id.rate_0_btn),
                dialog.findViewById(R.id.rate_1_btn),
                dialog.findViewById(R.id.rate_2_btn),
                dialog.findViewById(R.id.rate_3_btn),
                dialog.findViewById(R.id.rate_4_btn),
                dialog.findViewById(R.id.rate_5_btn),
                dialog.findViewById(R.id.rate_6_btn),
                dialog.findViewById(R.id.rate_7_btn),
                dialog.findViewById(R.id.rate_8_btn),
                dialog.findViewById(R.id.rate_9_btn),
                dialog.findViewById(R.id.rate_10_btn),
            )
        // The close button reports XButtonClicked and then dismisses, which also triggers the
        // dismiss listener.
        dialog.findViewById<ImageButton>(R.id.in_app_message_close).setOnClickListener {
            onDismissed?.invoke(DismissedType.XButtonClicked)
            dialog.dismiss()
        }
        title = dialog.findViewById(R.id.inapp_nps_title)
        imageView = dialog.findViewById(R.id.in_app_nps_image)
        imageFrameLayout = dialog.findViewById(R.id.imageFrameLayout)
        backgroundView = dialog.findViewById(R.id.in_app_nps_background)
        notLikelyTV = dialog.findViewById(R.id.nps_not_likely_tv)
        extremelyLikelyTV = dialog.findViewById(R.id.nps_extrememly_likely_tv)
        titlePaddingLayout = dialog.findViewById(R.id.nps_title_padding_layout)
        separatorView = dialog.findViewById(R.id.seperator)
    }

    private fun setupUI(activity: Activity) {
        // The scale labels use the theme color at 0.8 alpha, while the title uses it at full
        // strength.
        backgroundView.setBackgroundColor(backgroundColor)
        title.setTextColor(themeColor)
        extremelyLikelyTV.setTextColor(themeColor.withAlpha(0.8f))
        notLikelyTV.setTextColor(themeColor.withAlpha(0.8f))

        title.text = iamModel.labelQuestionText
        notLikelyTV.text = iamModel.labelNotLikely
        extremelyLikelyTV.text = iamModel.labelExtremelyLikely
        separatorView.background.setTint(themeColor)

        // The image loads asynchronously. Success fixes the frame's aspect ratio and reveals the
        // image and title padding, and an error hides both so the title sits without that spacing.
        ImagesHelper().loadImage(
            iamModel.imageUrl,
            imageView,
            object : Callback {
                override fun onSuccess() {
                    imageFrameLayout?.setRatio()
                    imageView?.isVisible = true
                    titlePaddingLayout?.isVisible = true
                }

                override fun onError(message: String) {
                    imageView?.isVisible = false
                    titlePaddingLayout?.isVisible = false
                }
            },
        )

        // withIndex supplies the score 0..10 that setupRatingButton writes as the button text and
        // stores on click.
        btnArray.iterator().withIndex().forEach { (i, button) ->
            setupRatingButton(i, button)
        }

        // Done starts hidden with 4dp corners. A rating touch reveals it, and clicking it reports
        // ctaSelected along with the model's report.
        doneButton = createDialogButton(activity, iamModel.labelDone, themeColor, contrastingColor, 4f).apply {
            isVisible = false
            setOnClickListener {
                onCtaInteracted?.invoke(ctaSelected, iamModel.report)
                dialog.dismiss()
            }
        }
        // This button has a transparent tint and a zero background alpha, so only its
        // theme-colored text shows. It is visible until a rating is touched.
        askMeAnotherTimeButton = createDialogButton(activity, iamModel.labelAskMeAnotherTime, Color.TRANSPARENT, themeColor).apply {
            isVisible = true
            background.alpha = 0
            setOnClickListener {
                onCtaInteracted?.invoke(ASK_ANOTHER_TIME, iamModel.report)
                dialog.dismiss()
            }
        }

        // Both buttons go into the same FrameLayout and overlap. Only one is visible at a time.
        // addView must come first, because a new Button has no layoutParams until the FrameLayout
        // supplies its own FrameLayout.LayoutParams, and that is what makes the cast succeed.
        listOf(doneButton, askMeAnotherTimeButton).forEach { button ->
            dialog.findViewById<FrameLayout>(R.id.nps_button_container).addView(button)
            button.layoutParams = (button.layoutParams as FrameLayout.LayoutParams).apply {
                height = 40.dpToPx()
                // In landscape the button wraps its text at the end with 12dp margins. In portrait
                // it fills the width, centred with no margins.
                if (activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    gravity = Gravity.END
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                    setMargins(12.dpToPx(), 12.dpToPx(), 12.dpToPx(), 12.dpToPx())
                } else {
                    gravity = Gravity.CENTER
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    setMargins(0.dpToPx(), 0.dpToPx(), 0.dpToPx(), 0.dpToPx())
                }
            }
        }
    }

    private fun setupRatingButton(i: Int, button: Button) {
        button.text = "$i"
        button.background.setTint(themeColor)

        // The 100dp corner size turns the 1dp-stroked shape into a pill. ColorStateList takes the
        // first matching state set. A pressed button gets the touch-indication fill, a selected
        // and unpressed one the full theme color, and any other the theme color at 0.05 alpha.
        val materialShapeDrawable = MaterialShapeDrawable().apply {
            setCornerSize(100f.dpToPx())
            setStrokeWidth(1f.dpToPx())
            strokeColor = ColorStateList.valueOf(themeColor)

            fillColor = ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_pressed),
                    intArrayOf(android.R.attr.state_selected, -android.R.attr.state_pressed),
                    intArrayOf(-android.R.attr.state_pressed, -android.R.attr.state_selected),
                ),
                intArrayOf(
                    themeColor.touchIndication(),
                    themeColor,
                    themeColor.withAlpha(0.05f),
                ),
            )
        }
        button.background = materialShapeDrawable
        // The text flips to the contrasting color whenever the fill is solid, that is when pressed
        // or selected, and is otherwise the theme color.
        button.setTextColor(
            ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_pressed),
                    intArrayOf(android.R.attr.state_selected, -android.R.attr.state_pressed),
                    intArrayOf(-android.R.attr.state_pressed, -android.R.attr.state_selected),
                ),
                intArrayOf(
                    contrastingColor,
                    contrastingColor,
                    themeColor,
                ),
            ),
        )

        // Only one rating can be selected: touching a button resets all the others
        button.setOnTouchListener { _, event ->
            btnArray.filter { it != button }.forEach {
                it.isPressed = false
                it.isSelected = false
                it.setTypeface(null, Typeface.NORMAL)
            }
            // Every event is consumed by returning true, so the default click never runs and
            // ACTION_UP must call performClick itself. Example: with 3 selected, touching 7 clears
            // 3's selected state and bold on ACTION_DOWN, and ACTION_UP selects 7 and sets
            // ctaSelected to "7". ACTION_CANCEL changes nothing, so a cancelled touch leaves this
            // button pressed and bold.
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    doneButton.isVisible = true
                    askMeAnotherTimeButton.isVisible = false
                    button.isPressed = true
                    button.setTypeface(null, Typeface.BOLD)
                    true
                }

                MotionEvent.ACTION_UP -> {
                    button.isSelected = true
                    button.isPressed = false
                    button.performClick()
                    true
                }

                else -> {
                    true
                }
            }
        }

        // The click only records the score; the report is sent when done is pressed.
        button.setOnClickListener { ctaSelected = i.toString() }
    }

    /**
     * Builds a plain text button with a solid rounded background. RoundRectShape needs eight
     * radii, an x/y pair for each corner, and all are equal here. A null inset gives a filled
     * shape. The default of 0dp gives square corners.
     */
    private fun createDialogButton(context: Context, text: String, ctaColor: Int, textColor: Int, cornerRadiusDp: Float = 0f): Button {
        val cornerRadiusPx = cornerRadiusDp.dpToPx()
        val shapeDrawable = ShapeDrawable(
            RoundRectShape(floatArrayOf(cornerRadiusPx, cornerRadiusPx, cornerRadiusPx, cornerRadiusPx, cornerRadiusPx, cornerRadiusPx, cornerRadiusPx, cornerRadiusPx), null, null),
        ).apply {
            setTint(ctaColor)
        }

        return Button(context).apply {
            setPadding(0, 0, 0, 0)
            gravity = Gravity.CENTER
            background = shapeDrawable
            // The ripple is added after the background is set, so it applies on top of the tinted
            // shape.
            addRipple()
            setTextColor(textColor)
            this.text = text
            isAllCaps = false
            textSize = 15f
        }
    }

    companion object {
        /**
         * This is sent as the CTA id when the user defers, in place of a numeric score.
         */
        const val ASK_ANOTHER_TIME = "ask_me_another_time"
        const val LUMINANCE_THRESHOLD_FOR_COLOR_CHANGE = 160
    }
}
