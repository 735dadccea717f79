/*
 * Turns placed copies of a configured item into registered sell chests. When such a block is
 * broken, the handler unregisters it and drops the configured item instead of the normal block
 * drop. Both handlers share the item read from config, and the break handler messages the owner if
 * they are online.
 */
package net.dorveza.skycadeshop.listener;

import net.dorveza.skycadeshop.Messages;
import net.dorveza.skycadeshop.DorvezaShopPlugin;
import net.dorveza.skycadeshop.sellchest.SellChest;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class AutoSellListener implements Listener {

    /**
     * Read once when the listener is created, so the plugin config must already be loaded then,
     * and later config changes do not reach it.
     */
    private final ItemStack sellChest = DorvezaShopPlugin.getInstance().getConfig().getItemStack("autosellchest");

    /**
     * MONITOR with ignoreCancelled means only placements that no other handler cancelled get
     * registered.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    public void onBlockPlace(BlockPlaceEvent event) {
        if (!event.getItemInHand().isSimilar(sellChest)) return;
        SellChest.addSellChest(event.getBlockPlaced(), event.getPlayer().getUniqueId());
        Messages.AUTOSELL_REGISTERED.msg(event.getPlayer());
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    public void onBlockBreak(BlockBreakEvent event) {
        if (SellChest.isRegistered(event.getBlock())) {
            SellChest removed = SellChest.remove(event.getBlock());
            // Cancelling stops the normal break and its drops; the block is then cleared by hand
            // so that only the configured item drops.
            event.setCancelled(true);
            event.getBlock().setType(Material.AIR);
            // The half-block offset puts the drop at the block's centre rather than at its corner.
            Location dropLocation = event.getBlock().getLocation().clone().add(new Vector(0.5, 0.5, 0.5));
            event.getBlock().getWorld().dropItemNaturally(dropLocation, sellChest.clone());
            Player owner = Bukkit.getPlayer(removed.getUuid());
            if (owner != null && owner.isOnline()) {
                Messages.AUTOSELL_BROKEN.msg(owner, "%name%", event.getPlayer().getName());
            }
        }
    }
}
