// Stand-in, not the real Paper API.
package org.bukkit;

import java.util.UUID;

import net.kyori.adventure.text.Component;
import org.bukkit.entity.Player;

public final class Bukkit {
    static Server server;

    public static Server getServer() {
        return server;
    }

    public static void broadcast(Component message) {
        for (Player player : server.players.values()) {
            if (player.online) {
                player.sendMessage(message);
            }
        }
        server.console.sendMessage(message);
    }

    public static Player getPlayer(String name) {
        return getOfflinePlayer(name).getPlayer();
    }

    /** The UUID comes from the name, the same after a restart. */
    public static Player getOfflinePlayer(String name) {
        // Unknown names get a UUID hashed from the bare name; offline-mode Paper hashes
        // "OfflinePlayer:" plus the name instead.
        return server.players.getOrDefault(name.toLowerCase(), new Player(name, UUID.nameUUIDFromBytes(name.getBytes())));
    }

    public static OfflinePlayer getOfflinePlayer(UUID uniqueId) {
        return server.players.values().stream().filter(player -> player.getUniqueId().equals(uniqueId))
                .findFirst().orElse(new Player(null, uniqueId));
    }
}
