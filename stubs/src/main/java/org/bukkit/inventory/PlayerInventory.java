// Stand-in for the Bukkit API: the Minecraft server is the host that loads the plug-in and no registry serves it.
package org.bukkit.inventory;

import org.bukkit.entity.Player;

/** A player's 36 slots; slot 0 is the hand. */
public class PlayerInventory extends Inventory {

    public PlayerInventory(Player player) {
        super(player, 36, player.getName());
    }

    public ItemStack getItemInHand() {
        return getItem(0);
    }
}
