/*
 * Drives the chat plug-in through the stub Server. Each test gets a fresh temporary plugins
 * folder, loads and enables the plug-in named in plugin.yml, and joins Alice with no permissions
 * and Bob with chatmanager.bypass. Commands run as the console, so their replies are read from the
 * console's last message, and what a player sees is read from that Player's received list.
 */
package net.galmedex.plugin;

import static net.kyori.adventure.text.Component.text;
import static net.kyori.adventure.text.format.NamedTextColor.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.*;
import java.util.*;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

class ChatManagerTest {
    static final Component BANNED = text("You are banned from using the chat!", RED);
    @TempDir
    Path plugins;
    Path config;
    Server server;
    Player alice, bob;

    @BeforeEach
    void start() throws Exception {
        // This must run before join, because the constructor sets the static Bukkit.server that
        // join and Bukkit.getOfflinePlayer read.
        server = new Server(plugins);
        config = server.dataFolder.resolve("config.yml");
        alice = server.join("Alice");
        bob = server.join("Bob", "chatmanager.bypass");
    }

    /**
     * List.toString yields text such as "[not-a-uuid, <uuid>]", which YAML reads as a flow
     * sequence. Alice and Bob keep their UUIDs across the restart, since the stub derives them
     * from the names, but they become new objects with empty received lists.
     */
    void restartWithBans(Object bans) throws Exception {
        server.stop();
        Files.writeString(config, "banned-players: " + bans);
        start();
    }

    static Component last(CommandSender sender) {
        return sender.received.get(sender.received.size() - 1);
    }

    void reply(String line, String message, NamedTextColor color) {
        server.command(line);
        assertEquals(text(message, color), last(server.console));
    }

    @Test
    void bansPersistInConfig() throws Exception {
        assertEquals("banned-players: []\n", Files.readString(config));
        server.command("chatban Alice");
        String saved = "banned-players: [" + alice.getUniqueId() + "]\n";
        assertEquals(saved, Files.readString(config));
        // Once the plug-in saves on stop, the test expects the invalid entry to be gone, leaving
        // the same text as before.
        restartWithBans(List.of("not-a-uuid", alice.getUniqueId()));
        server.stop();
        assertEquals(saved, Files.readString(config));
    }

    @Test
    void chatGateRefusesMutedAndBanned() throws Exception {
        reply("chat STOP", "Global chat has been muted by staff!", RED);
        server.chat(alice, "hi");
        assertEquals(text("The global chat is currently muted by staff!", RED), last(alice));
        // Bob's bypass permission lets him speak while the chat is stopped, but the ban below
        // still blocks him, and resuming does not lift it.
        server.chat(bob, "hey");
        assertEquals(text("<Bob> hey"), last(alice));
        server.command("chatban Bob");
        server.chat(bob, "muted");
        assertEquals(BANNED, last(bob));
        reply("chat Resume", "Global chat has been resumed!", GREEN);
        server.chat(bob, "resumed");
        assertEquals(BANNED, last(bob));
        server.chat(alice, "back");
        assertEquals(text("<Alice> back"), last(bob));
    }

    @Test
    void chatClearUsageAndUnknownSubCommand() {
        server.command("chat clear");
        // Alice should receive exactly 100 blank lines followed by the notice and nothing else,
        // since she had received nothing before.
        List<Component> expected = new ArrayList<>(Collections.nCopies(100, text("")));
        expected.add(text("Chat was cleared by a staff member!", GREEN));
        assertEquals(expected, alice.received);
        reply("chat", "Usage: /chat [clear|stop|resume]", RED);
        reply("chat other", "Unknown sub-command. Use clear, stop, or resume.", RED);
    }

    @Test
    void chatbanNeedsAnOnlinePlayer() {
        // A lower-case name still resolves, because players are keyed by lower-case name, while
        // the reply uses the stored spelling.
        reply("chatban alice", "Alice has been chat-banned.", GREEN);
        assertEquals(text("You have been muted from chat by a staff member.", RED), last(alice));
        reply("chatban Alice", "Alice is already chat-banned.", YELLOW);
        server.quit("Bob");
        reply("chatban Bob", "Player not found online. (Must be online to initially chatban)", RED);
        reply("chatban", "Usage: /chatban [player]", RED);
    }

    @Test
    void unchatbanLiftsOnlineOrNot() {
        server.command("chatban Alice");
        server.command("chatban Bob");
        server.quit("Alice");
        // Alice is offline here, but her name still maps to her UUID, because that UUID is derived
        // from the name.
        reply("unchatban Alice", "Alice has been un-chat-banned.", GREEN);
        reply("unchatban Bob", "Bob has been un-chat-banned.", GREEN);
        assertEquals(text("Your chat privileges have been restored.", GREEN), last(bob));
        reply("unchatban Alice", "That player is not chat-banned.", RED);
        reply("unchatban", "Usage: /unchatban [player]", RED);
    }

    @Test
    void chatbanlistShowsNamesOrUuids() throws Exception {
        reply("chatbanlist", "There are no chat-banned players.", GREEN);
        UUID stranger = UUID.randomUUID();
        restartWithBans(List.of(alice.getUniqueId(), bob.getUniqueId(), stranger));
        server.command("chatbanlist");
        // The entries are compared as a set, so their order does not matter. The restart created a
        // new console, so the earlier empty-list reply is absent, and the stranger, who has no
        // name, is listed by UUID.
        assertEquals(Set.of(text("=== Chat Banned Players ===", GOLD), text("- Alice", YELLOW), text("- Bob", YELLOW),
                text("- " + stranger, YELLOW)), Set.copyOf(server.console.received));
    }
}
