// Stand-in for the Bukkit API: the Minecraft server is the host that loads the plug-in and no registry serves it.
package org.bukkit.block;

/** What a block holds beyond its type. */
public class BlockState {
}
