// Stand-in for the Bukkit API: the Minecraft server is the host that loads the plug-in and no registry serves it.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

/** A world of blocks, all air until set; items dropped in it are kept in a list and printed. */
public class World {
    private final String name;
    private final Map<String, Block> blocks = new HashMap<>();
    private final List<ItemStack> drops = new ArrayList<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(x + " " + y + " " + z, k -> new Block(this, x, y, z));
    }

    public void dropItemNaturally(Location location, ItemStack item) {
        drops.add(item.clone());
        System.out.println("[" + name + "] dropped " + item + " at "
                + location.getBlock().getX() + " " + location.getBlock().getY() + " " + location.getBlock().getZ());
    }

    public List<ItemStack> getDrops() {
        return drops;
    }
}
