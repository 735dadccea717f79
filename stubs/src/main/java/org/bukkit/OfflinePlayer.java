// Stand-in for the Bukkit API: the Minecraft server is the host that loads the plug-in and no registry serves it.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {

    UUID getUniqueId();

    String getName();

    boolean isOnline();
}
