/*
 * Lets listeners inspect, adjust or veto a sale before it happens. They can cancel it, change the
 * amount, add to a running cost and register an onSell callback. The base value is fixed at
 * construction and does not follow later changes to the amount.
 */
package net.dorveza.skycadeshop.impl.dorveza.event;

import net.dorveza.skycadeshop.impl.dorveza.DorvezaShop;
import net.dorveza.skycadeshop.impl.dorveza.DorvezaShoppable;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PreSellTransactionEvent extends ShopEvent implements Cancellable {

    private final DorvezaShoppable shoppable;
    private final Player player;
    private final double baseValue;
    private int amount;
    private boolean cancelled = false;
    private Runnable onSell;
    private double cost = 0;

    public PreSellTransactionEvent(DorvezaShop shop, DorvezaShoppable shoppable, Player player, int amount, double baseValue) {
        super(shop);
        this.shoppable = shoppable;
        this.player = player;
        this.amount = amount;
        this.baseValue = baseValue;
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

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

    public Runnable getOnSell() {
        return onSell;
    }

    public void setOnSell(Runnable onSell) {
        this.onSell = onSell;
    }

    public double getCost() {
        return cost;
    }

    /**
     * Leaves baseValue untouched. A listener that lowers the amount from 64 to 32 still sees the
     * value that was computed for 64.
     */
    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void addCost(double cost) {
        this.cost += cost;
    }

    public double getBaseValue() {
        return baseValue;
    }
}
