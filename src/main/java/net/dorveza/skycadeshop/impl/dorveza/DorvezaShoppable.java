/*
 * Base for shop entries that hold a GUI icon, a category and a position, leaving prices, buy/sell
 * flags, minimum amounts and persistence to subclasses.
 */
package net.dorveza.skycadeshop.impl.dorveza;

import net.dorveza.skycadeshop.DorvezaShopPlugin;
import net.dorveza.skycadeshop.shop.Shoppable;

import org.bukkit.inventory.ItemStack;

public abstract class DorvezaShoppable implements Shoppable, Comparable<DorvezaShoppable> {

    private ItemStack guiItem;
    private ShopCategory category;
    private int position;

    public DorvezaShoppable(ItemStack guiItem, ShopCategory category, int position) {
        this.guiItem = guiItem;
        this.category = category;
        // A negative position means auto-assign: if the category already holds positions 1, 4 and
        // 2, the new entry gets 5, and an empty category gives 0 + 1 = 1. Each shop item is cast
        // to DorvezaShoppable, and the plugin's shop must already exist.
        if (position < 0) {
            // Append after the highest position already used in this category
            this.position = DorvezaShopPlugin.getInstance().getShop().getItems().stream().filter(s -> ((DorvezaShoppable) s).getCategory().equals(category)).mapToInt(s -> ((DorvezaShoppable) s).getPosition()).max().orElse(0) + 1;
        } else {
            // Zero and positive values are kept as given, even if another entry already uses them.
            this.position = position;
        }
    }

    public ItemStack getGuiItem() {
        return guiItem;
    }

    public ShopCategory getCategory() {
        return category;
    }

    public void setGuiItem(ItemStack guiItem) {
        this.guiItem = guiItem;
    }

    public void setCategory(ShopCategory category) {
        this.category = category;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public abstract void persist();

    public abstract void remove();

    public abstract void setUnitBuyPrice(double price);

    public abstract void setUnitSellPrice(double price);

    public abstract void setBuyable(boolean buyable);

    public abstract void setSellable(boolean sellable);

    public abstract int getMinBuyAmount();

    public abstract int getMinSellAmount();

    /**
     * Defaults to false unless a subclass overrides it.
     */
    public boolean isSingleSale() {
        return false;
    }

    public abstract boolean isDiscountable();

    public abstract boolean isIncreasable();

}
