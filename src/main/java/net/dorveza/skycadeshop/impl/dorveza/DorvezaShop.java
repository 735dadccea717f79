/*
 * Holds the shop's items and works out per-player price adjustments from permissions. Construction
 * loads categories and items from the database, sets up messages, the shop command and the editor
 * listeners, then reads discount and increase rates from discounts.yml, turning each key into a
 * permission node. getDiscountFor and getIncreaseFor test a player against those nodes through two
 * caches that remember each permission check for two minutes, and they return the highest rate
 * granted. The increase is further scaled by a numeric multiplier permission. Items are kept in a
 * sorted set, added during loading and removed through remove.
 */
package net.dorveza.skycadeshop.impl.dorveza;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import net.dorveza.DorvezaCore.ConfigBuilder;
import net.dorveza.skycadeshop.DorvezaShopPlugin;
import net.dorveza.skycadeshop.impl.dorveza.editor.command.ShopCommand;
import net.dorveza.skycadeshop.impl.dorveza.editor.listener.EditorListener;
import net.dorveza.skycadeshop.impl.dorveza.editor.listener.ReorderListener;
import net.dorveza.skycadeshop.impl.dorveza.gui.ShopGui;
import net.dorveza.skycadeshop.impl.dorveza.util.Messages;
import net.dorveza.skycadeshop.shop.Shop;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.permissions.PermissionAttachmentInfo;

public class DorvezaShop implements Shop {

    /**
     * Caches whether a player has a discount permission for two minutes after each entry is
     * loaded, so a permission change can take up to that long to affect discounts.
     */
    private LoadingCache<PermPair, Boolean> discountCache = CacheBuilder.newBuilder()
            .expireAfterWrite(2, TimeUnit.MINUTES)
            .build(new CacheLoader<PermPair, Boolean>() {
                @Override
                public Boolean load(PermPair key) {
                    Player player = Bukkit.getPlayer(key.uuid);
                    // An offline player counts as lacking the permission, and that false answer is
                    // cached like any other.
                    if (player == null) return false;
                    return player.hasPermission(key.perm);
                }
            });

    private LoadingCache<PermPair, Boolean> increaseCache = CacheBuilder.newBuilder()
            .expireAfterWrite(2, TimeUnit.MINUTES)
            .build(new CacheLoader<PermPair, Boolean>() {
                @Override
                public Boolean load(PermPair key) {
                    Player player = Bukkit.getPlayer(key.uuid);
                    if (player == null) return false;
                    return player.hasPermission(key.perm);
                }
            });

    /**
     * A TreeSet orders items by their own compareTo, and an item that compares equal to one
     * already held is not added.
     */
    private Set<DorvezaShoppable> shoppables = new TreeSet<>();

    private Map<String, Double> discounts = new HashMap<>();
    private Map<String, Double> increases = new HashMap<>();

    public DorvezaShop() {
        // Loading runs first so categories and items exist before the command and listeners are
        // set up.
        DorvezaShopDatabase.load(this);

        Messages.init();
        new ShopCommand();

        DorvezaShopPlugin plugin = DorvezaShopPlugin.getInstance();
        plugin.registerListeners(new Listener[] { new EditorListener(), new ReorderListener() });

        // Defaults written into discounts.yml when missing: one discount and one increase, each
        // 0.05.
        Map<String, Object> defaults = new HashMap<>();
        defaults.put("discounts.prestige1-discount", 0.05);
        defaults.put("increases.prestige1-increase", 0.05);

        YamlConfiguration discounts = new ConfigBuilder(plugin).updateConfig(new File(plugin.getDataFolder(), "discounts.yml"), defaults);

        ConfigurationSection section = discounts.getConfigurationSection("discounts");

        // Each key becomes a permission node; for example, key prestige1-discount with value 0.05
        // maps "dorveza.shop.discount.prestige1-discount" to 0.05.
        for (String s : section.getKeys(false)) {
            this.discounts.put("dorveza.shop.discount."+s, section.getDouble(s));
        }

        section = discounts.getConfigurationSection("increases");
        for (String s : section.getKeys(false)) {
            increases.put("dorveza.shop.increase."+s, section.getDouble(s));
        }
    }

    /**
     * Returns the largest discount whose permission the player holds, not a sum of them; with none
     * it returns 0.
     */
    public double getDiscountFor(Player player) {
        double max = 0;
        for (Map.Entry<String, Double> entry : discounts.entrySet()) {
            if (discountCache.getUnchecked(new PermPair(player.getUniqueId(), entry.getKey())) && entry.getValue() > max) {
                max = entry.getValue();
            }
        }
        return max;
    }

    public double getIncreaseFor(Player player) {
        double max = 0;
        for (Map.Entry<String, Double> entry : increases.entrySet()) {
            if (increaseCache.getUnchecked(new PermPair(player.getUniqueId(), entry.getKey())) && entry.getValue() > max) {
                max = entry.getValue();
            }
        }
        // Starts at 1 so that without a multiplier permission the increase is unchanged.
        int multiplier = 1;
        for (PermissionAttachmentInfo permission : player.getEffectivePermissions()) {
            // Takes the number after the last dot of any granted node containing the multiplier
            // prefix and keeps the largest; a non-numeric ending makes parseInt throw
            // NumberFormatException.
            if (permission.getValue() && permission.getPermission().contains("dorveza.shop.increase.multiplier.")) {
                int index = permission.getPermission().lastIndexOf('.');
                int newMultiplier = Integer.parseInt(permission.getPermission().substring(index + 1));
                if (multiplier < newMultiplier) {
                    multiplier = newMultiplier;
                }
            }
        }
        // Example: a best increase of 0.05 with multiplier permissions 2 and 3 gives 3 * 0.05 =
        // 0.15; with no increase permission the result is 0 whatever the multiplier.
        return multiplier * max;
    }

    public void addItem(DorvezaShoppable shoppable) {
        shoppables.add(shoppable);
    }

    @Override
    public List<DorvezaShoppable> getItems() {
        // Returns a sorted copy, so callers can change the list without touching the shop's set.
        List<DorvezaShoppable> list = new ArrayList<>(shoppables);
        Collections.sort(list);
        return list;
    }

    public void openGui(Player player, ShopCategory category) {
        // Always opens the first page of the given category.
        new ShopGui(category, 1).open(player);
    }

    public void remove(DorvezaShoppable o) {
        shoppables.remove(o);
        o.remove();
    }

    /**
     * Cache key pairing a player's UUID with a full permission node.
     */
    private class PermPair {
        private final UUID uuid;
        private final String perm;
        /**
         * Last dot-separated segment of the node, used only for hashing.
         */
        private final String suff;

        public PermPair(UUID uuid, String perm) {
            this.uuid = uuid;
            this.perm = perm;
            String[] split = perm.split("\\.");
            suff = split[split.length - 1];
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            PermPair permPair = (PermPair) o;
            return Objects.equals(uuid, permPair.uuid) && Objects.equals(perm, permPair.perm);
        }

        @Override
        public int hashCode() {
            // Hashes on half the UUID bits and the suffix. Equal keys have equal UUIDs and nodes,
            // and therefore equal hashes, so the equals contract holds.
            return Objects.hash(uuid.getLeastSignificantBits(), suff);
        }
    }

}
