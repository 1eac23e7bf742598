// Stand-in for the Cyvotia cloud SDK (com.cyvotia), which no registry serves: the app's handler for in-app message navigation.
package com.cyvotia.inapp.appNavigation;

/**
 * Given by the app to the in-app message renderers so a message could lead into the app. The
 * renderers present in the app (NPS) do not navigate, so it has no members yet.
 */
public interface AppNavigationHandler {
}
