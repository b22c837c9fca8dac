/*
 * Checked exception wrapping a BillingResult: every constructor ends in the (result, cause) one,
 * which takes the exception message from the result, and getResult returns that same object.
 */
package com.torlevio.applock.billing;

public class IabException extends Exception {
    BillingResult result;

    public IabException(BillingResult result) {
        this(result, null);
    }

    public IabException(int responseCode, String message) {
        this(new BillingResult(responseCode, message));
    }

    public IabException(BillingResult result, Exception cause) {
        super(result.getMessage(), cause);
        this.result = result;
    }

    public IabException(int responseCode, String message, Exception cause) {
        this(new BillingResult(responseCode, message), cause);
    }

    public BillingResult getResult() {
        return this.result;
    }
}
