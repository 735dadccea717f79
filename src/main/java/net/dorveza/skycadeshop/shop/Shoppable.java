package net.dorveza.skycadeshop.shop;

import org.bukkit.entity.Player;

/**
 * Represents an item that can be bought or sold in a shop
 */
public interface Shoppable {

    boolean isBuyable();

    boolean isSellable();

    /**
     * @return The unit price in whatever value the implementation uses
     */
    double getUnitBuyPrice();

    /**
     * @return The unit price in whatever value the implementation uses
     */
    double getUnitSellPrice();

    /**
     * @return String to search for in the shop.get(String) method when searching for this shop item
     */
    String searchKey();

    /**
     * Implementations should handle all placement checks and withdraw from player if necessary
     *
     * @param player     Player to execute the buy on
     * @param bulkAmount The amount to buy, some implementations may not support bulk buying and should interpret as quantity 1
     * @return Returns a result containing insight how the purchase went
     */
    TransactionResult buy(Player player, int bulkAmount);

    /**
     * Implementations should handle all placement checks and deposit to player if necessary
     *
     * @param player     Player to execute the sell on
     * @param bulkAmount The amount to sell, some implementations may not support bulk selling and should interpret as quantity 1
     * @return Returns a result containing insight how the sell went
     */
    TransactionResult sell(Player player, int bulkAmount);

    boolean matches(String query);

}
