package com.daltaria.controller.manager;

import android.app.Application;

/**
 * This class contains methods to perform various application level operations
 */
public class ApplicationManager {

    /**
     * Performs application level operations required at the start of the application, like caching the Application context so it can be accessed anywhere.
     *
     * @param application instance of application class.
     */
    public static void prepareApplication(Application application) {
        // Must run before anything reads CachingManager.getAppContext(), which the
        // ValidationManager methods do.
        CachingManager.saveAppContext(application);
    }
}
