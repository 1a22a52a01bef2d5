package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for a Minecraft server, which can't be had here: loads the plug-in that plugin.yml names, hands it
 * typed commands and ticks its scheduler 20 times a second. Nothing else of a server.
 */
public class StandInServer {
    private final Map<String, Object> description;
    private final JavaPlugin plugin;

    public StandInServer(File pluginsFolder) throws Exception {
        try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
        plugin.init(new File(pluginsFolder, (String) description.get("name")));
        Bukkit.scheduler = new BukkitScheduler();
        plugin.onEnable();
    }

    public void dispatch(CommandSender sender, String line) {
        String[] words = line.split(" ");
        // Only the exact name given in plugin.yml matches, whereas Bukkit also accepts its aliases
        // and ignores case.
        if (!((Map<?, ?>) description.get("commands")).containsKey(words[0])) {
            sender.sendMessage("Unknown command: " + words[0]);
            return;
        }
        try {
            // The result of onCommand is ignored here; Bukkit sends the command's usage text from
            // plugin.yml when it returns false.
            plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException e) {
            sender.sendMessage("An internal error occurred while performing this command: " + e);
        }
    }

    /** Loads from plugins/, then runs each line of standard input as a command of the console, an operator. */
    public static void main(String[] args) throws Exception {
        ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor();
        StandInServer server = thread.submit(() -> new StandInServer(new File("plugins"))).get();
        CommandSender console = new CommandSender() {
            public boolean isOp() {
                return true;
            }

            public void sendMessage(String message) {
                System.out.println(message);
            }
        };
        thread.scheduleAtFixedRate(Bukkit.getScheduler()::tick, 50, 50, TimeUnit.MILLISECONDS);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String command = line;
            thread.submit(() -> server.dispatch(console, command));
        }
        thread.submit(server.plugin::onDisable).get();
        thread.shutdownNow();
    }
}
