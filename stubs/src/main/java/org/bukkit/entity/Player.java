// Stand-in for the Bukkit API: the Minecraft server is the host that loads the plug-in and no registry serves it.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.command.CommandSender;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.permissions.PermissionAttachmentInfo;

/** A player, with the part of the game client that the console verbs play (chat, clicks, placing, breaking). */
public class Player implements OfflinePlayer, CommandSender, InventoryHolder {
    private final String name;
    private final UUID uuid;
    private final PlayerInventory inventory;
    private final Set<String> permissions = new HashSet<>();
    private final List<String> messages = new ArrayList<>();
    private Location location;
    private InventoryView view;
    private boolean online;

    public Player(String name, UUID uuid) {
        this.name = name;
        this.uuid = uuid;
        this.inventory = new PlayerInventory(this);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    /** Comes online (or goes offline) at a spot. */
    public void setOnline(boolean online, Location location) {
        this.online = online;
        this.location = location;
    }

    @Override
    public void sendMessage(String message) {
        String text = ChatColor.stripColor(message);
        messages.add(text);
        System.out.println("[" + name + "] " + text);
    }

    /** Every message this player was sent, colour codes stripped. */
    public List<String> getMessages() {
        return messages;
    }

    public Spigot spigot() {
        return new Spigot();
    }

    public class Spigot {
        public void sendMessage(BaseComponent... components) {
            Player.this.sendMessage(BaseComponent.toPlainText(components));
        }
    }

    /**
     * Only permissions granted through addPermission count here, unlike Bukkit, where operators
     * and permission defaults also grant permissions.
     */
    @Override
    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    /** Grants a permission, as a permissions plug-in would. */
    public void addPermission(String permission) {
        permissions.add(permission);
    }

    public Set<PermissionAttachmentInfo> getEffectivePermissions() {
        return permissions.stream().map(PermissionAttachmentInfo::new).collect(Collectors.toSet());
    }

    public Location getLocation() {
        return location.clone();
    }

    public Location getEyeLocation() {
        return getLocation().add(0, 1.62, 0);
    }

    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    public ItemStack getItemInHand() {
        ItemStack hand = inventory.getItemInHand();
        return hand == null ? new ItemStack(Material.AIR) : hand;
    }

    /**
     * Does nothing in this stub, whereas Bukkit resends the player's whole inventory to the
     * client.
     */
    public void updateInventory() {
    }

    public InventoryView getOpenInventory() {
        return view;
    }

    /** Opens a view, closing the one open first. */
    public InventoryView openInventory(Inventory top) {
        closeInventory();
        view = new InventoryView(this, top);
        return view;
    }

    /** Closes the open view; what is left on the cursor goes back to the inventory. */
    public void closeInventory() {
        InventoryView old = view;
        if (old == null) return;
        view = null;
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(old));
        if (old.getCursor() != null) inventory.addItem(old.getCursor());
        old.setCursor(null);
    }

    /**
     * The chat event is called synchronously on the caller's thread, whereas Bukkit fires it for
     * player chat off the main thread.
     */
    public void chat(String message) {
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(this, message);
        Bukkit.getPluginManager().callEvent(event);
        if (!event.isCancelled()) System.out.println("<" + name + "> " + message);
    }

    /** Places the held item as a block. */
    public void place(Block block) {
        ItemStack hand = getItemInHand();
        if (hand.getType() == Material.AIR) return;
        Material before = block.getType();
        block.setType(hand.getType());
        BlockPlaceEvent event = new BlockPlaceEvent(block, hand, this);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            block.setType(before);
            return;
        }
        hand.setAmount(hand.getAmount() - 1);
        inventory.setItem(0, hand);
    }

    /** Breaks a block: unless cancelled it drops itself and what a chest held, and leaves air. */
    public void breakBlock(Block block) {
        BlockBreakEvent event = new BlockBreakEvent(block, this);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled() || block.getType() == Material.AIR) return;
        Location at = block.getLocation();
        if (block.getState() instanceof Chest) {
            for (ItemStack item : ((Chest) block.getState()).getInventory()) {
                if (item != null) block.getWorld().dropItemNaturally(at, item);
            }
        }
        block.getWorld().dropItemNaturally(at, new ItemStack(block.getType()));
        block.setType(Material.AIR);
    }

    /** Clicks a raw slot of the open view (the top inventory first, then this player's 36 slots) as the game does. */
    public void click(int rawSlot, ClickType click) {
        InventoryView open = view;
        if (open == null) return;
        boolean inTop = rawSlot < open.getTopInventory().getSize();
        Inventory clicked = inTop ? open.getTopInventory() : inventory;
        int slot = inTop ? rawSlot : rawSlot - open.getTopInventory().getSize();
        ItemStack item = clicked.getItem(slot), cursor = open.getCursor();
        InventoryAction action = actionOf(click, item, cursor);
        InventoryClickEvent event = new InventoryClickEvent(open, clicked, rawSlot, slot, click, action);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled() || view != open) return;
        switch (action) {
            case PICKUP_ALL:
            case PICKUP_HALF:
                int taken = action == InventoryAction.PICKUP_ALL ? item.getAmount() : (item.getAmount() + 1) / 2;
                open.setCursor(withAmount(item, taken));
                clicked.setItem(slot, withAmount(item, item.getAmount() - taken));
                break;
            case PLACE_ALL:
            case PLACE_ONE:
                int have = item == null ? 0 : item.getAmount();
                int put = Math.min(action == InventoryAction.PLACE_ONE ? 1 : cursor.getAmount(), cursor.getMaxStackSize() - have);
                clicked.setItem(slot, withAmount(cursor, have + put));
                open.setCursor(withAmount(cursor, cursor.getAmount() - put));
                break;
            case SWAP_WITH_CURSOR:
                open.setCursor(item);
                clicked.setItem(slot, cursor);
                break;
            case MOVE_TO_OTHER_INVENTORY:
                Map<Integer, ItemStack> left = (inTop ? inventory : open.getTopInventory()).addItem(item);
                clicked.setItem(slot, left.get(0));
                break;
            default:
                break;
        }
    }

    private static InventoryAction actionOf(ClickType click, ItemStack item, ItemStack cursor) {
        if (click == ClickType.SHIFT_LEFT || click == ClickType.SHIFT_RIGHT) {
            return item == null ? InventoryAction.NOTHING : InventoryAction.MOVE_TO_OTHER_INVENTORY;
        }
        if (cursor == null) {
            if (item == null) return InventoryAction.NOTHING;
            return click == ClickType.LEFT ? InventoryAction.PICKUP_ALL : InventoryAction.PICKUP_HALF;
        }
        if (item != null && !item.isSimilar(cursor)) return InventoryAction.SWAP_WITH_CURSOR;
        if (item != null && item.getAmount() >= item.getMaxStackSize()) return InventoryAction.NOTHING;
        return click == ClickType.LEFT ? InventoryAction.PLACE_ALL : InventoryAction.PLACE_ONE;
    }

    private static ItemStack withAmount(ItemStack item, int amount) {
        if (amount < 1) return null;
        ItemStack clone = item.clone();
        clone.setAmount(amount);
        return clone;
    }
}
