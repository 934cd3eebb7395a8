package de.evneza.mymoeckel.rest;

/**
 * Consumer that forwards a successful result to an {@link ApiCallback}.
 */
final class SuccessConsumer implements io.reactivex.c.d {
    private final ApiCallback callback;

    private SuccessConsumer(ApiCallback callback) {
        this.callback = callback;
    }

    static io.reactivex.c.d create(ApiCallback callback) {
        return new SuccessConsumer(callback);
    }

    @Override
    public void a(Object data) {
        callback.onSuccess((Void) data);
    }
}
