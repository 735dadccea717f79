// Stand-in for the Bukkit API: the Minecraft server is the host that loads the plug-in and no registry serves it.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {
    private final World world;
    private final int x, y, z;
    private Material type = Material.AIR;
    private Chest chest;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public Material getType() {
        return type;
    }

    /** A chest keeps a 27-slot inventory; any other type drops it. */
    public void setType(Material type) {
        this.type = type;
        boolean chest = type == Material.CHEST || type == Material.TRAPPED_CHEST;
        if (!chest) this.chest = null;
        else if (this.chest == null) this.chest = new Chest();
    }

    /**
     * Returns the same live Chest on every call; Bukkit gives a new snapshot each time.
     */
    public BlockState getState() {
        return chest != null ? chest : new BlockState();
    }
}
