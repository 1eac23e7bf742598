// Stand-in for the Cyvotia cloud SDK (com.cyvotia), which no registry serves: base class of the in-app message renderers.
package com.cyvotia.inapp.renderers

import android.app.Activity
import com.cyvotia.inapp.appNavigation.AppNavigationHandler
import com.cyvotia.inapp.events.InAppDismissedAnalyticsEvent.DismissedType

/**
 * Shows one in-app message of model type [T]. The owner sets [onDismissed] (called with how the
 * message was dismissed, and with null when its dialog closes) and [onCtaInteracted] (called with
 * the chosen answer and the message's report data), then calls [render].
 */
abstract class BaseIamRenderer<T>(protected val iamModel: T) {
    var onDismissed: ((DismissedType?) -> Unit)? = null
    var onCtaInteracted: ((String, Map<String, String>) -> Unit)? = null

    fun render(activity: Activity, appNavigationHandler: AppNavigationHandler?) {
        specificRender(activity, appNavigationHandler)
    }

    protected abstract fun specificRender(activity: Activity, appNavigationHandler: AppNavigationHandler?)
}
