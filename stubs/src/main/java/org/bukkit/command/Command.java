package org.bukkit.command;

/** Stand-in for the Bukkit API's command: the name it is declared under in plugin.yml. */
public class Command {
    private final String name;

    public Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
