// Stand-in for the Cyvotia cloud SDK (com.cyvotia), which no registry serves: the dialog the in-app renderers show messages in.
package com.cyvotia.inapp.components

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.Window

/**
 * A plain dialog that also tells its owner when it is left by the back button or by a touch
 * outside it (before it closes, if it is cancelable). It closes itself when its activity is
 * destroyed, rather than leaking its window.
 */
class CopilotDialog(private val activity: Activity) : Dialog(activity) {
    private var onBackPressedAction: (() -> Unit)? = null
    private var onTouchOutsideAction: (() -> Unit)? = null
    private val ownerWatcher = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityDestroyed(a: Activity) {
            if (a === activity) dismiss()
        }
        override fun onActivityCreated(a: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(a: Activity) {}
        override fun onActivityResumed(a: Activity) {}
        override fun onActivityPaused(a: Activity) {}
        override fun onActivityStopped(a: Activity) {}
        override fun onActivitySaveInstanceState(a: Activity, outState: Bundle) {}
    }

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCanceledOnTouchOutside(true)
        activity.application.registerActivityLifecycleCallbacks(ownerWatcher)
    }

    override fun dismiss() {
        activity.application.unregisterActivityLifecycleCallbacks(ownerWatcher)
        super.dismiss()
    }

    /**
     * The view with this id in the dialog's content. Like a Java platform type, the result may be
     * null when there is no such view, so it can be taken as a nullable or a non-null view.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : View> findViewById(id: Int): T = super.findViewById<T>(id) as T

    fun setOnBackPressedAction(action: () -> Unit) {
        onBackPressedAction = action
    }

    fun setOnTouchOutsideAction(action: () -> Unit) {
        onTouchOutsideAction = action
    }

    @Deprecated("Dialog.onBackPressed is deprecated from API 33; still called for the back key")
    override fun onBackPressed() {
        onBackPressedAction?.invoke()
        @Suppress("DEPRECATION")
        super.onBackPressed()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (isShowing && isOutside(event)) {
            onTouchOutsideAction?.invoke()
        }
        return super.onTouchEvent(event)
    }

    private fun isOutside(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_OUTSIDE) return true
        if (event.action != MotionEvent.ACTION_DOWN) return false
        val decor = window?.decorView ?: return false
        val slop = ViewConfiguration.get(context).scaledWindowTouchSlop
        val x = event.x.toInt()
        val y = event.y.toInt()
        return x < -slop || y < -slop || x > decor.width + slop || y > decor.height + slop
    }
}
