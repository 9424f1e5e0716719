// Stand-in, not the real Paper API.
package org.bukkit.command;

import java.util.*;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;

public class CommandSender {
    private final String name;
    public final List<Component> received = new ArrayList<>();

    public CommandSender(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void sendMessage(Component message) {
        received.add(message);
        // A component that is not a text component throws ClassCastException here, unlike Bukkit's
        // senders.
        System.out.println("[" + name + "] " + ((TextComponent) message).content());
    }
}
