package de.evneza.mymoeckel.rest;

import io.reactivex.functions.Consumer;

/**
 * Consumer that reports success to an {@link ApiCallback}; the answer itself is not passed on.
 */
final class SuccessConsumer implements Consumer {
    private final ApiCallback callback;

    private SuccessConsumer(ApiCallback callback) {
        this.callback = callback;
    }

    static Consumer create(ApiCallback callback) {
        return new SuccessConsumer(callback);
    }

    @Override
    public void accept(Object data) {
        // Always passes null, which fits callbacks typed ApiCallback<Void>, such as the password
        // reset.
        callback.onSuccess(null);
    }
}
