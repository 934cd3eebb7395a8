package de.evneza.mymoeckel.rest;

/**
 * Consumer that forwards an error to an {@link ApiCallback}.
 */
final class ErrorConsumer implements io.reactivex.c.d{
    private final ApiCallback callback;

    private ErrorConsumer(ApiCallback callback) {
        this.callback = callback;
    }

    static io.reactivex.c.d create(ApiCallback callback) {
        return new ErrorConsumer(callback);
    }

    @Override
    public void a(Object data) {
        callback.onError((Throwable) data);
    }
}
