/*
 * Gathers buy and sell listings from BossShopPro shop configs as each one loads. The constructor
 * registers this object as an event listener through the plugin instance, so it relies on the
 * plugin having been constructed first. For every item-load event from a config-backed shop, the
 * itemshop section is walked: the material is resolved from the item's type:/id: entry, buy and
 * sell prices are derived, and an ItemShoppable is stored. getItems returns a snapshot of
 * everything collected so far.
 */
package net.dorveza.skycadeshop.impl.bossshop;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.dorveza.skycadeshop.DorvezaShopPlugin;
import net.dorveza.skycadeshop.shop.Shop;
import net.dorveza.skycadeshop.shop.Shoppable;

import org.black_ixx.bossshop.events.BSLoadShopItemsEvent;
import org.black_ixx.bossshop.managers.config.BSConfigShop;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class BossShopShop implements Shop, Listener {

    /**
     * This is a TreeSet, so entries that compare equal are kept only once and getItems lists them
     * in sorted order. Items build up across every shop load event and are never removed.
     */
    private Set<Shoppable> shoppables = new TreeSet<>();

    public BossShopShop() {
        DorvezaShopPlugin.getInstance().registerListeners(new Listener[] {this});
    }

    @EventHandler(ignoreCancelled = true)
    public void onBSLoadShopItem(BSLoadShopItemsEvent event) {
        if (event.getShop() instanceof BSConfigShop) {
            ConfigurationSection config = ((BSConfigShop) event.getShop()).getConfig();

            String shopName = config.getString("ShopName", "Shop");

            if (config.contains("itemshop")) {
                ConfigurationSection section = config.getConfigurationSection("itemshop");
                // The counter goes up for every key, including keys that are later skipped, so the
                // first key gets 1 and positions follow config order with gaps.
                int ordering = 0;
                for (String key : section.getKeys(false)) {
                    ordering++;
                    ConfigurationSection item = section.getConfigurationSection(key);
                    if (item != null) {
                        if (item.contains("Item")) {
                            List<String> itemData = item.getStringList("Item");
                            // Only the first entry starting with "type:" or "id:" counts. An item
                            // with neither is skipped.
                            String type = itemData.stream().filter(e -> e.startsWith("type:") || e.startsWith("id:")).findFirst().orElse(null);
                            if (type == null) continue;
                            // The group captures everything after the colon, so "id:1" yields "1"
                            // and "type:stone" yields "STONE" once it is uppercased.
                            Pattern p = Pattern.compile("(?:type|id):(.*)");
                            Matcher matcher = p.matcher(type);
                            if (!matcher.find()) continue;

                            String m = matcher.group(1).toUpperCase();

                            // accept either a material name or a numeric id
                            Material material;
                            try {
                                // A material name is tried first. If that fails, a numeric id is
                                // tried, and any parse or lookup exception skips the item.
                                material = Material.valueOf(m);
                            } catch (IllegalArgumentException e) {
                                try {
                                    material = Material.getMaterial(Integer.parseInt(m));
                                } catch (Exception ex) {
                                    continue;
                                }
                            }
                            // A numeric id with no matching material returns null rather than
                            // throwing, so the item is skipped here.
                            if (material == null) continue;

                            // -2 marks a missing sell reward, which falls back to the buy price
                            double buyPrice = -1, sellPrice = -1;
                            // A price of -1 means not allowed or not priced. For example, AllowBuy
                            // false with no RewardSell leaves the sell price at -1. If Worth is 5
                            // and RewardSell is absent, the sell price becomes 5.
                            if (item.getBoolean("AllowBuy", true))
                                buyPrice = item.getDouble("Worth", -1);
                            if (item.getBoolean("AllowSell", true)) {
                                sellPrice = item.getDouble("RewardSell", -2);
                                if (sellPrice == -2)
                                    sellPrice = buyPrice;
                            }

                            shoppables.add(new ItemShoppable(material, buyPrice, sellPrice, shopName, ordering));
                        }
                    }
                }
            }
        }
    }

    @Override
    public List<Shoppable> getItems() {
        // A copy is returned, so callers cannot change the collected set.
        return new ArrayList<>(this.shoppables);
    }
}
