// Stand-in for the Cyvotia cloud SDK (com.cyvotia), which no registry serves: a built request.
package com.cyvotia.core.network;

import android.os.Handler;
import android.os.Looper;

import com.cyvotia.core.network.interfaces.RequestListener;

/**
 * A request made by a builder's {@code build()}. {@link #execute} asks the stand-in's local server
 * at once and posts the listener call to the main thread, as a network SDK delivers its answer
 * later; the callers may update views from either callback.
 */
public final class Request<T, E> {
    /** The work a request does against the local server. */
    public interface Operation<T, E> {
        Outcome<T, E> perform();
    }

    private final Operation<T, E> operation;

    public Request(Operation<T, E> operation) {
        this.operation = operation;
    }

    public void execute(final RequestListener<T, E> listener) {
        final Outcome<T, E> outcome = operation.perform();
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (outcome.isSuccess()) {
                    listener.success(outcome.getValue());
                } else {
                    listener.error(outcome.getError());
                }
            }
        });
    }
}
