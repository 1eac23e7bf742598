// Stand-in for the Cyvotia cloud SDK (com.cyvotia), which no registry serves: analytics provider groups.
package com.cyvotia.analytics.providers;

/**
 * The groups an analytics event is meant for, named by {@link com.cyvotia.analytics.Grouping}.
 */
public enum ProviderGroup {
    All,
    Engagement,
    Main
}
