/*
 * Each run sweeps every registered sell chest, drops entries whose block is no longer a chest or
 * trapped chest, and sells the contents of the rest at the shop's prices. Each sale is announced
 * through a cancellable ItemAutoSaleEvent before the slot is cleared. The owner is then paid the
 * event's possibly adjusted amount on an async task through Vault's Economy.
 */
package net.dorveza.skycadeshop.sellchest;

import java.util.Iterator;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;
import net.dorveza.DorvezaCore.utility.AsyncScheduler;
import net.dorveza.skycadeshop.DorvezaShopPlugin;
import net.dorveza.skycadeshop.event.ItemAutoSaleEvent;
import net.dorveza.skycadeshop.shop.Shop;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class SellChestRunnable extends BukkitRunnable {

    private Economy econ = DorvezaShopPlugin.getInstance().getEconomy();

    @Override
    public void run() {
        Shop shop = DorvezaShopPlugin.getInstance().getShop();

        for (Map<Integer, Map<SellChest.BlockPosition, SellChest>> map : SellChest.getSellChests().values()) {
            for (Map.Entry<Integer, Map<SellChest.BlockPosition, SellChest>> e : map.entrySet()) {
                // An explicit iterator lets stale entries be removed mid-loop without a
                // ConcurrentModificationException.
                Iterator<Map.Entry<SellChest.BlockPosition, SellChest>> i = e.getValue().entrySet().iterator();

                while (i.hasNext()) {
                    Map.Entry<SellChest.BlockPosition, SellChest> entry = i.next();
                    SellChest.BlockPosition blockPosition = entry.getKey();
                    SellChest sellChest = entry.getValue();
                    Block block = blockPosition.getBlock();
                    if (block.getType() != Material.CHEST && block.getType() != Material.TRAPPED_CHEST) {
                        i.remove();
                        continue;
                    }
                    OfflinePlayer owner = Bukkit.getOfflinePlayer(sellChest.getUuid());
                    if (owner == null) continue;

                    // Starts at -1 and is raised before the null check, so it equals the index of
                    // the current slot, empty slots included.
                    int slot = -1;
                    Inventory inventory = ((Chest) block.getState()).getInventory();
                    for (ItemStack itemStack : inventory) {
                        slot++;
                        if (itemStack == null) continue;
                        int finalSlot = slot;
                        // Prices are looked up under item: plus the material name, for example
                        // item:DIAMOND; items with no shop entry stay in the chest.
                        shop.get("item:" + itemStack.getType().name()).ifPresent(s -> {
                            if (!s.isSellable()) return;
                            // Unit price times stack size: a stack of 64 at 2.5 each is worth 160.
                            double value = s.getUnitSellPrice() * itemStack.getAmount();
                            ItemAutoSaleEvent event = new ItemAutoSaleEvent(block, itemStack, owner, value);
                            Bukkit.getPluginManager().callEvent(event);
                            if (event.isCancelled()) return;
                            // The slot is cleared on this thread before payment, which is queued
                            // separately. It pays getNewCost rather than value, so a listener can
                            // change the payout.
                            inventory.setItem(finalSlot, null);
                            AsyncScheduler.runTask(DorvezaShopPlugin.getInstance(), () -> {
                                econ.depositPlayer(owner, event.getNewCost());
                            });
                        });
                    }
                }
            }
        }
    }
}
