// Stand-in, not the real game server: it loads the plug-in of plugin.yml and runs a console.
package org.bukkit;

import io.papermc.paper.event.player.AsyncChatEvent;

import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.*;

import net.kyori.adventure.text.Component;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    final Map<String, Player> players = new HashMap<>();
    final List<Listener> listeners = new ArrayList<>();
    public final Map<String, Command> commands = new HashMap<>();
    public final CommandSender console = new CommandSender("console");
    public final Path dataFolder;
    final JavaPlugin plugin;

    public Server(Path pluginsFolder) throws ReflectiveOperationException {
        Bukkit.server = this;
        Map<String, Map<String, ?>> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
        dataFolder = pluginsFolder.resolve("" + description.get("name"));
        description.get("commands").keySet().forEach(name -> commands.put(name, new Command(name)));
        plugin = (JavaPlugin) Class.forName("" + description.get("main")).getConstructor().newInstance();
        plugin.onEnable();
    }

    public Server getPluginManager() {
        return this;
    }

    public void registerEvents(Listener listener, JavaPlugin owner) {
        listeners.add(listener);
    }

    public Player join(String name, String... permissions) {
        Player player = Bukkit.getOfflinePlayer(name);
        players.put(name.toLowerCase(), player);
        player.online = true;
        player.permissions = Set.of(permissions);
        return player;
    }

    public void quit(String name) {
        players.get(name.toLowerCase()).online = false;
    }

    public void chat(Player player, String text) throws ReflectiveOperationException {
        AsyncChatEvent event = new AsyncChatEvent(player);
        // Unlike Bukkit, every @EventHandler method gets this event whatever its parameter type,
        // without priorities, and runs even after cancellation.
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class)) {
                    method.invoke(listener, event);
                }
            }
        }
        if (!event.isCancelled()) {
            Bukkit.broadcast(Component.text("<" + player.getName() + "> " + text));
        }
    }

    public void command(String line) {
        String[] words = line.split(" +");
        // Lookup is exact, without Bukkit's lower-casing of the label or its aliases.
        Command command = commands.get(words[0]);
        if (command == null) {
            console.sendMessage(Component.text("Unknown command"));
        } else {
            // The executor's boolean result is ignored, so no plugin.yml usage is sent on false,
            // as Bukkit would.
            command.executor.onCommand(console, command, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    public void stop() {
        plugin.onDisable();
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(Path.of("plugins"));
        Scanner in = new Scanner(System.in);
        for (String line; in.hasNextLine() && !(line = in.nextLine().trim()).equals("stop"); ) {
            String[] words = line.split(" +");
            try {
                switch (line.startsWith("/") ? "/" : words[0]) {
                    case "/" -> server.command(line.substring(1));
                    case "join" -> server.join(words[1], Arrays.copyOfRange(words, 2, words.length));
                    case "quit" -> server.quit(words[1]);
                    case "say" -> server.chat(Bukkit.getPlayer(words[1]), line.split(" +", 3)[2]);
                    default -> throw new IllegalArgumentException();
                }
            } catch (Exception e) {
                System.out.println("Unknown line");
            }
        }
        server.stop();
    }
}
