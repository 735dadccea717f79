// Stand-in for BossShopPro (org.black_ixx.bossshop), which no registry serves.
package org.black_ixx.bossshop;

import java.io.File;
import java.util.Arrays;

import org.black_ixx.bossshop.events.BSLoadShopItemsEvent;
import org.black_ixx.bossshop.managers.config.BSConfigShop;
import org.bukkit.Bukkit;

/** The part of BossShopPro that loads plugins/BossShopPro/shops/*.yml once the plug-ins are enabled. */
public final class BossShop {

    private BossShop() {
    }

    public static void loadShops(File shopsFolder) {
        File[] files = shopsFolder.listFiles((dir, name) -> name.endsWith(".yml"));
        if (files == null) return;
        Arrays.sort(files);
        for (File file : files) {
            Bukkit.getPluginManager().callEvent(new BSLoadShopItemsEvent(new BSConfigShop(file)));
        }
    }
}
