/*
 * Keeps SKU details and purchases in two maps keyed by SKU, filled by the package-private add
 * methods and read per SKU or per item type.
 */
package com.torlevio.applock.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Inventory {
    Map<String, SkuDetails> skuDetails = new HashMap<>();
    Map<String, BillingPurchase> purchases = new HashMap<>();

    Inventory() {
    }

    public BillingPurchase getPurchase(String sku) {
        return this.purchases.get(sku);
    }

    /**
     * Walks purchases only, not skuDetails; an empty list means no purchase had that type.
     */
    List<String> getSkusOfType(String type) {
        List<String> results = new ArrayList<>();
        Iterator<BillingPurchase> iterator = this.purchases.values().iterator();

        while(iterator.hasNext()) {
            BillingPurchase p = iterator.next();
            if(p.getItemType().equals(type)) {
                results.add(p.getSku());
            }
        }

        return results;
    }

    void addSkuDetails(SkuDetails details) {
        this.skuDetails.put(details.getSku(), details);
    }

    /**
     * A later purchase with the same SKU replaces the earlier one.
     */
    void addPurchase(BillingPurchase p) {
        this.purchases.put(p.getSku(), p);
    }
}
