/*
 * Holds a billing call's response code and message as fixed values; only the message has a getter.
 */
package com.torlevio.applock.billing;

/**
 * The response code and message of a billing call.
 */
public class BillingResult {
    private final int responseCode;
    private final String message;

    public BillingResult(int responseCode, String message) {
        this.responseCode = responseCode;
        this.message = message;
    }

    public String getMessage() {
        return this.message;
    }
}
