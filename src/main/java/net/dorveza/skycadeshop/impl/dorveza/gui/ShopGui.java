/*
 * Builds a six-row chest menu that shows one page (up to 45 entries) of the shop items in a given
 * category, with navigation buttons on the bottom row. Each shown item gets a
 * ShoppableClickAction, which opens either an edit menu or a buy/sell menu for that item. Every
 * button closes the player's inventory first, then schedules a task that opens the next menu. That
 * task runs on a later server tick, after the current click has been handled.
 */
package net.dorveza.skycadeshop.impl.dorveza.gui;

import java.util.List;
import java.util.function.BiConsumer;

import net.dorveza.DorvezaCore.guis.dynamicnew.DynamicGui;
import net.dorveza.DorvezaCore.utility.ItemBuilder;
import net.dorveza.skycadeshop.DorvezaShopPlugin;
import net.dorveza.skycadeshop.impl.dorveza.ShopCategory;
import net.dorveza.skycadeshop.impl.dorveza.DorvezaShop;
import net.dorveza.skycadeshop.impl.dorveza.DorvezaShoppable;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class ShopGui extends DynamicGui {

    public ShopGui(ShopCategory category, int page) {
        super(ChatColor.translateAlternateColorCodes('&', category.getDisplayName()) +
                ChatColor.RESET + " - Page " + page, 6);
        List<DorvezaShoppable> shoppables = ((DorvezaShop)DorvezaShopPlugin.getInstance().getShop()).getItems();
        // Pages start at 1, so page 2 skips 45 entries and shows entries 46–90 of this category,
        // in the order of the shop's list.
        shoppables.stream().filter(s -> s.getCategory().equals(category)).skip((page - 1) * 45).limit(45).forEach(s -> {
            addItemInteraction(s.getGuiItem(), new ShoppableClickAction(s, this));
        });
        // This counts every entry in the category, not just this page, and decides below whether a
        // Next button is needed.
        long size = shoppables.stream().filter(s -> s.getCategory().equals(category)).count();
        if (page != 1) {
            // Slot 45 is the leftmost slot of the sixth row, since slots 45–53 form the bottom
            // row.
            setItemInteraction(45, new ItemBuilder(Material.ARROW)
                    .setDisplayName(ChatColor.WHITE + "" + ChatColor.BOLD + "Previous").build(), (p, ev) -> {
                p.closeInventory();
                new BukkitRunnable() {
                    @Override
                    public void run() {
                        new ShopGui(category, page - 1).open(p);
                    }
                }.runTask(DorvezaShopPlugin.getInstance());
            });
        }
        // The categories button sits in slot 49, the middle of the bottom row, and it appears on
        // every page.
        setItemInteraction(49, new ItemBuilder(Material.DOUBLE_PLANT)
                .setDisplayName(ChatColor.RED + "" + ChatColor.BOLD + "Return to Categories").build(), (p, ev) -> {
            p.closeInventory();
            new BukkitRunnable() {
                @Override
                public void run() {
                    new ShopCategoriesGui().open(p);
                }
            }.runTask(DorvezaShopPlugin.getInstance());
        });
        // For example, with 100 entries, page 2 covers up to 90, and 100 > 90 shows Next; page 3
        // covers up to 135, so no Next appears.
        if (size > page * 45) {
            setItemInteraction(53, new ItemBuilder(Material.ARROW)
                    .setDisplayName(ChatColor.WHITE + "" + ChatColor.BOLD + "Next").build(), (p, ev) -> {
                p.closeInventory();
                new BukkitRunnable() {
                    @Override
                    public void run() {
                        new ShopGui(category, page + 1).open(p);
                    }
                }.runTask(DorvezaShopPlugin.getInstance());
            });
        }
    }

    /**
     * This click handler is bound to one entry and to the page it was shown on, and it passes that
     * page on to the menu it opens.
     */
    public class ShoppableClickAction implements BiConsumer<Player, InventoryClickEvent> {

        private final DorvezaShoppable shoppable;
        private final DynamicGui parent;

        public ShoppableClickAction(DorvezaShoppable shoppable, DynamicGui parent) {
            this.parent = parent;
            this.shoppable = shoppable;
        }

        @Override
        public void accept(Player player, InventoryClickEvent event) {
            player.closeInventory();
            // Only a shift-right-click by a player holding the edit permission opens the editor;
            // every other click goes to the buy/sell menu.
            if (event.getClick() == ClickType.SHIFT_RIGHT && player.hasPermission("dorveza.shop.edit")) {
                new BukkitRunnable() {
                    @Override
                    public void run() {
                        new EditGui(shoppable, parent).open(player);
                    }
                }.runTask(DorvezaShopPlugin.getInstance());
                // The return stops the buy/sell menu from also being scheduled after the editor.
                return;
            }
            new BukkitRunnable() {
                @Override
                public void run() {
                    new BuySellGui(shoppable, parent).open(player);
                }
            }.runTask(DorvezaShopPlugin.getInstance());
        }
    }
}
