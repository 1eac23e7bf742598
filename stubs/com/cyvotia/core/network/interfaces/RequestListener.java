// Stand-in for the Cyvotia cloud SDK (com.cyvotia), which no registry serves: request callback.
package com.cyvotia.core.network.interfaces;

/**
 * Gets the result of a {@code Request.execute}: exactly one of the two methods is called, on the
 * main (UI) thread.
 */
public interface RequestListener<T, E> {
    void success(T result);

    void error(E error);
}
