// Stand-in for the Cyvotia cloud SDK (com.cyvotia), which no registry serves: a request's result.
package com.cyvotia.core.network;

/** The result of a request: a value on success, or an error constant. */
public final class Outcome<T, E> {
    private final boolean success;
    private final T value;
    private final E error;

    private Outcome(boolean success, T value, E error) {
        this.success = success;
        this.value = value;
        this.error = error;
    }

    public static <T, E> Outcome<T, E> success(T value) {
        return new Outcome<>(true, value, null);
    }

    public static <T, E> Outcome<T, E> failure(E error) {
        return new Outcome<>(false, null, error);
    }

    public boolean isSuccess() {
        return success;
    }

    public T getValue() {
        return value;
    }

    public E getError() {
        return error;
    }
}
