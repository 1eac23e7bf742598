// Stand-in for the Cyvotia cloud SDK (com.cyvotia), which no registry serves: event grouping annotation.
package com.cyvotia.analytics;

import com.cyvotia.analytics.providers.ProviderGroup;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the provider groups an {@link AnalyticsEvent} class belongs to; the stand-in's Report
 * hands every event to every provider.
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Grouping {
    ProviderGroup[] groups();
}
