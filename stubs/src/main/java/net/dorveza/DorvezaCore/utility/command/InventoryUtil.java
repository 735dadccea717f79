// Stand-in for DorvezaCore, the maker's core library, which can't be had: written from its callers in this project.
package net.dorveza.DorvezaCore.utility.command;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class InventoryUtil {

    /**
     * Takes up to amount items of that material and durability from the player's inventory, stacks with lore only
     * when takeLored; returns how many it could not take.
     */
    public static int take(Player player, Material material, short durability, int amount, boolean takeLored) {
        PlayerInventory inventory = player.getInventory();
        for (int i = 0; i < inventory.getSize() && amount > 0; i++) {
            ItemStack item = inventory.getItem(i);
            if (item == null || item.getType() != material || item.getDurability() != durability) continue;
            if (!takeLored && item.hasItemMeta() && item.getItemMeta().hasLore()) continue;
            int taken = Math.min(amount, item.getAmount());
            item.setAmount(item.getAmount() - taken);
            inventory.setItem(i, item);
            amount -= taken;
        }
        return amount;
    }
}
