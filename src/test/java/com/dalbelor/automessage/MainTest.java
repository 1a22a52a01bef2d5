package com.dalbelor.automessage;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.StandInServer;
import org.bukkit.command.CommandSender;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

class MainTest {
    /**
     * Kept so restore() can put the real standard output back after each test, since start()
     * redirects it.
     */
    static final PrintStream STDOUT = System.out;
    static final String HELP = "§e§lAUTOMESSAGE HELP:";
    /**
     * The default prefix &c&l[&f&l*&c&l] as it is broadcast, with each & turned into §.
     */
    static final String PREFIX = "§c§l[§f§l*§c§l] ";

    /**
     * JUnit gives each test a new empty folder, so config.yml is absent at first and the plug-in
     * writes its defaults there.
     */
    @TempDir
    File plugins;
    StandInServer server;
    final ByteArrayOutputStream console = new ByteArrayOutputStream();
    final List<String> told = new ArrayList<>();
    /**
     * Read on each isOp() call, so a test can switch operator rights between commands.
     */
    boolean op = true;
    final CommandSender sender = new CommandSender() {
        public boolean isOp() {
            return op;
        }

        public void sendMessage(String message) {
            told.add(message);
        }
    };

    @BeforeEach
    void start() throws Exception {
        // main.msg is static, so without this reset it would keep the messages of the previous
        // test's plug-in.
        main.msg = new ArrayList<>();
        System.setOut(new PrintStream(console, true, StandardCharsets.UTF_8));
        load();
    }

    @AfterEach
    void restore() {
        System.setOut(STDOUT);
    }

    void load() throws Exception {
        // A new server loads the plug-in again and gives Bukkit a new scheduler, so tasks of an
        // earlier server never tick again.
        server = new StandInServer(plugins);
    }

    /**
     * Returns only the replies to this one line, copied so that later commands leave it unchanged.
     */
    List<String> am(String line) {
        told.clear();
        server.dispatch(sender, line);
        return List.copyOf(told);
    }

    /**
     * Twenty ticks stand for one second; the result holds only the lines printed during these
     * ticks, one string each.
     */
    List<String> ticks(int count) {
        console.reset();
        for (int i = 0; i < count; i++) {
            Bukkit.getScheduler().tick();
        }
        return console.toString(StandardCharsets.UTF_8).lines().toList();
    }

    File configFile() {
        return new File(plugins, "AutoMessage/config.yml");
    }

    Map<String, Object> config() throws IOException {
        return new Yaml().load(Files.readString(configFile().toPath()));
    }

    @Test
    void startWritesDefaultsAndAnEnabledConfigBroadcastsAtOnce() throws Exception {
        assertEquals(Map.of("enable", false, "interval", 30, "prefix", "&c&l[&f&l*&c&l] ", "msg", List.of()), config());
        assertEquals(List.of(), ticks(20 * 62));

        // Interval 1 with enable true should start broadcasting as soon as the plug-in loads.
        Files.writeString(configFile().toPath(), "enable: true\ninterval: 1\nprefix: '&a> '\nmsg: [Hi]\n");
        // load() alone doesn't run start(), so the list is cleared here by hand.
        main.msg = new ArrayList<>();
        load();
        // Interval 1 means 20 ticks: nothing is printed in the first 19, then the 20th tick
        // broadcasts with &a> turned into §a>.
        assertEquals(List.of(), ticks(19));
        assertEquals(List.of("§a> Hi"), ticks(1));
    }

    @Test
    void addJoinsTheWordsAndSavesThem() throws Exception {
        assertEquals(List.of("§aAdded to messages!"), am("am add Hello big world"));
        am("am add Second");
        assertEquals(List.of("Hello big world", "Second"), config().get("msg"));
        assertEquals(HELP, am("am add").get(0));
    }

    @Test
    void listNumbersFromZeroWithColours() throws Exception {
        am("am add &aOne");
        am("am add Two");
        assertEquals(List.of("§f§l0.§f§aOne", "§f§l1.§fTwo", "§aHELP: /am remove <msg number>"), am("am list"));
    }

    @Test
    void removeTakesOneInRangeAndSaves() throws Exception {
        am("am add A");
        am("am add B");
        am("am add C");
        assertEquals(List.of("§aRemoved from messages!"), am("am remove 1"));
        assertEquals(List.of("A", "C"), config().get("msg"));
        assertEquals(List.of("§cNothing to remove!"), am("am remove 2"));
    }

    @Test
    void prefixAndIntervalAreSaved() throws Exception {
        // Only the first word after prefix is kept, and it is saved with a trailing space.
        assertEquals(List.of("§aPrefix Added!"), am("am prefix &b>> ignored"));
        assertEquals(List.of("§aNew Interval is §f5§a sec."), am("am interval 5"));
        assertEquals("&b>> ", config().get("prefix"));
        assertEquals(5, config().get("interval"));
        assertEquals(List.of("§aHELP: /am interval <sec>"), am("am interval"));
    }

    @Test
    void enableBroadcastsTheMessagesInTurn() throws Exception {
        assertEquals(List.of("§cSet Messages, then enable plugin!"), am("am enable"));
        am("am add A");
        am("am add &bB");
        am("am interval 1");
        assertEquals(List.of("§astarted!"), am("am enable"));
        assertEquals(true, config().get("enable"));
        assertEquals(List.of(), ticks(19));
        // Each message follows 20 ticks after the previous one, in list order, and after B the
        // turn goes back to A.
        assertEquals(List.of(PREFIX + "A"), ticks(1));
        assertEquals(List.of(PREFIX + "§bB"), ticks(20));
        assertEquals(List.of(PREFIX + "A"), ticks(20));
        assertEquals(List.of("§cAlready running!"), am("am enable"));
    }

    @Test
    void disableStopsTheBroadcasts() throws Exception {
        am("am add A");
        am("am enable");
        assertEquals(List.of("§astopped!", "§aAutoMessage disable!"), am("am disable"));
        assertEquals(false, config().get("enable"));
        assertEquals(List.of(), ticks(20 * 62));
        assertEquals(List.of("§cAlready stoped!"), am("am disable"));
    }

    @Test
    void reloadTakesUpAnEditedConfig() throws Exception {
        // This file has no enable or prefix key; the interval saved after the later add shows that
        // reload read 7 from it.
        Files.writeString(configFile().toPath(), "interval: 7\nmsg: [X, Y]\n");
        assertEquals(List.of("§aAutoMessage RELOADED!"), am("am reload"));
        assertEquals(List.of("§f§l0.§fX", "§f§l1.§fY", "§aHELP: /am remove <msg number>"), am("am list"));
        am("am add Z");
        assertEquals(7, config().get("interval"));
    }

    @Test
    void removingEveryMessageStopsTheTask() throws Exception {
        am("am add A");
        am("am interval 1");
        am("am enable");
        assertEquals(List.of(PREFIX + "A"), ticks(20));
        am("am remove 0");
        // Once the list is empty, the next run prints a stop notice instead of a broadcast and the
        // plug-in counts as stopped, so 40 further ticks stay silent.
        assertEquals(List.of("§c[*] AUTOMESSAGE STOPED (NO MSG)!"), ticks(20));
        assertEquals(List.of(), ticks(40));
        assertEquals(List.of("§cAlready stoped!"), am("am disable"));
    }

    @Test
    void onlyOperatorsManageAndNoArgumentsShowsHelp() throws Exception {
        op = false;
        // A non-operator gets only this line, and the list stays empty.
        assertEquals(List.of("§cAuto Message created by exampledev"), am("am add A"));
        assertEquals(List.of(), main.msg);
        op = true;
        List<String> help = am("am");
        assertEquals(10, help.size());
        assertEquals(HELP, help.get(0));
    }
}
