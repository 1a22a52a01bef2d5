package org.bukkit;

import org.bukkit.scheduler.BukkitScheduler;

/** Stand-in for the Bukkit API's server access: the scheduler, and broadcasts printed on the console. */
public final class Bukkit {
    static BukkitScheduler scheduler = new BukkitScheduler();

    public static BukkitScheduler getScheduler() {
        return scheduler;
    }

    public static void broadcastMessage(String message) {
        System.out.println(message);
    }
}
