/*
 * Holds the state of a paged editor in which a player reorders the items of one shop category. The
 * constructor sorts the category's items in their natural order and keys each one by a zero-based
 * position. fill draws 45 of them per page, with arrow buttons in the bottom row, and the pickup,
 * place and swap handlers edit the position map as the player drags items. persist writes each map
 * key back as the item's position and saves shop items on an async task. The page-change flag is
 * set before a page switch and cleared once fill has opened the new page.
 */
package net.dorveza.skycadeshop.impl.dorveza.editor.inventory;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.dorveza.DorvezaCore.utility.AsyncScheduler;
import net.dorveza.DorvezaCore.utility.ItemBuilder;
import net.dorveza.skycadeshop.DorvezaShopPlugin;
import net.dorveza.skycadeshop.impl.dorveza.ShopCategory;
import net.dorveza.skycadeshop.impl.dorveza.DorvezaShop;
import net.dorveza.skycadeshop.impl.dorveza.DorvezaShoppable;
import net.dorveza.skycadeshop.impl.dorveza.shoppable.Item;
import net.dorveza.skycadeshop.shop.Shoppable;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class ReorderInventoryHolder implements InventoryHolder {

    private final Player player;
    private final ShopCategory category;
    private final List<DorvezaShoppable> shoppables;
    /**
     * Number of items in the category, counted once at construction and not updated afterwards.
     */
    private final long size;

    private Inventory inventory;
    /**
     * Maps a position across all pages to its item: page p shows keys (p-1)*45 through p*45-1, so
     * key 47 is slot 2 of page 2.
     */
    private Map<Integer, Shoppable> shoppableMap;
    private int page;
    /**
     * Item taken out of the map by the last pickup, put back by a place or exchanged by a swap.
     */
    private Shoppable current;

    private boolean isPageChange;

    public ReorderInventoryHolder(Player player, ShopCategory category) {
        this.player = player;
        this.category = category;
        this.shoppables = ((DorvezaShop) DorvezaShopPlugin.getInstance().getShop()).getItems();
        // One-element array so the lambda can bump the counter; after sorting, the items get keys
        // 0, 1, 2 and so on.
        int[] x = { -1 };
        shoppableMap = shoppables.stream()
                .filter(s -> s.getCategory().equals(category))
                .sorted()
                .collect(Collectors.toMap(s -> ++x[0], s -> s));
        size = shoppables.stream().filter(s -> s.getCategory().equals(category)).count();
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }

    public ShopCategory getCategory() {
        return category;
    }

    public long getSize() {
        return size;
    }

    public Player getPlayer() {
        return player;
    }

    public void setInventory(Inventory inventory) {
        this.inventory = inventory;
    }

    /**
     * Redraws the given one-based page: with 100 items, page 2 skips 45 entries and shows the next
     * 45, and page 3 shows the last 10.
     */
    public void fill(int page, ItemStack cursor) {
        inventory.clear();
        this.page = page;

        int x[] = { -1 };
        shoppableMap.entrySet().stream().skip((page - 1) * 45).limit(45).forEach(s -> {

            if (x[0] == 45) {
                return;
            }

            inventory.setItem(++x[0], ((DorvezaShoppable) s.getValue()).getGuiItem());
        });

        if (page != 1) {
            inventory.setItem(45, new ItemBuilder(Material.ARROW)
                    .setDisplayName(ChatColor.WHITE + "" + ChatColor.BOLD + "Previous")
                    .build());
        }

        // Next appears only while items remain past this page, e.g. 100 > 90 on page 2 but not 100
        // > 135 on page 3.
        if (size > page * 45) {
            inventory.setItem(53, new ItemBuilder(Material.ARROW)
                    .setDisplayName(ChatColor.WHITE + "" + ChatColor.BOLD + "Next")
                    .build());
        }

        // Opening the new inventory closes the earlier view first, so the flag is cleared only
        // afterwards; the cursor item carries over across the page change.
        player.openInventory(inventory).setCursor(cursor);

        this.isPageChange = false;
    }

    public void fill(int page) {
        this.fill(page, null);
    }

    public int getPage() {
        return page;
    }

    /**
     * Takes the item at a global position out of the order: the page's later slots shift one left,
     * slot 44 refills with the first item of the next page, every later map key moves down by one,
     * and the last key is removed.
     */
    public void handlePickup(int position) {
        int slot = position % 45;

        Shoppable current = shoppableMap.get(position);

        if (current == null) {
            return;
        }

        this.current = current;

        for (int i = slot; i < 45; i++) {

            if (i + 1 > 44) {
                DorvezaShoppable item = (DorvezaShoppable) shoppableMap.get(((page - 1) * 45) + i + 1);

                if (item != null) {
                    inventory.setItem(i, item.getGuiItem());
                }
            } else {
                inventory.setItem(i, inventory.getItem(i + 1));
            }
        }

        for (int i = position; i < shoppableMap.size(); i++) {

            Shoppable next = shoppableMap.get(i + 1);
            if (next != null) {
                shoppableMap.put(i, next);
            } else {
                shoppableMap.remove(i);
            }
        }
    }

    public void handlePlace(int position) {
        // Overwrites whatever is at the position with the held item.
        shoppableMap.put(position, current);
    }

    public void handleSwap(int position) {
        // Puts the held item at the position and holds the item that was there instead.
        Shoppable prev = shoppableMap.get(position);
        shoppableMap.put(position, current);
        current = prev;
    }

    /**
     * Applies the new positions and persists the items asynchronously
     */
    public void persist() {
        for (Map.Entry<Integer, Shoppable> entry : shoppableMap.entrySet()) {
            ((DorvezaShoppable) entry.getValue()).setPosition(entry.getKey());
        }

        // Positions are set on the calling thread; only saving runs async, and it saves every shop
        // item that is an Item, not just this category's.
        AsyncScheduler.runTask(DorvezaShopPlugin.getInstance(), () -> {
            DorvezaShopPlugin.getInstance().getShop().getItems().stream()
                    .filter(s -> s instanceof Item)
                    .map(s -> (DorvezaShoppable) s)
                    .forEach(DorvezaShoppable::persist);
        });
    }

    /**
     * Only records the flag; the view is closed by opening the next page.
     */
    public void closeInventory(boolean isPageChange) {
        this.isPageChange = isPageChange;
    }

    public boolean isPageChange() {
        return isPageChange;
    }

    public void setPageChange(boolean pageChange) {
        isPageChange = pageChange;
    }
}
