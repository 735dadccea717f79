/*
 * Defines a shop entry that, when bought, runs a console command for the player instead of handing
 * over an item. A purchase goes through buy, which applies the shop's per-player discount and lets
 * PreBuyTransactionEvent listeners cancel the sale or add a cost or refund. It then takes the
 * money through the Vault economy and dispatches the command with the player's name and UUID
 * filled in. The entry cannot be sold. persist writes it to the dorveza_shop_commands table and
 * keeps the generated row id in databaseId, which remove later uses to delete the row off the
 * calling thread.
 */
package net.dorveza.skycadeshop.impl.dorveza.shoppable;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Comparator;

import net.milkbowl.vault.economy.Economy;
import net.dorveza.DorvezaCore.CoreSettings;
import net.dorveza.DorvezaCore.utility.AsyncScheduler;
import net.dorveza.DorvezaCore.utility.CoreUtil;
import net.dorveza.skycadeshop.DorvezaShopPlugin;
import net.dorveza.skycadeshop.impl.dorveza.ShopCategory;
import net.dorveza.skycadeshop.impl.dorveza.DorvezaShop;
import net.dorveza.skycadeshop.impl.dorveza.DorvezaShoppable;
import net.dorveza.skycadeshop.impl.dorveza.event.PreBuyTransactionEvent;
import net.dorveza.skycadeshop.shop.TransactionResult;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class Command extends DorvezaShoppable {

    /**
     * identifier is the text matched against search queries; command is the console command
     * template, which may hold %player% and %uuid% placeholders.
     */
    private String identifier, command;
    private double unitBuyPrice;
    /**
     * -1 marks an entry not yet stored; persist sets it from the generated key, and remove does
     * nothing while it is zero or below.
     */
    private int databaseId = -1;

    public Command(ItemStack guiItem, ShopCategory category, String identifier, String command, double unitBuyPrice,
                   int position) {
        super(guiItem, category, position);
        this.identifier = identifier;
        this.command = command;
        this.unitBuyPrice = unitBuyPrice;
    }

    @Override
    public boolean isBuyable() {
        // A price of zero or less makes the entry unbuyable, since no separate buyable flag is
        // kept.
        return unitBuyPrice > 0;
    }

    @Override
    public boolean isSellable() {
        return false;
    }

    @Override
    public double getUnitBuyPrice() {
        return unitBuyPrice;
    }

    @Override
    public double getUnitSellPrice() {
        return 0;
    }

    @Override
    public String searchKey() {
        return "command";
    }

    @Override
    public TransactionResult buy(Player player, int amount) {
        Economy econ = DorvezaShopPlugin.getInstance().getEconomy();
        double balance = econ.getBalance(player);
        // The price is for a single unit; amount only enters the check on added cost below, and
        // the result reports one unit bought.
        double price = unitBuyPrice;
        if (isDiscountable()) {
            // The discount is a fraction taken off the price: a discount of 0.25 on a unit price
            // of 100 gives (1 - 0.25) * 100 = 75.
            price = (1 - ((DorvezaShop)DorvezaShopPlugin.getInstance().getShop()).getDiscountFor(player))
                    * price;
        }
        if (balance < price) {
            return new TransactionResult(TransactionResult.Result.CANT_AFFORD, 0);
        }
        // Listeners see a quantity of 1 and the already discounted price.
        PreBuyTransactionEvent event = new PreBuyTransactionEvent((DorvezaShop)DorvezaShopPlugin.getInstance()
                .getShop(), this, player, 1, price);
        event.call();
        if (event.isCancelled()) {
            return new TransactionResult(TransactionResult.Result.CANCELLED, 0);
        }
        double addedCost = event.getAddedCost();
        if (addedCost > 0) {
            // Here the balance must cover price times amount plus the extra cost, e.g. price 75,
            // amount 2 and added cost 10 need at least 160.
            if (balance < ((price * amount) + addedCost)) {
                return new TransactionResult(TransactionResult.Result.CANT_AFFORD, 0);
            }
            econ.withdrawPlayer(player, addedCost);
        } else if (addedCost < 0) {
            // a negative added cost is refunded to the player
            econ.depositPlayer(player, -addedCost);
        }
        econ.withdrawPlayer(player, price);
        // The command runs as the console, so the buyer's own permissions do not limit it.
        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command.replaceAll("%player%", player.getName())
                .replaceAll("%uuid%", player.getUniqueId().toString()));
        // The listener's callback runs only after payment and command dispatch.
        if (event.getOnBuy() != null) {
            event.getOnBuy().run();
        }
        return new TransactionResult(TransactionResult.Result.SUCCESS, 1);
    }

    @Override
    public TransactionResult sell(Player player, int amount) {
        return new TransactionResult(TransactionResult.Result.UNABLE, 0);
    }

    @Override
    public boolean matches(String query) {
        // Matching is exact and case-insensitive against the identifier.
        return query.equalsIgnoreCase(identifier);
    }

    @Override
    public int compareTo(DorvezaShoppable o) {
        // Against any other kind of entry this returns 1, so in ascending order a command sorts
        // after it.
        if (!(o instanceof Command)) {
            return 1;
        }
        // Entries order by position, with hash code as a tie-breaker so two entries at the same
        // position do not normally compare equal.
        return Comparator.comparingInt(DorvezaShoppable::getPosition)
                .thenComparing(DorvezaShoppable::hashCode).compare(this, o);
    }

    @Override
    public void persist() {
        // Runs synchronously on the calling thread, unlike remove.
        try (Connection connection = CoreSettings.getInstance().getConnection()) {
            // When the id already exists, the duplicate key turns the insert into an update of
            // every column except instance.
            final String sql = "INSERT INTO dorveza_shop_commands (id, item, buyPrice, " +
                    "category, position, instance, ident, command) VALUES (?, ?, ?, ?, ?, ?, ?, ?) " +
                    "ON DUPLICATE KEY UPDATE item = VALUES(item), buyPrice = VALUES(buyPrice), " +
                    "category = VALUES(category), position = VALUES(position), ident = VALUES(ident), " +
                    "command = VALUES(command)";
            try (PreparedStatement statement = connection.prepareStatement
                    (sql, Statement.RETURN_GENERATED_KEYS)) {
                // A null id leaves the key to the database, and it is read back below.
                if (databaseId < 0) {
                    statement.setNull(1, Types.INTEGER);
                } else {
                    statement.setInt(1, databaseId);
                }
                // The GUI item is stored as a Base64 string of a one-element array.
                statement.setString(2, CoreUtil.itemStackArrayToBase64(new ItemStack[]{getGuiItem()}));
                statement.setDouble(3, unitBuyPrice);
                statement.setString(4, getCategory().getName());
                statement.setInt(5, getPosition());
                statement.setString(6, CoreSettings.getInstance().getThisInstance());
                statement.setString(7, identifier);
                statement.setString(8, command);
                statement.executeUpdate();
                ResultSet keys = statement.getGeneratedKeys();
                // If no key comes back, databaseId keeps its current value.
                if (keys.next()) {
                    databaseId = keys.getInt(1);
                }
            }
        } catch (SQLException e) {
            // SQL failures reach the caller as unchecked exceptions.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void remove() {
        if (databaseId <= 0) {
            return;
        }
        // The delete is scheduled through AsyncScheduler, so remove returns before the row is
        // gone.
        AsyncScheduler.runTask(DorvezaShopPlugin.getInstance(), () -> {
            try (Connection connection = CoreSettings.getInstance().getConnection()) {
                final String sql = "DELETE FROM dorveza_shop_commands WHERE id = ?";
                try (PreparedStatement statement = connection.prepareStatement(sql)) {
                    statement.setInt(1, databaseId);
                    statement.executeUpdate();
                }
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        });
    }

    @Override
    public void setUnitBuyPrice(double buyPrice) {
        unitBuyPrice = buyPrice;
    }

    /**
     * The sell price and the buyable and sellable flags are not stored, so these setters ignore
     * their arguments.
     */
    @Override
    public void setUnitSellPrice(double sellPrice) {

    }

    @Override
    public void setBuyable(boolean value) {

    }

    @Override
    public void setSellable(boolean value) {

    }

    @Override
    public int getMinBuyAmount() {
        return 1;
    }

    @Override
    public int getMinSellAmount() {
        return 1;
    }

    /**
     * One sale per transaction matches buy, which reports a single unit.
     */
    @Override
    public boolean isSingleSale() {
        return true;
    }

    public int getDatabaseId() {
        return databaseId;
    }

    /**
     * With an existing row id set, persist updates that row instead of inserting a new one.
     */
    public void setDatabaseId(int databaseId) {
        this.databaseId = databaseId;
    }

    @Override
    public boolean isDiscountable() {
        return true;
    }

    @Override
    public boolean isIncreasable() {
        return false;
    }
}
