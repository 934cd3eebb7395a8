package de.evneza.mymoeckel.rest;

import de.evneza.mymoeckel.util.AppConfig;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Lets a request through only while the device is online.
 */
public class AuthInterceptor implements Interceptor {
    private final AppConfig config;

    public AuthInterceptor(AppConfig config) {
        this.config = config;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The check runs before proceeding, so an offline request opens no connection and fails as
        // an IOException that OkHttp passes on to the caller.
        if (!config.isOnline()) {
            throw new NoNetworkException();
        }
        return chain.proceed(chain.request());
    }

    /**
     * No network connection; RetrofitException reports it as {@link RetrofitException.Kind#NO_NETWORK}.
     */
    static class NoNetworkException extends IOException {
        NoNetworkException() {
            super("No network connection available.");
        }
    }
}
