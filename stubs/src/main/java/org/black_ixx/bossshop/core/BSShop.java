// Stand-in for BossShopPro (org.black_ixx.bossshop), which no registry serves.
package org.black_ixx.bossshop.core;

/** A shop of BossShopPro's. */
public abstract class BSShop {
}
