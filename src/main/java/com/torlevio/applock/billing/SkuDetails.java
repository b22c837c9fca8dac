/*
 * Holds a single SKU string as a fixed value.
 */
package com.torlevio.applock.billing;

public class SkuDetails {
    private final String sku;

    public SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return this.sku;
    }
}
