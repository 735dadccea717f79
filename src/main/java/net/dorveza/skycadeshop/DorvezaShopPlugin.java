/*
 * Plugin entry point that wires the shop features together when the server enables it. onEnable
 * fills in config defaults, then picks a Shop implementation from the "shop" setting, initialises
 * messages and sell chests, registers the autosell command and listener, and schedules the
 * sell-chest task. The constructor stores a static instance, so code built during onEnable, such
 * as a shop constructor, can reach the plugin through getInstance.
 */
package net.dorveza.skycadeshop;

import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;
import net.dorveza.DorvezaCore.DorvezaPlugin;
import net.dorveza.DorvezaCore.utility.ItemBuilder;
import net.dorveza.skycadeshop.command.AutoSellCommand;
import net.dorveza.skycadeshop.impl.bossshop.BossShopShop;
import net.dorveza.skycadeshop.impl.dorveza.DorvezaShop;
import net.dorveza.skycadeshop.listener.AutoSellListener;
import net.dorveza.skycadeshop.sellchest.SellChest;
import net.dorveza.skycadeshop.sellchest.SellChestRunnable;
import net.dorveza.skycadeshop.shop.Shop;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.event.Listener;
import org.bukkit.plugin.RegisteredServiceProvider;

public class DorvezaShopPlugin extends DorvezaPlugin {

    private Shop shop;
    private static DorvezaShopPlugin instance;

    @Override
    public void onEnable() {
        super.onEnable();

        loadConfig();

        // The value is lowercased before matching, so "Dorveza" selects DorvezaShop, while
        // "BossShopPro" and any unknown name fall through to BossShopShop.
        switch (getConfig().getString("shop").toLowerCase()) {
            case "dorveza":
                shop = new DorvezaShop();
                break;
            case "bossshoppro":
            default:
                shop = new BossShopShop();
                break;
        }

        Messages.init();

        SellChest.load();

        new AutoSellCommand();
        // The first run waits one autosell interval in ticks, and later runs repeat every 20
        // ticks, which is one second at the normal tick rate.
        new SellChestRunnable().runTaskTimer(this, getTickUpdateCount(), 20L);
        registerListeners(new Listener[] {new AutoSellListener()});
    }

    private int getTickUpdateCount() {
        // The interval is read as text and parsed, so a non-numeric value throws
        // NumberFormatException. Multiplying by 20 turns seconds into ticks: the default 10 gives
        // 200.
        int updateTickCount = Integer.parseInt(getConfig().getString("autoSellInterval"));
        updateTickCount *= 20;
        return updateTickCount;
    }

    private void loadConfig() {
        Map<String, Object> defaultsMap = new HashMap<>();
        defaultsMap.put("autosellchest", new ItemBuilder(Material.CHEST).setDisplayName("&bAutosell Chest").setLore("&fUse this chest to sell", "&fanything you put in it", "&fautomagically.").build());
        defaultsMap.put("shop", "BossShopPro");
        defaultsMap.put("autoSellInterval", 10);
        // Defaults are registered before the config is loaded, so onEnable can read "shop" and
        // "autoSellInterval" even from a config that leaves them out.
        setConfigDefaults(defaultsMap);
        loadDefaultConfig();
    }

    @Override
    public void onDisable() {
        super.onDisable();
    }

    public Economy getEconomy() {
        // The provider is looked up on every call rather than cached, and a missing Economy
        // registration ends in a RuntimeException instead of a null return.
        RegisteredServiceProvider<Economy> registration = Bukkit.getServicesManager().getRegistration(Economy.class);
        if (registration == null) throw new RuntimeException("vault not loaded");
        return registration.getProvider();
    }

    public DorvezaShopPlugin() {
        // The instance is set at construction, before onEnable runs, so getInstance already works
        // in the constructors that onEnable calls.
        instance = this;
    }

    public static DorvezaShopPlugin getInstance() {
        return instance;
    }

    public Shop getShop() {
        return shop;
    }
}
