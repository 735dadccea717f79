// Stand-in for DorvezaCore, the maker's core library, which can't be had: written from its callers in this project.
package net.dorveza.DorvezaCore;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.dorveza.DorvezaCore.guis.dynamicnew.DynamicGui;

import org.bukkit.Bukkit;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/** A plug-in with config defaults and listener registration; its menus get their clicks from here. */
public abstract class DorvezaPlugin extends JavaPlugin {
    private Map<String, Object> configDefaults = new HashMap<>();

    @Override
    public void onEnable() {
        registerListeners(new Listener[] {new DynamicGui.ClickListener()});
    }

    public void setConfigDefaults(Map<String, Object> defaults) {
        configDefaults = defaults;
    }

    /** Writes the missing defaults to config.yml and reads it back, the user's values kept. */
    public void loadDefaultConfig() {
        new ConfigBuilder(this).updateConfig(new File(getDataFolder(), "config.yml"), configDefaults);
        reloadConfig();
    }

    public void registerListeners(Listener[] listeners) {
        for (Listener listener : listeners) {
            Bukkit.getPluginManager().registerEvents(listener, this);
        }
    }
}
