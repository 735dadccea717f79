// Stand-in for the Bukkit API: the Minecraft server is the host that loads the plug-in and no registry serves it.
package org.bukkit;

/** The legacy (1.8-1.12) materials that the plug-in and its users touch, with their numeric ids and stack sizes. */
public enum Material {
    AIR(0), STONE(1), GRASS(2), DIRT(3), COBBLESTONE(4), WOOD(5), SAND(12), GRAVEL(13), GOLD_ORE(14), IRON_ORE(15),
    COAL_ORE(16), LOG(17), GLASS(20), WOOL(35), CHEST(54), DIAMOND_ORE(56), WORKBENCH(58), CACTUS(81), PUMPKIN(86),
    TRAPPED_CHEST(146), STAINED_GLASS_PANE(160), BARRIER(166), DOUBLE_PLANT(175), IRON_PICKAXE(257, 1), APPLE(260),
    ARROW(262), COAL(263), DIAMOND(264), IRON_INGOT(265), GOLD_INGOT(266), DIAMOND_SWORD(276, 1), WHEAT(296),
    BREAD(297), SIGN(323, 16), BUCKET(325, 16), REDSTONE(331), EGG(344, 16), MELON(360), ENDER_PEARL(368, 16),
    EMERALD(388), CARROT_ITEM(391), POTATO_ITEM(392), NAME_TAG(421);

    private final int id;
    private final int maxStackSize;

    Material(int id) {
        this(id, 64);
    }

    Material(int id, int maxStackSize) {
        this.id = id;
        this.maxStackSize = maxStackSize;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public static Material getMaterial(int id) {
        for (Material material : values()) {
            if (material.id == id) return material;
        }
        return null;
    }
}
