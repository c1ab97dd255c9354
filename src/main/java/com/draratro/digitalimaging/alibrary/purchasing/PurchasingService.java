package com.draratro.digitalimaging.alibrary.purchasing;

/**
 * Stand-in for the app store's billing service, which cannot be had here: nothing can be bought,
 * so every product is unpaid and the user owns no purchases.
 */
public class PurchasingService {
    public PurchasingService() {
    }

    public boolean isPurchased(final String productId) {
        return false;
    }
}
