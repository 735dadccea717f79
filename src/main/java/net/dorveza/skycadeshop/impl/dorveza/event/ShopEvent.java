/*
 * Base for the shop's events. It holds the shop, and call() fires the event through the plugin
 * manager so that any changes listeners make are visible when it returns.
 */
package net.dorveza.skycadeshop.impl.dorveza.event;

import net.dorveza.skycadeshop.impl.dorveza.DorvezaShop;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public abstract class ShopEvent extends Event {

    /**
     * Static, so each subclass that inherits it without declaring its own shares this single list.
     */
    private static HandlerList handlerList = new HandlerList();
    private final DorvezaShop shop;

    public HandlerList getHandlers() {
        return handlerList;
    }

    public static HandlerList getHandlerList() {
        return handlerList;
    }

    public ShopEvent(DorvezaShop shop) {
        this.shop = shop;
    }

    public DorvezaShop getShop() {
        return shop;
    }

    public void call() {
        Bukkit.getPluginManager().callEvent(this);
    }
}
