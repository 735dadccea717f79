// Stand-in for the Bukkit API: the Minecraft server is the host that loads the plug-in and no registry serves it.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import org.bukkit.Material;

/** Slots that keep copies of what is put in them, as the game does. */
public class Inventory implements Iterable<ItemStack> {
    private final InventoryHolder holder;
    private final String title;
    private final ItemStack[] items;

    public Inventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.title = title;
        this.items = new ItemStack[size];
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    public String getTitle() {
        return title;
    }

    public int getSize() {
        return items.length;
    }

    public ItemStack getItem(int index) {
        return items[index];
    }

    public void setItem(int index, ItemStack item) {
        items[index] = item == null || item.getType() == Material.AIR || item.getAmount() < 1 ? null : item.clone();
    }

    /** Fills similar stacks, then empty slots; returns, by argument index, what did not fit. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int a = 0; a < stacks.length; a++) {
            ItemStack stack = stacks[a];
            int amount = stack.getAmount();
            for (int pass = 0; pass < 2 && amount > 0; pass++) {
                for (int i = 0; i < items.length && amount > 0; i++) {
                    ItemStack slot = items[i];
                    if (pass == 0 ? !stack.isSimilar(slot) : slot != null) continue;
                    int have = slot == null ? 0 : slot.getAmount();
                    int put = Math.min(amount, stack.getMaxStackSize() - have);
                    if (put <= 0) continue;
                    ItemStack placed = stack.clone();
                    placed.setAmount(have + put);
                    items[i] = placed;
                    amount -= put;
                }
            }
            if (amount > 0) {
                ItemStack rest = stack.clone();
                rest.setAmount(amount);
                left.put(a, rest);
            }
        }
        return left;
    }

    public ItemStack[] getContents() {
        return items.clone();
    }

    public void clear() {
        Arrays.fill(items, null);
    }

    @Override
    public Iterator<ItemStack> iterator() {
        // Walks a copy, so later slot changes go unseen; Bukkit's iterator reads the live slots.
        return Arrays.asList(getContents()).iterator();
    }
}
