/*
 * Carries one pending automatic sale from a sell chest to its listeners: the block, the stack and
 * its owner, plus a payout that starts as the value given to the constructor. Cancellation and the
 * payout are the only state that changes after construction, and both stay readable after dispatch
 * through isCancelled and getNewCost.
 */
package net.dorveza.skycadeshop.event;

import org.bukkit.OfflinePlayer;
import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

/**
 * A sell chest is about to sell a stack; a listener may cancel the sale or change what the owner is paid
 */
public class ItemAutoSaleEvent extends Event implements Cancellable {

    /**
     * Bukkit finds an event's listeners through the static getHandlerList, so this one list is
     * shared by every instance of the event, and getHandlers returns that same list.
     */
    private static HandlerList handlerList = new HandlerList();

    private final Block block;
    private final ItemStack itemStack;
    private final OfflinePlayer owner;

    private boolean cancelled = false;
    /**
     * Starts as the constructor's value; for example, a listener may turn 10.0 into 0.0 or 15.0
     * through setNewCost.
     */
    private double newCost;

    public ItemAutoSaleEvent(Block block, ItemStack itemStack, OfflinePlayer owner, double value) {
        this.block = block;
        this.itemStack = itemStack;
        this.owner = owner;
        this.newCost = value;
    }

    public HandlerList getHandlers() {
        return handlerList;
    }

    public static HandlerList getHandlerList() {
        return handlerList;
    }

    public Block getBlock() {
        return block;
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    public OfflinePlayer getOwner() {
        return owner;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

    public double getNewCost() {
        return newCost;
    }

    public void setNewCost(double newCost) {
        this.newCost = newCost;
    }
}
