// Stand-in for BossShopPro (org.black_ixx.bossshop), which no registry serves.
package org.black_ixx.bossshop.managers.config;

import java.io.File;

import org.black_ixx.bossshop.core.BSShop;
import org.bukkit.configuration.file.YamlConfiguration;

/** A shop read from a shop file. */
public class BSConfigShop extends BSShop {
    private final YamlConfiguration config;

    public BSConfigShop(File file) {
        config = YamlConfiguration.loadConfiguration(file);
    }

    public YamlConfiguration getConfig() {
        return config;
    }
}
