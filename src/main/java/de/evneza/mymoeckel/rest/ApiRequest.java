package de.evneza.mymoeckel.rest;

/**
 * One call of a batch: the endpoint and the arguments that follow user agent and access token.
 */
public class ApiRequest {
    private final ApiEndpoint endpoint;
    private final Object[] args;

    public ApiRequest(ApiEndpoint endpoint) {
        // The cast passes a null array rather than an empty one, so getArgs may return null.
        this(endpoint, (Object[]) null);
    }

    public ApiRequest(ApiEndpoint endpoint, Object... args) {
        this.endpoint = endpoint;
        this.args = args;
    }

    public ApiEndpoint getEndpoint() {
        return endpoint;
    }

    /**
     * This is the stored array itself, not a copy.
     */
    public Object[] getArgs() {
        return args;
    }
}
