// Stand-in, not the real Paper API.
package io.papermc.paper.event.player;

import org.bukkit.entity.Player;

/**
 * Unlike Paper's event, this one carries no message and no viewers.
 */
public class AsyncChatEvent {
    private final Player player;
    private boolean cancelled;

    public AsyncChatEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
