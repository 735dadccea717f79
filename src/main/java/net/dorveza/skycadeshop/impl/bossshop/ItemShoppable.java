/*
 * Describes one material offered in a named shop, with per-unit buy and sell prices, and gives
 * entries a fixed sort order. A price above zero marks the item as buyable or sellable, and a
 * search query matches the material's enum name ignoring case. Buy and sell always return UNABLE
 * with 0, so this type carries data but performs no transaction.
 */
package net.dorveza.skycadeshop.impl.bossshop;

import java.util.Comparator;

import net.dorveza.skycadeshop.shop.Shoppable;
import net.dorveza.skycadeshop.shop.TransactionResult;

import org.bukkit.Material;
import org.bukkit.entity.Player;

public class ItemShoppable implements Shoppable, Comparable<ItemShoppable> {

    private final Material material;
    /**
     * Sort position within a shop; the four-argument constructor sets -1, which places such
     * entries ahead of those with a non-negative ordering in the same shop.
     */
    private final int ordering;
    private double unitBuyPrice, unitSellPrice;
    private String shopName;

    public ItemShoppable(Material material, double unitBuyPrice, double unitSellPrice, String shopName) {
        this(material, unitBuyPrice, unitSellPrice, shopName, -1);
    }

    public ItemShoppable(Material material, double unitBuyPrice, double unitSellPrice, String shopName, int ordering) {
        this.material = material;
        this.ordering = ordering;
        this.unitBuyPrice = unitBuyPrice;
        this.unitSellPrice = unitSellPrice;
        this.shopName = shopName;
    }

    public Material getMaterial() {
        return material;
    }

    @Override
    public double getUnitBuyPrice() {
        return unitBuyPrice;
    }

    @Override
    public double getUnitSellPrice() {
        return unitSellPrice;
    }

    /**
     * A zero or negative price disables buying, e.g. 0.0 makes this false; selling follows the
     * same rule below.
     */
    @Override
    public boolean isBuyable() {
        return unitBuyPrice > 0;
    }

    @Override
    public boolean isSellable() {
        return unitSellPrice > 0;
    }

    public int getOrdering() {
        return ordering;
    }

    public String getShopName() {
        return shopName;
    }

    @Override
    public String searchKey() {
        // Every item entry returns the same key.
        return "item";
    }

    @Override
    public TransactionResult buy(Player player, int amount) {
        return new TransactionResult(TransactionResult.Result.UNABLE, 0);
    }

    @Override
    public TransactionResult sell(Player player, int amount) {
        return new TransactionResult(TransactionResult.Result.UNABLE, 0);
    }

    @Override
    public boolean matches(String query) {
        return query.equalsIgnoreCase(material.name());
    }

    /**
     * Sorts by shop name, then ordering, then material name, with the identity hash code breaking
     * remaining ties so that two distinct entries for the same material in one shop rarely compare
     * equal, which matters to sorted sets that drop equal elements.
     */
    private static final Comparator<ItemShoppable> comp = Comparator.comparing(ItemShoppable::getShopName)
            .thenComparing(ItemShoppable::getOrdering)
            .thenComparing(o -> o.getMaterial().name())
            .thenComparingInt(Object::hashCode);

    @Override
    public int compareTo(ItemShoppable o) {
        return comp.compare(this, o);
    }
}
