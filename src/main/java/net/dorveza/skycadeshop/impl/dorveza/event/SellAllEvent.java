/*
 * Announces that a player is selling everything at a shop, with a preSold figure that listeners
 * can set and that starts at zero.
 */
package net.dorveza.skycadeshop.impl.dorveza.event;

import net.dorveza.skycadeshop.impl.dorveza.DorvezaShop;

import org.bukkit.entity.Player;

public class SellAllEvent extends ShopEvent {

    private final Player player;
    private double preSold = 0;

    public SellAllEvent(DorvezaShop shop, Player player) {
        super(shop);
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    public double getPreSold() {
        return preSold;
    }

    /**
     * Replaces the earlier value instead of adding to it.
     */
    public void setPreSold(double preSold) {
        this.preSold = preSold;
    }
}
