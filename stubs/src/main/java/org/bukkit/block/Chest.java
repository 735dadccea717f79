// Stand-in for the Bukkit API: the Minecraft server is the host that loads the plug-in and no registry serves it.
package org.bukkit.block;

import org.bukkit.Bukkit;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/** A chest's state, holding its 27-slot inventory. */
public class Chest extends BlockState implements InventoryHolder {
    private final Inventory inventory;

    Chest() {
        inventory = Bukkit.createInventory(this, 27, "Chest");
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }
}
