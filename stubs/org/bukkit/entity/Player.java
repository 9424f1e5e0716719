// Stand-in, not the real Paper API.
package org.bukkit.entity;

import java.util.Set;
import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender implements OfflinePlayer {
    private final UUID uniqueId;
    public boolean online;
    public Set<String> permissions;

    public Player(String name, UUID uniqueId) {
        super(name);
        this.uniqueId = uniqueId;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public boolean isOnline() {
        return online;
    }

    public Player getPlayer() {
        return online ? this : null;
    }

    /**
     * Only permissions given at join count here, whereas Bukkit also honours operators and
     * defaults.
     */
    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }
}
