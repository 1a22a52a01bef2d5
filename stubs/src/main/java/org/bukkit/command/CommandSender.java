package org.bukkit.command;

/** Stand-in for the Bukkit API's command sender. */
public interface CommandSender {
    boolean isOp();

    void sendMessage(String message);
}
