// Stand-in for BossShopPro (org.black_ixx.bossshop), which no registry serves.
package org.black_ixx.bossshop.events;

import org.black_ixx.bossshop.core.BSShop;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/** Called when a shop's items are loaded. */
public class BSLoadShopItemsEvent extends Event {
    private static final HandlerList handlers = new HandlerList();
    private final BSShop shop;

    public BSLoadShopItemsEvent(BSShop shop) {
        this.shop = shop;
    }

    public BSShop getShop() {
        return shop;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }
}
