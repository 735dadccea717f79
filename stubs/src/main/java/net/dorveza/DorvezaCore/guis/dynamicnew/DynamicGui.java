// Stand-in for DorvezaCore, the maker's core library, which can't be had: written from its callers in this project.
package net.dorveza.DorvezaCore.guis.dynamicnew;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/** A chest menu of rows x 9 whose items may be computed for each player; a click in it is cancelled and runs the slot's action. */
public class DynamicGui implements InventoryHolder {
    private final String title;
    private final int rows;
    private final Map<Integer, Function<Player, ItemStack>> items = new HashMap<>();
    private final Map<Integer, BiConsumer<Player, InventoryClickEvent>> actions = new HashMap<>();
    private Inventory inventory;

    public DynamicGui(String title, int rows) {
        this.title = title;
        this.rows = rows;
    }

    public void setItem(int slot, ItemStack item) {
        items.put(slot, p -> item);
    }

    public void setItemInteraction(int slot, ItemStack item, BiConsumer<Player, InventoryClickEvent> action) {
        setItemInteraction(slot, p -> item, action);
    }

    public void setItemInteraction(int slot, Function<Player, ItemStack> item, BiConsumer<Player, InventoryClickEvent> action) {
        items.put(slot, item);
        actions.put(slot, action);
    }

    /** Into the first slot that holds nothing yet. */
    public void addItemInteraction(ItemStack item, BiConsumer<Player, InventoryClickEvent> action) {
        int slot = 0;
        while (items.containsKey(slot)) slot++;
        setItemInteraction(slot, item, action);
    }

    public void open(Player player) {
        inventory = Bukkit.createInventory(this, rows * 9, title);
        items.forEach((slot, item) -> inventory.setItem(slot, item.apply(player)));
        player.openInventory(inventory);
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }

    public static class ClickListener implements Listener {

        @EventHandler
        public void onClick(InventoryClickEvent event) {
            if (!(event.getInventory().getHolder() instanceof DynamicGui)) return;
            event.setCancelled(true);
            BiConsumer<Player, InventoryClickEvent> action = ((DynamicGui) event.getInventory().getHolder()).actions.get(event.getRawSlot());
            if (action != null) action.accept(event.getWhoClicked(), event);
        }
    }
}
