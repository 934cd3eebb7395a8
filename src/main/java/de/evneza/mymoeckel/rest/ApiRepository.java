package de.evneza.mymoeckel.rest;

import de.evneza.mymoeckel.model.Acoustician;

import java.util.Map;

/**
 * Client of the backend: logs in, sends requests and caches their answers.
 */
public interface ApiRepository {
    /**
     * Drops the cached answers.
     */
    void cancelAll();

    /**
     * On success, the callback gets the logged-in user as an Acoustician.
     */
    void login(String customerNumber, String email, String password, ApiCallback<Acoustician> callback);

    void requestPasswordReset(String email, ApiCallback<Void> callback);

    /**
     * There is no callback, so the outcome of sending the token is never reported.
     */
    void sendPushToken(String fcmToken);

    /**
     * Delivers one map of the answers, keyed by endpoint, for the current user.
     */
    void performRequests(ApiRequest[] requests, ApiCallback<Map<ApiEndpoint, Object>> callback);

    /**
     * Disposes the pending requests.
     */
    void clear();
}
