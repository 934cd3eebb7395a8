package de.evneza.mymoeckel.rest;

/**
 * Requests were made while no user is logged in.
 */
public class NotLoggedInException extends Exception {
    /**
     * This is not a RetrofitException, so RetrofitException.wrap reports it as UNEXPECTED.
     */
    public NotLoggedInException() {
        super("No user is logged in.");
    }
}
