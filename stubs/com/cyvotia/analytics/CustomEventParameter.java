// Stand-in for the Cyvotia cloud SDK (com.cyvotia), which no registry serves: event parameter annotation.
package com.cyvotia.analytics;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field of an {@link AnalyticsEvent} whose value is sent as an event parameter; the
 * annotation's value is the parameter's key.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface CustomEventParameter {
    String value();
}
