package de.evneza.mymoeckel.rest;

/**
 * Receives the result of a request made through {@link ApiRepository}.
 */
public interface ApiCallback<T> {
    /**
     * With T as Void, data can only be null.
     */
    void onSuccess(T data);

    void onError(Throwable error);
}
