// Stand-in for the Bukkit API: the Minecraft server is the host that loads the plug-in and no registry serves it.
package org.bukkit.event;

/** The cancel flag that the stand-in's cancellable events share. */
public abstract class CancellableEvent extends Event implements Cancellable {
    /**
     * Shared by all subclasses; Bukkit's are per class.
     */
    private static final HandlerList handlers = new HandlerList();
    private boolean cancelled;

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }
}
