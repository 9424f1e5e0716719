/*
 * Moderates public chat on a Paper server using a global mute flag and a set of chat-banned player
 * UUIDs, which the async chat listener checks to cancel messages. Commands change that state:
 * /chat mutes, unmutes or floods blank lines, /chatban and /unchatban edit the set and write it to
 * the config straight away, and /chatbanlist prints it. The set is loaded from the config's
 * "banned-players" list on enable and written back on every successful change and on disable. The
 * mute flag is never saved, so it starts false after each restart.
 */
package net.galmedex.plugin;

import io.papermc.paper.event.player.AsyncChatEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class ChatManager extends JavaPlugin implements Listener, CommandExecutor {

    /**
     * Volatile because the async chat thread reads this flag while /chat stop and resume change it
     * from command handling.
     */
    private volatile boolean chatMuted = false;
    /**
     * A concurrent key set, because the chat listener reads it off the main thread while commands
     * add and remove entries.
     */
    private final Set<UUID> chatBannedPlayers = ConcurrentHashMap.newKeySet();

    @Override
    public void onEnable() {
        // Save config file if missing
        saveDefaultConfig();

        // Load ban list from the config
        loadBannedPlayers();

        // Register Event Listener
        getServer().getPluginManager().registerEvents(this, this);

        // Register Commands
        getCommand("chat").setExecutor(this);
        // getCommand returns null for any name not declared in plugin.yml, so each of these names
        // must be declared there or enabling fails.
        getCommand("chatban").setExecutor(this);
        getCommand("unchatban").setExecutor(this);
        getCommand("chatbanlist").setExecutor(this);

        getLogger().info("StaffChatManager has been enabled successfully with file persistence!");
    }

    @Override
    public void onDisable() {
        // Save ban list on server stop
        saveBannedPlayers();
    }

    private void loadBannedPlayers() {
        // Clearing first makes the set match the config list exactly instead of merging with
        // earlier contents.
        chatBannedPlayers.clear();
        List<String> rawList = getConfig().getStringList("banned-players");
        for (String strUuid : rawList) {
            try {
                // Duplicate strings in the config collapse into one entry because the target is a
                // set.
                chatBannedPlayers.add(UUID.fromString(strUuid));
            } catch (IllegalArgumentException ignored) {
                // Skip entries that are not valid UUIDs
            }
        }
    }

    private void saveBannedPlayers() {
        List<String> rawList = new ArrayList<>();
        for (UUID uuid : chatBannedPlayers) {
            rawList.add(uuid.toString());
        }
        // Replaces the whole list, so edits made to the file by hand while the server runs are
        // overwritten by the in-memory set.
        getConfig().set("banned-players", rawList);
        saveConfig();
    }

    @EventHandler
    public void onPlayerChat(AsyncChatEvent event) {
        Player player = event.getPlayer();

        // The ban check runs first and returns, so a banned player is blocked even with
        // chatmanager.bypass, which only exempts from the global mute.
        if (chatBannedPlayers.contains(player.getUniqueId())) {
            player.sendMessage(Component.text("You are banned from using the chat!", NamedTextColor.RED));
            event.setCancelled(true);
            return;
        }

        // Without the bypass permission, the message is dropped and only the sender sees the
        // notice.
        if (chatMuted && !player.hasPermission("chatmanager.bypass")) {
            player.sendMessage(Component.text("The global chat is currently muted by staff!", NamedTextColor.RED));
            event.setCancelled(true);
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        if (command.getName().equalsIgnoreCase("chat")) {
            if (args.length == 0) {
                sender.sendMessage(Component.text("Usage: /chat [clear|stop|resume]", NamedTextColor.RED));
                return true;
            }

            // Lowercasing makes subcommands case-insensitive, so "/chat STOP" behaves like "/chat
            // stop".
            switch (args[0].toLowerCase()) {
                case "clear":
                    // A fixed 100 empty lines are sent to everyone to push earlier messages out of
                    // view.
                    for (int i = 0; i < 100; i++) {
                        Bukkit.broadcast(Component.text(""));
                    }
                    Bukkit.broadcast(Component.text("Chat was cleared by a staff member!", NamedTextColor.GREEN));
                    break;
                case "stop":
                    // Stop and resume broadcast even when the chat is already in that state.
                    chatMuted = true;
                    Bukkit.broadcast(Component.text("Global chat has been muted by staff!", NamedTextColor.RED));
                    break;
                case "resume":
                    chatMuted = false;
                    Bukkit.broadcast(Component.text("Global chat has been resumed!", NamedTextColor.GREEN));
                    break;
                default:
                    sender.sendMessage(Component.text("Unknown sub-command. Use clear, stop, or resume.", NamedTextColor.RED));
                    break;
            }
            return true;
        }

        if (command.getName().equalsIgnoreCase("chatban")) {
            if (args.length < 1) {
                sender.sendMessage(Component.text("Usage: /chatban [player]", NamedTextColor.RED));
                return true;
            }
            
            // The target must be online to be chat-banned
            Player target = Bukkit.getPlayer(args[0]);
            if (target == null) {
                sender.sendMessage(Component.text("Player not found online. (Must be online to initially chatban)", NamedTextColor.RED));
                return true;
            }

            // Set.add returns false for an existing UUID, which selects the "already chat-banned"
            // branch and skips a needless save.
            if (chatBannedPlayers.add(target.getUniqueId())) {
                saveBannedPlayers(); // Save to config immediately
                sender.sendMessage(Component.text(target.getName() + " has been chat-banned.", NamedTextColor.GREEN));
                target.sendMessage(Component.text("You have been muted from chat by a staff member.", NamedTextColor.RED));
            } else {
                sender.sendMessage(Component.text(target.getName() + " is already chat-banned.", NamedTextColor.YELLOW));
            }
            return true;
        }

        if (command.getName().equalsIgnoreCase("unchatban")) {
            if (args.length < 1) {
                sender.sendMessage(Component.text("Usage: /unchatban [player]", NamedTextColor.RED));
                return true;
            }

            // Offline lookup so the player need not be online to be removed
            OfflinePlayer offlineTarget = Bukkit.getOfflinePlayer(args[0]);

            // remove returns true only when the UUID was present, so the config is rewritten only
            // on a real change.
            if (chatBannedPlayers.remove(offlineTarget.getUniqueId())) {
                saveBannedPlayers(); // Save to config immediately
                sender.sendMessage(Component.text(offlineTarget.getName() + " has been un-chat-banned.", NamedTextColor.GREEN));
                
                // Notify the player if they are online
                if (offlineTarget.isOnline() && offlineTarget.getPlayer() != null) {
                    offlineTarget.getPlayer().sendMessage(Component.text("Your chat privileges have been restored.", NamedTextColor.GREEN));
                }
            } else {
                sender.sendMessage(Component.text("That player is not chat-banned.", NamedTextColor.RED));
            }
            return true;
        }

        if (command.getName().equalsIgnoreCase("chatbanlist")) {
            if (chatBannedPlayers.isEmpty()) {
                sender.sendMessage(Component.text("There are no chat-banned players.", NamedTextColor.GREEN));
                return true;
            }

            sender.sendMessage(Component.text("=== Chat Banned Players ===", NamedTextColor.GOLD));
            for (UUID uuid : chatBannedPlayers) {
                OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(uuid);
                // getName can be null for a UUID the server has no name for, hence the fallback to
                // the raw UUID.
                String name = offlinePlayer.getName(); // Falls back to the UUID when no name is known
                sender.sendMessage(Component.text("- " + (name != null ? name : uuid.toString()), NamedTextColor.YELLOW));
            }
            return true;
        }

        // Returning false makes Bukkit show the usage text, which happens only for a command name
        // none of the branches above handles.
        return false;
    }
}
