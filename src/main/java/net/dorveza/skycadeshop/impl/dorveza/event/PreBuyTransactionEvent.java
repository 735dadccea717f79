/*
 * Lets listeners inspect a purchase, or veto it, before it happens. The cost is split into a fixed
 * base cost given by the caller and an added cost that listeners build up. Listeners may also
 * cancel the event or register an onBuy callback, which stays null unless one is set.
 */
package net.dorveza.skycadeshop.impl.dorveza.event;

import net.dorveza.skycadeshop.impl.dorveza.DorvezaShop;
import net.dorveza.skycadeshop.impl.dorveza.DorvezaShoppable;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

/**
 * A player has intent to buy a shoppable
 */
public class PreBuyTransactionEvent extends ShopEvent implements Cancellable {

    private final DorvezaShoppable shoppable;
    private final Player player;
    private final int amount;
    private final double baseCost;

    private boolean cancelled = false;
    private Runnable onBuy = null;
    private double cost = 0;

    public PreBuyTransactionEvent(DorvezaShop shop, DorvezaShoppable shoppable, Player player, int amount, double baseCost) {
        super(shop);
        this.shoppable = shoppable;
        this.player = player;
        this.amount = amount;
        this.baseCost = baseCost;
    }

    public DorvezaShoppable getShoppable() {
        return shoppable;
    }

    public Player getPlayer() {
        return player;
    }

    public int getAmount() {
        return amount;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

    public void setOnBuy(Runnable onBuy) {
        this.onBuy = onBuy;
    }

    public void addCost(double cost) {
        this.cost += cost;
    }

    public Runnable getOnBuy() {
        return onBuy;
    }

    /**
     * Returns only what listeners added, without the base cost, so a caller wanting the total must
     * add getBaseCost(). For example, a base of 100 with addCost(5) called twice gives 10 here and
     * 110 in total.
     */
    public double getAddedCost() {
        return cost;
    }

    public double getBaseCost() {
        return baseCost;
    }
}
