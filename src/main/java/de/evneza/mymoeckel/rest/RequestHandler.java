package de.evneza.mymoeckel.rest;

import android.support.v4.util.Pair;

import io.reactivex.Flowable;

/**
 * Sends the request of one endpoint and caches its answer until the answer expires.
 */
abstract class RequestHandler {
    Object value;
    private long expiresAt;

    public abstract Flowable<Pair<ApiEndpoint, Object>> request(Object... args);

    /**
     * timeout is in milliseconds from now; a timeout of 0 leaves the value expired at once.
     */
    void cache(Object value, long timeout) {
        this.value = value;
        this.expiresAt = System.currentTimeMillis() + timeout;
    }

    /**
     * Runs after each answer has been cached.
     */
    void postProcess() {
    }

    void reset() {
        value = null;
        expiresAt = 0;
    }

    /**
     * A cached null also counts as expired, so a null answer is always fetched again.
     */
    boolean isExpired() {
        return value == null || System.currentTimeMillis() >= expiresAt;
    }

    Object getValue() {
        return value;
    }
}
