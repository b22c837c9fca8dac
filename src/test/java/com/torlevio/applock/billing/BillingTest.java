/*
 * Checks, without Android, how Inventory keeps purchases and SKU details. A second purchase of the
 * same SKU replaces the first, and SKUs are listed by the type of the purchase that is kept. It
 * also checks that CallbackReceiver forwards to its listener and does nothing when the listener is
 * null.
 */
package com.torlevio.applock.billing;

import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class BillingTest {

    @Test
    public void inventoryKeepsOnePurchasePerSkuAndListsSkusByType() {
        Inventory inventory = new Inventory();
        // The same SKU is bought twice under different types, so only the later purchase, with
        // type "subs", stays.
        BillingPurchase later = new BillingPurchase("subs", "no_ads");
        inventory.addPurchase(new BillingPurchase("inapp", "no_ads"));
        inventory.addPurchase(later);
        inventory.addPurchase(new BillingPurchase("inapp", "themes"));
        inventory.addSkuDetails(new SkuDetails("gold"));

        assertSame(later, inventory.getPurchase("no_ads"));
        assertEquals(Collections.singletonList("no_ads"), inventory.getSkusOfType("subs"));
        assertEquals(Collections.singletonList("themes"), inventory.getSkusOfType("inapp"));
        // SKU details alone give no SKU of a type; only purchases are listed.
        assertEquals(Collections.emptyList(), inventory.getSkusOfType("gold"));
    }

    @Test
    public void receiverForwardsOrDoesNothingWithoutListener() {
        final int[] calls = {0};
        new CallbackReceiver(() -> calls[0]++).onReceive(null, null);
        // With a null listener onReceive returns quietly, so the count stays at one.
        new CallbackReceiver(null).onReceive(null, null);
        assertEquals(1, calls[0]);
    }
}
