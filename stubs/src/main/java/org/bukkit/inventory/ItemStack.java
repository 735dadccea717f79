// Stand-in for the Bukkit API: the Minecraft server is the host that loads the plug-in and no registry serves it.
package org.bukkit.inventory;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Serializable, Cloneable {
    private Material type;
    private int amount;
    private short durability;
    private ItemMeta meta = new ItemMeta();

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this(type, amount, (short) 0);
    }

    public ItemStack(Material type, int amount, short damage) {
        this.type = type;
        this.amount = amount;
        this.durability = damage;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public short getDurability() {
        return durability;
    }

    public void setDurability(short durability) {
        this.durability = durability;
    }

    public int getMaxStackSize() {
        return type.getMaxStackSize();
    }

    public boolean hasItemMeta() {
        return !meta.isEmpty();
    }

    /**
     * This stub never returns null. Bukkit gives null meta for air.
     */
    public ItemMeta getItemMeta() {
        return meta.clone();
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta == null ? new ItemMeta() : itemMeta.clone();
        return true;
    }

    /** The same item, whatever the amount. */
    public boolean isSimilar(ItemStack stack) {
        return stack != null && type == stack.type && durability == stack.durability && meta.equals(stack.meta);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemStack && isSimilar((ItemStack) o) && amount == ((ItemStack) o).amount;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, amount, durability, meta);
    }

    @Override
    public ItemStack clone() {
        ItemStack clone = new ItemStack(type, amount, durability);
        clone.meta = meta.clone();
        return clone;
    }

    /** Amount, material, data, name and lore, as the console's look prints them. */
    @Override
    public String toString() {
        return amount + " " + type + (durability != 0 ? ":" + durability : "")
                + (meta.hasDisplayName() ? " \"" + ChatColor.stripColor(meta.getDisplayName()) + "\"" : "")
                + (meta.hasLore() ? " " + meta.getLore().stream().map(ChatColor::stripColor).collect(Collectors.toList()) : "");
    }

    /** The YAML form of the stack, as config files keep it. */
    public Map<String, Object> serialize() {
        // This stub always writes amount and damage, and writes name, lore and flags as flat keys.
        // Bukkit leaves out an amount of 1 and a damage of 0, and stores the meta as one "meta"
        // entry.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("type", type.name());
        map.put("amount", amount);
        map.put("damage", (int) durability);
        if (meta.hasDisplayName()) map.put("name", meta.getDisplayName());
        if (meta.hasLore()) map.put("lore", meta.getLore());
        if (!meta.getItemFlags().isEmpty()) map.put("flags", meta.getItemFlags().stream().map(Enum::name).collect(Collectors.toList()));
        return map;
    }

    public static ItemStack deserialize(ConfigurationSection section) {
        ItemStack stack = new ItemStack(Material.valueOf(section.getString("type")), (int) section.getDouble("amount", 1),
                (short) section.getDouble("damage", 0));
        stack.meta.setDisplayName(section.getString("name"));
        List<String> lore = section.getStringList("lore");
        if (!lore.isEmpty()) stack.meta.setLore(lore);
        section.getStringList("flags").forEach(f -> stack.meta.addItemFlags(ItemFlag.valueOf(f)));
        return stack;
    }
}
