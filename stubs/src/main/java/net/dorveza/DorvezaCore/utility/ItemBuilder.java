// Stand-in for DorvezaCore, the maker's core library, which can't be had: written from its callers in this project.
package net.dorveza.DorvezaCore.utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/** Builds an item stack; names and lore take & colour codes. */
public class ItemBuilder {
    private final ItemStack item;
    private final ItemMeta meta;

    public ItemBuilder(Material material) {
        this(new ItemStack(material));
    }

    public ItemBuilder(ItemStack item) {
        this.item = item.clone();
        this.meta = item.getItemMeta();
    }

    public ItemBuilder setDisplayName(String name) {
        meta.setDisplayName(color(name));
        return this;
    }

    public ItemBuilder setLore(String... lore) {
        meta.setLore(new ArrayList<>());
        return addToLore(lore);
    }

    public ItemBuilder addToLore(String... lore) {
        List<String> lines = meta.hasLore() ? meta.getLore() : new ArrayList<>();
        Arrays.stream(lore).map(ItemBuilder::color).forEach(lines::add);
        meta.setLore(lines);
        return this;
    }

    public ItemBuilder setAmount(int amount) {
        item.setAmount(amount);
        return this;
    }

    public ItemBuilder setData(byte data) {
        item.setDurability(data);
        return this;
    }

    public ItemBuilder addItemFlags(ItemFlag... flags) {
        meta.addItemFlags(flags);
        return this;
    }

    public ItemStack build() {
        ItemStack built = item.clone();
        built.setItemMeta(meta);
        return built;
    }

    private static String color(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }
}
