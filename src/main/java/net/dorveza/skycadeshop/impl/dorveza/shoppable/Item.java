/*
 * Buys and sells one kind of item stack for money through the Vault economy, with per-player
 * discount and increase fractions taken from the shop. buy checks the minimum amount, the balance
 * and the free inventory room, fires a pre-buy event that may cancel or add cost, then charges and
 * hands out the items one stack-sized chunk at a time. sell fires a pre-sell event that may change
 * the amount and adjust money, takes the items, pays for what was taken and fires a post-sell
 * event. persist upserts the row and adopts the generated key, which equals, hashCode and remove
 * depend on.
 */
package net.dorveza.skycadeshop.impl.dorveza.shoppable;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;
import java.util.Comparator;

import net.milkbowl.vault.economy.Economy;
import net.dorveza.DorvezaCore.CoreSettings;
import net.dorveza.DorvezaCore.utility.AsyncScheduler;
import net.dorveza.DorvezaCore.utility.CoreUtil;
import net.dorveza.DorvezaCore.utility.command.InventoryUtil;
import net.dorveza.skycadeshop.DorvezaShopPlugin;
import net.dorveza.skycadeshop.impl.dorveza.ShopCategory;
import net.dorveza.skycadeshop.impl.dorveza.DorvezaShop;
import net.dorveza.skycadeshop.impl.dorveza.DorvezaShoppable;
import net.dorveza.skycadeshop.impl.dorveza.event.PostSellTransactionEvent;
import net.dorveza.skycadeshop.impl.dorveza.event.PreBuyTransactionEvent;
import net.dorveza.skycadeshop.impl.dorveza.event.PreSellTransactionEvent;
import net.dorveza.skycadeshop.shop.TransactionResult;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Item extends DorvezaShoppable {
	/**
	 * -1 marks an item not yet stored; persist fills it from the generated key.
	 */
	private int databaseId = -1;
	private boolean buyable, sellable;

	private ItemStack item;
	private double unitBuyPrice, unitSellPrice;
	private int minBuyAmount, minSellAmount;
	/**
	 * Both default to true, so the shop's per-player modifiers apply unless switched off.
	 */
	private boolean discountable = true, increasable = true;

	public Item(ItemStack item, ShopCategory category, boolean buyable, boolean sellable, double unitBuyPrice, double unitSellPrice, int minBuyAmount, int minSellAmount) {
		// Delegates with a position of -1.
		this(item, category, buyable, sellable, unitBuyPrice, unitSellPrice, minBuyAmount, minSellAmount, -1);
	}

	public Item(ItemStack item, ShopCategory category, boolean buyable, boolean sellable, double unitBuyPrice, double unitSellPrice, int minBuyAmount, int minSellAmount, int position) {
		super(item, category, position);

		this.item = item;
		this.buyable = buyable;
		this.sellable = sellable;
		this.unitBuyPrice = unitBuyPrice;
		this.unitSellPrice = unitSellPrice;
		this.minBuyAmount = minBuyAmount;
		this.minSellAmount = minSellAmount;
	}

	public boolean isBuyable() {
		return buyable;
	}

	public boolean isSellable() {
		return sellable;
	}

	public double getUnitBuyPrice() {
		return unitBuyPrice;
	}

	public double getUnitSellPrice() {
		return unitSellPrice;
	}

	public String searchKey() {
		return "item";
	}

	/**
	 * Returns how many items were actually given, which can be fewer than amount when inventory
	 * room runs out.
	 */
	public TransactionResult buy(Player player, int amount) {
		if (amount < minBuyAmount) {
			return new TransactionResult(TransactionResult.Result.BUY_NOT_MIN_AMOUNT, 0);
		}

		Economy econ = DorvezaShopPlugin.getInstance().getEconomy();
		double balance = econ.getBalance(player);

		double unitBuyPrice = this.unitBuyPrice;

		if (isDiscountable()) {
			// The discount is a fraction taken off the price: a 0.25 discount on a unit price of
			// 10 gives 7.5.
			unitBuyPrice = (1 - ((DorvezaShop) DorvezaShopPlugin.getInstance().getShop()).getDiscountFor(player)) * unitBuyPrice;
		}

		// Affordability is checked for the whole amount here, but money is withdrawn per chunk in
		// the loop below.
		if (balance < unitBuyPrice * amount) {
			return new TransactionResult(TransactionResult.Result.CANT_AFFORD, 0);
		}

		ItemStack item = this.item.clone();
		PlayerInventory inventory = player.getInventory();

		int given = 0;
		int available = getAvailableSlots(player, item);

		// Room is compared with the minimum, not with amount, so a partial purchase may go ahead
		// and only what fits is given.
		if (available < minBuyAmount) {
			return new TransactionResult(TransactionResult.Result.BUY_NOT_MIN_AMOUNT, 0);
		}

		PreBuyTransactionEvent event = new PreBuyTransactionEvent((DorvezaShop) DorvezaShopPlugin.getInstance().getShop(), this, player, amount, amount * unitBuyPrice);

		event.call();

		if (event.isCancelled()) {
			return new TransactionResult(TransactionResult.Result.CANCELLED, 0);
		}

		// A positive added cost is charged on top of the price, and a negative one is refunded,
		// before any item is handed out.
		double addedCost = event.getAddedCost();

		if (addedCost > 0) {
			if (balance < unitBuyPrice * amount + addedCost) {
				return new TransactionResult(TransactionResult.Result.CANT_AFFORD, 0);
			}

			econ.withdrawPlayer(player, addedCost);
		} else if (addedCost < 0) {
			econ.depositPlayer(player, -addedCost);
		}


		// Each pass recomputes the room, caps the chunk to what is still owed and to one stack,
		// then charges for it; with amount 100, a stack size of 64 and ample room, the chunks are
		// 64 then 36.
		while ((available = getAvailableSlots(player, item)) > 0 && given < amount) {
			if (available > amount - given) {
				available = amount - given;
			}

			if (available > item.getMaxStackSize()) {
				available = item.getMaxStackSize();
			}

			ItemStack i = item.clone();

			i.setAmount(available);

			// A failed withdrawal stops the loop and reports the items already given.
			if (!econ.withdrawPlayer(player, unitBuyPrice * available).transactionSuccess()) {
				return new TransactionResult(TransactionResult.Result.UNABLE, given);
			}

			inventory.addItem(i);

			player.updateInventory();

			given += available;
		}

		// The handler's callback runs only once the loop has finished.
		if (event.getOnBuy() != null) {
			event.getOnBuy().run();
		}

		return new TransactionResult(TransactionResult.Result.SUCCESS, given);
	}

	/**
	 * Counts how many more of the item fit in the first 36 inventory entries: one empty slot plus
	 * one slot holding 40 of a 64-stack gives 64 + 24 = 88.
	 */
	private int getAvailableSlots(Player player, ItemStack item) {
		PlayerInventory inventory = player.getInventory();

		int total = 0;

		ItemStack[] contents = inventory.getContents();

		for (int i = 0; i < 36; i++) {
			ItemStack itemStack = contents[i];

			if (itemStack == null) {
				total += item.getMaxStackSize();
			} else if (itemStack.isSimilar(item)) {
				total += itemStack.getMaxStackSize() - itemStack.getAmount();
			}
		}

		return total;
	}

	public TransactionResult sell(Player player, int amount) {
		// The increase is a fraction added to the price: 0.1 on a unit price of 5 gives 5.5.
		double unitSellPrice = this.unitSellPrice;

		if (isIncreasable()) {
			unitSellPrice = (1 + ((DorvezaShop) DorvezaShopPlugin.getInstance().getShop()).getIncreaseFor(player)) * unitSellPrice;
		}

		PreSellTransactionEvent event = new PreSellTransactionEvent((DorvezaShop) DorvezaShopPlugin.getInstance().getShop(), this, player, amount, amount * unitSellPrice);
		event.call();

		if (event.isCancelled()) {
			return new TransactionResult(TransactionResult.Result.CANCELLED, 0);
		}

		// A negative cost from the event is charged to the player, and a positive one is paid out,
		// before any item is taken.
		double addedCost = event.getCost();

		// The event may lower the amount; the difference amount - newAmount is counted as already
		// sold without taking items.
		int newAmount = event.getAmount();

		// Counts similar stacks without lore; with 10 held, amount 20 and newAmount 15, the sum
		// becomes 10 + 5 = 15.
		int sum = Arrays.stream(player.getInventory().getContents())
				.filter(i -> i != null && (!i.hasItemMeta() || !i.getItemMeta().hasLore()))
				.mapToInt((i) -> i.isSimilar(item) ? i.getAmount() : 0).sum();
		sum += amount - newAmount;

		if (sum < minSellAmount) {
			return new TransactionResult(TransactionResult.Result.SELL_NOT_MIN_AMOUNT, 0);
		}

		Economy econ = DorvezaShopPlugin.getInstance().getEconomy();

		if (addedCost < 0) {
			if (econ.getBalance(player) < -addedCost) {
				return new TransactionResult(TransactionResult.Result.CANT_AFFORD, 0);
			}

			econ.withdrawPlayer(player, -addedCost);
		} else if (addedCost > 0) {
			econ.depositPlayer(player, addedCost);
		}

		// dont waste proccesing power if theyre not selling anything
		if (newAmount != 0) {

			// The return value of take is treated as the count left untaken, so subtracting it
			// from newAmount gives the count removed; matching is by type and durability rather
			// than the full stack.
			int taken = newAmount - InventoryUtil.take(player, item.getType(), item.getDurability(), newAmount, false);

			player.updateInventory();

			// Reports nothing sold only when no item was removed and the event cut nothing from
			// the amount.
			if (taken + amount - newAmount <= 0) {
				return new TransactionResult(TransactionResult.Result.SELL_NONE, 0);
			}

			// Payment covers only the items actually removed, while the reported count also
			// includes the amount the event cut.
			if (econ.depositPlayer(player, unitSellPrice * taken).transactionSuccess()) {
				if (event.getOnSell() != null) {
					event.getOnSell().run();
				}

				PostSellTransactionEvent postSellEvent = new PostSellTransactionEvent((DorvezaShop) DorvezaShopPlugin.getInstance().getShop(), this, player, taken, unitSellPrice * taken);
				postSellEvent.call();

				return new TransactionResult(TransactionResult.Result.SUCCESS, amount - newAmount + taken);
			} else {
				return new TransactionResult(TransactionResult.Result.UNABLE, taken);
			}

		}
		// Reached only when the event set the amount to zero; the full requested amount is
		// reported without a price deposit.
		return new TransactionResult(TransactionResult.Result.SUCCESS, amount);
	}

	/**
	 * Accepts "NAME" or "NAME:durability"; "STONE:1" matches a STONE stack with durability 1, and
	 * a durability that does not parse yields false.
	 */
	public boolean matches(String query) {
		String[] split = query.split(":");

		if (split.length > 1) {
			try {
				return split[0].equalsIgnoreCase(item.getType().name()) && item.getDurability() == Short.valueOf(split[1]);
			} catch (Throwable ignored) {
				return false;
			}
		} else {
			return split[0].equalsIgnoreCase(item.getType().name());
		}
	}


	public int getDatabaseId() {
		return databaseId;
	}

	public void setDatabaseId(int databaseId) {
		// Only the first assignment sticks; later calls are ignored once an id is set.
		if (this.databaseId < 0) {
			this.databaseId = databaseId;
		}
	}

	@SuppressWarnings("Duplicates")
	public void persist() {
		try (Connection connection = CoreSettings.getInstance().getConnection()) {
			String sql = "INSERT INTO dorveza_shop_item (id, item, buyPrice, sellPrice, minBuyAmount, minSellAmount, allowBuy, allowSell, category, position, instance, import) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ON DUPLICATE KEY UPDATE item = VALUES(item), buyPrice = VALUES(buyPrice), sellPrice = VALUES(sellPrice), minBuyAmount = VALUES(minBuyAmount), minSellAmount = VALUES(minSellAmount), allowBuy = VALUES(allowBuy), allowSell = VALUES(allowSell), category = VALUES(category), position = VALUES(position), import = VALUES(import)";

			try (PreparedStatement statement = connection.prepareStatement(sql, PreparedStatement.RETURN_GENERATED_KEYS)) {
				if (databaseId < 0) {
					statement.setNull(1, Types.INTEGER);
				} else {
					statement.setInt(1, databaseId);
				}
				statement.setString(2, CoreUtil.itemStackArrayToBase64(new ItemStack[]{item}));
				statement.setDouble(3, unitBuyPrice);
				statement.setDouble(4, unitSellPrice);
				statement.setInt(5, minBuyAmount);
				statement.setInt(6, minSellAmount);
				statement.setBoolean(7, buyable);
				statement.setBoolean(8, sellable);
				statement.setString(9, getCategory().getName());
				statement.setInt(10, getPosition());
				statement.setString(11, CoreSettings.getInstance().getThisInstance());
				statement.setBoolean(12, false);

				statement.executeUpdate();

				// Writes the generated key straight into the field, bypassing the one-time guard
				// in setDatabaseId.
				ResultSet keys = statement.getGeneratedKeys();

				if (keys.next()) {
					databaseId = keys.getInt(1);
				}
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		Item item1 = (Item) o;

		// When both items are stored, only the ids are compared; otherwise prices, minimums and
		// stack similarity decide, ignoring category and the buy and sell flags.
		if (databaseId > 0 && item1.databaseId > 0) {
			return databaseId == item1.databaseId;
		}

		return Double.compare(item1.unitBuyPrice, unitBuyPrice) == 0 &&
				Double.compare(item1.unitSellPrice, unitSellPrice) == 0 &&
				minBuyAmount == item1.minBuyAmount &&
				minSellAmount == item1.minSellAmount &&
				item.isSimilar(item1.item);
	}

	@Override
	public int hashCode() {
		// Unstored items all share the hash -1, and the hash changes once persist assigns an id.
		return databaseId;
	}

	public int compareTo(DorvezaShoppable o) {
		// Other shoppable kinds sort before items; items order by position, then material name,
		// then database id.
		if (!(o instanceof Item)) return 1;
		return Comparator.comparingInt((Item e) -> e.getPosition())
				.thenComparing(e -> e.item.getType().name())
				.thenComparing(Item::hashCode)
				.compare(this, (Item) o);
	}

	@Override
	public String toString() {
		return item.toString() + "|" + getPosition();
	}

	public void remove() {
		// Items never stored have no row to delete.
		if (databaseId <= 0) return;

		// The delete runs on the async scheduler, so a database error surfaces on that task rather
		// than in the caller.
		AsyncScheduler.runTask(DorvezaShopPlugin.getInstance(), () -> {
			try (Connection connection = CoreSettings.getInstance().getConnection()) {
				String sql = "DELETE FROM dorveza_shop_item WHERE id = ?";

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

	@Override
	public void setUnitSellPrice(double sellPrice) {
		unitSellPrice = sellPrice;
	}

	@Override
	public void setBuyable(boolean value) {
		// The flag can change only while the buy price is positive, so an item priced at zero
		// keeps its current state.
		if (unitBuyPrice > 0) {
			buyable = value;
		}
	}

	@Override
	public void setSellable(boolean value) {
		// Same rule as setBuyable, keyed on the sell price.
		if (unitSellPrice > 0) {
			sellable = value;
		}
	}

	@Override
	public int getMinBuyAmount() {
		return minBuyAmount;
	}

	@Override
	public int getMinSellAmount() {
		return minSellAmount;
	}

	@Override
	public boolean isDiscountable() {
		return discountable;
	}

	public void setDiscountable(boolean discountable) {
		this.discountable = discountable;
	}

	@Override
	public boolean isIncreasable() {
		return increasable;
	}

	public void setIncreasable(boolean increasable) {
		this.increasable = increasable;
	}
}
