/*
 * Collects one-shot input for editors. listenForInput registers a callback for a player's next
 * chat line, and listenForItems opens a 27-slot editor inventory and registers a callback for what
 * the player leaves in it. Callbacks sit in static maps keyed by player UUID, so a new
 * registration replaces the old one. Each handler removes the callback as it fires it, so each
 * callback runs at most once.
 */
package net.dorveza.skycadeshop.impl.dorveza.editor.listener;

import java.util.Arrays;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

import net.dorveza.skycadeshop.DorvezaShopPlugin;
import net.dorveza.skycadeshop.impl.dorveza.editor.inventory.EditorInventoryHolder;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Hands a player's next chat line, or the items they put in an editor inventory, to whoever waits for them
 */
public class EditorListener implements Listener {

    /**
     * These are concurrent maps because onChat takes from inputListeners on the asynchronous chat
     * thread.
     */
    private static final Map<UUID, BiConsumer<Player, String>> inputListeners = new ConcurrentHashMap<>();
    private static final Map<UUID, BiConsumer<Player, ItemStack[]>> itemListeners = new ConcurrentHashMap<>();

    public static void listenForInput(UUID uuid, BiConsumer<Player, String> consumer) {
        inputListeners.put(uuid, consumer);
    }

    public static void listenForItems(UUID uuid, BiConsumer<Player, ItemStack[]> consumer) {
        Player player = Bukkit.getPlayer(uuid);
        EditorInventoryHolder holder = new EditorInventoryHolder(player);
        Inventory inventory = Bukkit.createInventory(holder, 27, "Editor");
        holder.setInventory(inventory);
        itemListeners.put(uuid, consumer);
        player.openInventory(inventory);
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.LOWEST)
    public void onChat(AsyncPlayerChatEvent event) {
        // Using remove rather than get makes the callback fire for one line only. A player with
        // nothing pending chats normally.
        final BiConsumer<Player, String> consumer = inputListeners.remove(event.getPlayer().getUniqueId());
        if (consumer == null) {
            return;
        }
        event.setCancelled(true);
        // the chat event is asynchronous: answer on the server thread
        new BukkitRunnable() {
            @Override
            public void run() {
                consumer.accept(event.getPlayer(), event.getMessage());
            }
        }.runTask(DorvezaShopPlugin.getInstance());
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        if (!(event.getInventory().getHolder() instanceof EditorInventoryHolder)) {
            return;
        }
        Player player = ((EditorInventoryHolder) event.getInventory().getHolder()).getPlayer();
        ItemStack[] contents = event.getInventory().getContents();
        // Clearing the inventory before handing the items back keeps them from existing both here
        // and in the player's inventory.
        event.getInventory().clear();

        // the items go back to the player, what doesn't fit at their feet
        ItemStack[] items = Arrays.stream(contents).filter(Objects::nonNull).toArray(ItemStack[]::new);
        for (ItemStack left : player.getInventory().addItem(items).values()) {
            player.getWorld().dropItemNaturally(player.getLocation(), left);
        }

        BiConsumer<Player, ItemStack[]> consumer = itemListeners.remove(player.getUniqueId());
        if (consumer != null) {
            // The callback gets the raw contents, with nulls for empty slots, after the items have
            // already gone back to the player.
            consumer.accept(player, contents);
        }
    }
}
