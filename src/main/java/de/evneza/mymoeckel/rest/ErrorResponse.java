/*
 * Gson target for the message field of a server error body, read through
 * RetrofitException.getErrorBodyAs.
 */
package de.evneza.mymoeckel.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The server's JSON error body.
 */
public class ErrorResponse {
    @SerializedName("message")
    @Expose
    private String message;

    public String getMessage() {
        return message;
    }
}
