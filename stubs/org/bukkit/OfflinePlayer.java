// Stand-in, not the real Paper API.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

public interface OfflinePlayer {
    UUID getUniqueId();

    String getName();

    boolean isOnline();

    Player getPlayer();
}
