/*
 * Ties an editor inventory to the player viewing it. The inventory is supplied after construction
 * through setInventory, so getInventory returns null until that call.
 */
package net.dorveza.skycadeshop.impl.dorveza.editor.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class EditorInventoryHolder implements InventoryHolder {

    private final Player player;
    private Inventory inventory;

    public EditorInventoryHolder(Player player) {
        this.player = player;
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }

    public Player getPlayer() {
        return player;
    }

    public void setInventory(Inventory inventory) {
        this.inventory = inventory;
    }
}
