// Stand-in for the Bukkit API: the Minecraft server is the host that loads the plug-in and no registry serves it.
package org.bukkit.event;

/** Each event class keeps one; the stand-in plug-in manager dispatches by class instead. */
public class HandlerList {
}
