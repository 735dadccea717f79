/*
 * Carries the result of a finished sale to listeners. The shop, item, player, amount sold and
 * money gained are fixed at construction, while listeners can register an onSell callback and add
 * to a running cost. It does not implement Cancellable, so listeners can react to the sale but
 * cannot stop it.
 */
package net.dorveza.skycadeshop.impl.dorveza.event;

import net.dorveza.skycadeshop.impl.dorveza.DorvezaShop;
import net.dorveza.skycadeshop.impl.dorveza.DorvezaShoppable;

import org.bukkit.entity.Player;

public class PostSellTransactionEvent extends ShopEvent {

    private final DorvezaShoppable shoppable;
    private final Player player;
    private final int amountSold;
    private final double moneyGained;

    private Runnable onSell;
    /**
     * Changes only through addCost, which adds to the value rather than replacing it, so several
     * listeners can each contribute part of the cost.
     */
    private double cost = 0;

    public PostSellTransactionEvent(DorvezaShop shop, DorvezaShoppable shoppable, Player player, int amountSold, double moneyGained) {
        super(shop);
        this.shoppable = shoppable;
        this.player = player;
        this.amountSold = amountSold;
        this.moneyGained = moneyGained;
    }

    public DorvezaShoppable getShoppable() {
        return shoppable;
    }

    public Player getPlayer() {
        return player;
    }

    public int getAmount() {
        return amountSold;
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

    public void addCost(double cost) {
        this.cost += cost;
    }

    public double getMoneyGained() {
        return moneyGained;
    }
}
