// Stand-in for the Cyvotia cloud SDK (com.cyvotia), which no registry serves: request builder.
package com.cyvotia.core.network;

/** A request ready to be built: {@code ...build().execute(listener)}. */
public class RequestBuilder<T, E> {
    private final Request.Operation<T, E> operation;

    public RequestBuilder(Request.Operation<T, E> operation) {
        this.operation = operation;
    }

    public Request<T, E> build() {
        return new Request<>(operation);
    }
}
