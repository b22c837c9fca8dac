/*
 * Holds the item type and SKU of one purchase as fixed values, with getters only.
 */
package com.torlevio.applock.billing;

public class BillingPurchase {
    private final String itemType;
    private final String sku;

    public BillingPurchase(String itemType, String sku) {
        this.itemType = itemType;
        this.sku = sku;
    }

    public String getItemType() {
        return this.itemType;
    }

    public String getSku() {
        return this.sku;
    }
}
