/*
 * Adapts an ApiCallback to an RxJava error consumer: the received item is cast to Throwable and
 * passed to onError on the delivering thread.
 */
package de.evneza.mymoeckel.rest;

import io.reactivex.functions.Consumer;

/**
 * Consumer that forwards an error to an {@link ApiCallback}.
 */
final class ErrorConsumer implements Consumer{
    private final ApiCallback callback;

    private ErrorConsumer(ApiCallback callback) {
        this.callback = callback;
    }

    static Consumer create(ApiCallback callback) {
        return new ErrorConsumer(callback);
    }

    @Override
    public void accept(Object data) {
        callback.onError((Throwable) data);
    }
}
