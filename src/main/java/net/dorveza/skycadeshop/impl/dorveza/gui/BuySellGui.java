/*
 * Builds a five-row menu for buying and selling one shop item in fixed quantities. The constructor
 * shows the item in the centre column and puts priced panes for 1, 8 and 64 units, plus a bulk
 * button, in the columns beside it. The layout depends on whether the item can be bought, sold or
 * both. Each pane's price is rendered per viewing player so shop discounts or sell increases
 * apply. Clicks go to BuyAction or SellAction, which call the item's buy or sell and report the
 * returned result to the player.
 */
package net.dorveza.skycadeshop.impl.dorveza.gui;

import java.util.function.BiConsumer;

import net.dorveza.DorvezaCore.guis.dynamicnew.DynamicGui;
import net.dorveza.DorvezaCore.utility.ItemBuilder;
import net.dorveza.skycadeshop.DorvezaShopPlugin;
import net.dorveza.skycadeshop.impl.dorveza.DorvezaShop;
import net.dorveza.skycadeshop.impl.dorveza.DorvezaShoppable;
import net.dorveza.skycadeshop.impl.dorveza.util.Messages;
import net.dorveza.skycadeshop.shop.TransactionResult;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Buy/sell gui for a single shop item.
 */
class BuySellGui extends DynamicGui {
	
	/**
	 * Template for buy buttons: setSlot builds each one with its stack size set to the button's
	 * quantity, so the pane count shows how many units a click buys.
	 */
	private static final ItemStack GREEN_PANE = new ItemBuilder(
            Material.STAINED_GLASS_PANE)
            .setDisplayName(ChatColor.GREEN + "" + ChatColor.BOLD + "BUY")
            .setData((byte) 5).addItemFlags(ItemFlag.values()).build();
	
	private static final ItemStack RED_PANE = new ItemBuilder(
            Material.STAINED_GLASS_PANE)
            .setDisplayName(ChatColor.RED + "" + ChatColor.BOLD + "SELL")
            .setData((byte) 14).addItemFlags(ItemFlag.values()).build();
	
	private static final ItemStack CHEST = new ItemBuilder(
            Material.CHEST)
            .setDisplayName(ChatColor.GREEN + "" + ChatColor.BOLD + "BUY INVENTORY").addItemFlags(ItemFlag.values()).build();
	
	private static final ItemStack BUCKET = new ItemBuilder(
            Material.BUCKET)
            .setDisplayName(ChatColor.RED + "" + ChatColor.BOLD + "SELL ALL")
            .addItemFlags(ItemFlag.values()).build();
	
	private static ItemStack BACK = new ItemBuilder(Material.ARROW)
	        .setDisplayName(ChatColor.WHITE + "Go back")
            .addItemFlags(ItemFlag.values()).build();
	
	private static ItemStack CLOSE = new ItemBuilder(Material.BARRIER)
	        .setDisplayName(ChatColor.RED + "Close")
	        .addItemFlags(ItemFlag.values()).build();
	
	/**
	 * Item every button acts on; prices are read from it each time a pane is rendered and again
	 * after a successful trade.
	 */
	private final DorvezaShoppable shoppable;
	
	BuySellGui(final DorvezaShoppable shoppable, final DynamicGui parent) {
		super(ShopGuiUtil.getDisplayName(shoppable), 5);
		
		this.shoppable = shoppable;
		
		// one() clones again and forces amount 1, so the three centre copies show a single item
		// whatever amount the shop item carries.
		ItemStack guiItem = shoppable.getGuiItem().clone();

		setItem(4, one(guiItem));
		setItem(13, one(guiItem));
		setItem(22, one(guiItem));
		
		// all marks a one-direction item. That side then fills both columns beside the centre, and
		// its bulk button moves to slot 31. For example, a buy-only item gets buy panes at 5/14/23
		// here and at 3/12/21 below, with the chest at 31.
		boolean all = false;
		if (!shoppable.isSellable() && shoppable.isBuyable()) {
			setSlot(5, 1, true);
			setSlot(14, 8, true);
			setSlot(23, 64, true);
			
			setSlotAll(31, true);
			all = true;
		} else if (!shoppable.isBuyable() && shoppable.isSellable()) {
			setSlot(3, 1, false);
			setSlot(12, 8, false);
			setSlot(21, 64, false);
			
			setSlotAll(31, false);
			all = true;
		}
		
		// With both directions allowed, buy sits on the left (3, 12, 21, bulk at 30) and sell on
		// the right (5, 14, 23, bulk at 32). With neither, only the item, Back and Close appear.
		if (shoppable.isBuyable()) {
			setSlot(3, 1, true);
			setSlot(12, 8, true);
			setSlot(21, 64, true);
			if (!all) setSlotAll(30, true);
		}
		if (shoppable.isSellable()) {
			setSlot(5, 1, false);
			setSlot(14, 8, false);
			setSlot(23, 64, false);
			if (!all) setSlotAll(32, false);
		}
		
		// The parent is opened from a task on the next server tick, after the close, rather than
		// inside this click's handling.
		setItemInteraction(36, BACK, (p, ev) -> {
		    p.closeInventory();
            new BukkitRunnable() {
                @Override
                public void run() {
                    parent.open(p);
                }
            }.runTask(DorvezaShopPlugin.getInstance());
        });
		
		setItemInteraction(44, CLOSE, (p, ev) -> {
            p.closeInventory();
        });
	}
	
	
	/**
	 * The bulk amount is 36 stacks of the item, raised to the minimum if that is larger. For
	 * example, max stack 64 gives 2304, while a minimum of 3000 gives 3000. Unlike setSlot, no
	 * single-stack cap applies.
	 */
	private void setSlotAll(int slot, boolean buy) {
		if (buy) {
			int minBuyAmount = shoppable.getMinBuyAmount();
			setItemInteraction(slot, CHEST.clone(), new BuyAction(shoppable
					.getGuiItem().getMaxStackSize() * 36 < minBuyAmount ? minBuyAmount
					: shoppable.getGuiItem().getMaxStackSize() * 36));
		} else {
			int minSellAmount = shoppable.getMinSellAmount();
			setItemInteraction(slot, BUCKET.clone(), new SellAction(shoppable
					.getGuiItem().getMaxStackSize() * 36 < minSellAmount ? minSellAmount
					: shoppable.getGuiItem().getMaxStackSize() * 36));
		}
	}

	private void setSlot(int slot, int amount, boolean buy) {
		ItemStack guiItem = shoppable.getGuiItem();
		
		// The amount is raised to the minimum first and then lowered to this cap, so the cap wins.
		// For example, a 64 button on an item stacking to 16 with minimum 32 ends up as 16, and
		// single-sale items always get 1.
		int maxAmount = shoppable.isSingleSale() ? 1 : guiItem.getMaxStackSize();
		
		int minBuyAmount = shoppable.getMinBuyAmount();
		int minSellAmount = shoppable.getMinSellAmount();
		if (buy) {
			if (amount < minBuyAmount) amount = minBuyAmount;
			if (amount > maxAmount) amount = maxAmount;
			
			final int finalAmount = amount;

			// The icon is a function of the viewer, so the price includes that player's discount.
			// For example, unit 2.5, discount 0.2 and amount 8 give 8 * 2.0 = 16.0.
			setItemInteraction(slot, p -> {

                double unitBuyPrice = shoppable.getUnitBuyPrice();
                if (shoppable.isDiscountable()) {
                    unitBuyPrice = (1 - ((DorvezaShop) DorvezaShopPlugin.getInstance().getShop()).getDiscountFor(p)) * unitBuyPrice;
                }
				return new ItemBuilder(GREEN_PANE).setAmount(finalAmount)
						.setLore(ChatColor.WHITE + "Amount: " + ChatColor.GREEN
								+ finalAmount, ChatColor.WHITE + "Price: "
								+ ChatColor.GOLD + "$"
								+ round(finalAmount * unitBuyPrice), "",
								ChatColor.GREEN + "Click to buy!")
						.build();
			}, new BuyAction(amount));
		} else {
			if (amount < minSellAmount) amount = minSellAmount;
			if (amount > maxAmount) amount = maxAmount;
			
			final int finalAmount = amount;

			// The sell value scales up by the player's increase: unit 1.5, increase 0.1 and amount
			// 64 give round(64 * 1.65) = 105.6.
			setItemInteraction(slot, p -> {

				double unitSellPrice = shoppable.getUnitSellPrice();
				if (shoppable.isIncreasable()) {
                    unitSellPrice = (1 + ((DorvezaShop) DorvezaShopPlugin.getInstance().getShop()).getIncreaseFor(p)) * unitSellPrice;
                }
				return new ItemBuilder(RED_PANE).setAmount(finalAmount)
						.setLore(ChatColor.WHITE + "Amount: " + ChatColor.GREEN
								+ finalAmount, ChatColor.WHITE + "Value: "
								+ ChatColor.GOLD + "$"
								+ round(finalAmount * unitSellPrice), "",
								ChatColor.RED + "Click to sell!").build();
			}, new SellAction(amount));
		}
	}
	
	
	public class BuyAction implements BiConsumer<Player, InventoryClickEvent> {
		private final int amount;
		BuyAction(int amount) {
			this.amount = amount;
		}
		
		@Override
		public void accept(Player player, InventoryClickEvent event) {
			// The success message uses result.getAmount() rather than the requested amount, and
			// recomputes the discounted unit price instead of reusing the pane's figure.
			TransactionResult result = shoppable.buy(player, amount);
			switch (result.getResult()) {
			case CANT_AFFORD:
				Messages.CANT_AFFORD.msg(player);
				break;
			case BUY_NOT_MIN_AMOUNT:
				Messages.BUY_MIN_AMOUNT.msg(player, "%amount%", shoppable.getMinBuyAmount() + "");
				break;
			case SUCCESS:

				double unitBuyPrice = shoppable.getUnitBuyPrice();
				if (shoppable.isDiscountable()) {
					unitBuyPrice = (1 - ((DorvezaShop) DorvezaShopPlugin.getInstance().getShop()).getDiscountFor(player)) * unitBuyPrice;
				}
				Messages.BOUGHT.msg(player, "%amount%", result.getAmount() + "", "%name%", ShopGuiUtil.getDisplayName(shoppable), "%cost%", "$" + round(result.getAmount() * unitBuyPrice));
				break;
			case UNABLE:
				Messages.UNABLE.msg(player);
				break;
			}
		}
	}
	
	public class SellAction implements BiConsumer<Player, InventoryClickEvent> {
		private final int amount;
		SellAction(int amount) {
			this.amount = amount;
		}
		
		@Override
		public void accept(Player player, InventoryClickEvent event) {
			TransactionResult result = shoppable.sell(player, amount);
			switch (result.getResult()) {
			case SUCCESS:

				double unitSellPrice = shoppable.getUnitSellPrice();
				if (shoppable.isIncreasable()) {
					unitSellPrice = (1 + ((DorvezaShop) DorvezaShopPlugin.getInstance().getShop()).getIncreaseFor(player)) * unitSellPrice;
				}
				Messages.SOLD.msg(player, "%amount%", result.getAmount() + "", "%name%", ShopGuiUtil.getDisplayName(shoppable), "%cost%", "$" + round(result.getAmount() * unitSellPrice));
				break;
			case UNABLE:
				Messages.UNABLE.msg(player);
				break;
			case SELL_NONE:
				Messages.SOLD_NONE.msg(player);
				break;
			case SELL_NOT_MIN_AMOUNT:
				Messages.SELL_MIN_AMOUNT.msg(player, "%amount%", shoppable.getMinSellAmount() + "");
				break;
			}
		}

	}
	
	/**
	 * Rounds half up to two decimals: 3.14159 becomes 314.159, then 314, then 3.14. It affects
	 * only displayed text and is never passed to buy or sell.
	 */
	private double round(double num) {
		return Math.round(num * 100D) / 100D;
	}
	
	private static ItemStack one(ItemStack itemstack) {
		ItemStack clone = itemstack.clone();
		clone.setAmount(1);
		return clone;
	}
}
