package de.evneza.mymoeckel.rest;

import com.google.gson.Gson;

import java.io.IOException;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Every failure of a request, sorted by its kind.
 */
public class RetrofitException extends RuntimeException {

    public enum Kind {
        /** The device is offline. */
        NO_NETWORK,
        /** An IOException happened while talking to the server. */
        NETWORK,
        /** The server answered with a non-2xx status code. */
        HTTP,
        /** Anything else, e.g. a failure inside the app. */
        UNEXPECTED
    }

    private final Kind kind;
    private final Response<?> response;

    private RetrofitException(Throwable cause, Kind kind, Response<?> response) {
        // cause must not be null: its message becomes this exception's message.
        super(cause.getMessage(), cause);
        this.kind = kind;
        this.response = response;
    }

    public static RetrofitException wrap(Throwable throwable) {
        // Already wrapped errors pass through unchanged, so wrapping twice keeps the first kind.
        if (throwable instanceof RetrofitException) {
            return (RetrofitException) throwable;
        } else if (throwable instanceof HttpException) {
            return new RetrofitException(throwable, Kind.HTTP, ((HttpException) throwable).response());
        } else if (throwable instanceof AuthInterceptor.NoNetworkException) {
            return new RetrofitException(throwable, Kind.NO_NETWORK, null);
        } else if (throwable instanceof IOException) {
            return new RetrofitException(throwable, Kind.NETWORK, null);
        }
        return new RetrofitException(throwable, Kind.UNEXPECTED, null);
    }

    public Kind getKind() {
        return kind;
    }

    /**
     * The HTTP response, or null when the server did not answer.
     */
    public Response<?> getResponse() {
        return response;
    }

    /**
     * Reads the error body as JSON into the given type; null without an error body.
     */
    public <T> T getErrorBodyAs(Class<T> type) throws IOException {
        if (response == null || response.errorBody() == null) {
            return null;
        }
        // string() reads the error body to its end and closes it, so the body can be read only
        // once.
        return new Gson().fromJson(response.errorBody().string(), type);
    }
}
