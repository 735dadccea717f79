// Stand-in for BossShopPro (org.black_ixx.bossshop), which no registry serves.
package org.black_ixx.bossshop.core;

public abstract class BSShop {
    private final String shopName;

    protected BSShop(String shopName) {
        this.shopName = shopName;
    }

    public String getShopName() {
        return shopName;
    }
}
