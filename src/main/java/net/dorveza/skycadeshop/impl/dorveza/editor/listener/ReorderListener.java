/*
 * Drives the reorder editor by handling clicks and closes on inventories whose holder is a
 * ReorderInventoryHolder. Only left clicks inside the top inventory get through. Slots 45 and 53
 * switch pages, the other bottom-row slots are blocked, and clicks on slots 0-44 become a global
 * position that is passed to the holder's pickup, place or swap handler on the next tick. Closing
 * the editor, except during a page switch, asks the player to type confirm before the new order is
 * saved.
 */
package net.dorveza.skycadeshop.impl.dorveza.editor.listener;

import net.dorveza.skycadeshop.DorvezaShopPlugin;
import net.dorveza.skycadeshop.impl.dorveza.editor.inventory.ReorderInventoryHolder;
import net.dorveza.skycadeshop.impl.dorveza.util.Messages;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class ReorderListener implements Listener {

    @EventHandler(ignoreCancelled = true)
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getInventory().getHolder() instanceof ReorderInventoryHolder)) {
            return;
        }

        final ReorderInventoryHolder holder =
                (ReorderInventoryHolder) event.getInventory().getHolder();

        // Cancels clicks in the player's own inventory, outside any inventory, or with anything
        // but a plain left click, so items move only within the editor grid.
        if (event.getClickedInventory() == null
                || !event.getClickedInventory().equals(holder.getInventory())
                || event.getClick() != ClickType.LEFT) {
            event.setCancelled(true);
            return;
        }

        final int slot = event.getSlot();
        // Read before any change so the held item can be handed to the next page's fill.
        ItemStack cursor = event.getView().getCursor();

        if (slot == 45) {
            event.setCancelled(true);

            if (holder.getPage() == 1) {
                return;
            }

            event.getView().setCursor(null);

            // Set before the new page opens so the close event for this view skips the save
            // prompt.
            holder.closeInventory(true);
            // Reopening is deferred to the next tick instead of running inside the click event.
            new BukkitRunnable() {
                @Override
                public void run() {
                    Inventory inventory = Bukkit.createInventory(holder, 54,
                            "Reorder - " + ChatColor.translateAlternateColorCodes('&',
                                    holder.getCategory().getDisplayName()));
                    holder.setInventory(inventory);
                    holder.fill(holder.getPage() - 1, cursor);
                }
            }.runTask(DorvezaShopPlugin.getInstance());
            return;
        }

        // Page 2 of 100 items moves on since 90 < 100, while page 3 stops since 135 >= 100.
        if (slot == 53) {
            event.setCancelled(true);

            // no next page past the end of the category
            if (holder.getPage() * 45 >= holder.getSize()) {
                return;
            }

            holder.closeInventory(true);
            new BukkitRunnable() {
                @Override
                public void run() {
                    Inventory inventory = Bukkit.createInventory(holder, 54,
                            "Reorder - " + ChatColor.translateAlternateColorCodes('&',
                                    holder.getCategory().getDisplayName()));
                    holder.setInventory(inventory);
                    holder.fill(holder.getPage() + 1, cursor);
                }
            }.runTask(DorvezaShopPlugin.getInstance());
            return;
        }

        // the rest of the bottom row is reserved for navigation
        if (slot > 45) {
            event.setCancelled(true);
            return;
        }

        // Page 2, slot 3 gives position 48.
        final int position = ((holder.getPage() - 1) * 45) + slot;

        // Matching by action name covers variants such as PICKUP_ALL and PICKUP_HALF; the click is
        // not cancelled, so the item moves now and the holder updates its map a tick later.
        if (event.getAction().name().contains("PICKUP")) {
            new BukkitRunnable() {
                @Override
                public void run() {
                    holder.handlePickup(position);
                }
            }.runTask(DorvezaShopPlugin.getInstance());
        } else if (event.getAction().name().contains("PLACE")) {
            new BukkitRunnable() {
                @Override
                public void run() {
                    holder.handlePlace(position);
                }
            }.runTask(DorvezaShopPlugin.getInstance());
        } else if (event.getAction().name().contains("SWAP")) {
            new BukkitRunnable() {
                @Override
                public void run() {
                    holder.handleSwap(position);
                }
            }.runTask(DorvezaShopPlugin.getInstance());
        } else {
            // Any other action is blocked.
            event.setCancelled(true);
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onInventoryClose(InventoryCloseEvent event) {
        if (!(event.getInventory().getHolder() instanceof ReorderInventoryHolder)) {
            return;
        }

        // Clears the cursor so a held shop item does not stay with the player once the editor
        // closes.
        event.getView().setCursor(null);

        final ReorderInventoryHolder holder =
                (ReorderInventoryHolder) event.getInventory().getHolder();

        if (holder.isPageChange()) {
            return;
        }

        Messages.CONFIRM.msg(holder.getPlayer());

        // Waits for the player's next input; only a case-insensitive "confirm" applies and saves
        // the order, and any other reply leaves it unsaved.
        EditorListener.listenForInput(holder.getPlayer().getUniqueId(), (p, v) -> {
            if (v.equalsIgnoreCase("confirm")) {
                holder.persist();
                Messages.SAVED.msg(p);
            }
        });
    }
}
