package de.evneza.mymoeckel.rest;

/**
 * The backend calls that {@link ApiRequest} can name.
 */
public enum ApiEndpoint {
    /**
     * These constants are the keys of the map that performRequests delivers.
     */
    PUT_CREDENTIALS,
    PUT_CLIENT,
    POST_LOGOUT,
    GET_USER,
    GET_APPOINTMENTS,
    GET_BRANCH,
    GET_SERVICE_DATA,
    GET_AUDIOGRAMS,
    GET_DEVICES,
    GET_ALL_NEWS,
    GET_NEWS
}
