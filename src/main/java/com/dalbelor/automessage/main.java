/*
 * Broadcasts a rotating list of chat messages on a repeating timer and manages that list through
 * the /am command. onEnable writes config defaults, copies them into fields through getConfigVars,
 * then calls starting, which schedules the timer only when enabled and the list is non-empty.
 * onCommand edits the shared fields msg, prefix, interval and enable and saves each change to the
 * config. The timer reads msg and prefix on every run, so list and prefix edits show on the next
 * broadcast. The id and task fields record the scheduled timer so it can be cancelled.
 */
package com.dalbelor.automessage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class main extends JavaPlugin implements Listener {

    public static FileConfiguration conf;
    /**
     * Static and replaced whole by getConfigVars and reload; the timer reads this field on each
     * run, so it always uses the current list.
     */
    public static List<String> msg = new ArrayList();
    public boolean enable = true;
    public int interval;
    /**
     * Scheduler id returned by scheduleSyncRepeatingTask, needed later to cancel the timer.
     */
    public int id;
    /**
     * Set true by starting and cleared when the timer is cancelled; the enable and disable
     * branches check it instead of asking the scheduler.
     */
    public boolean task = false;
    public String prefix = "";

    @Override
    public void onEnable() {

        getConfig().addDefault("enable", false);
        getConfig().addDefault("interval",30);
        getConfig().addDefault("prefix","&c&l[&f&l*&c&l] ");
        getConfig().addDefault("msg",msg);
        // copyDefaults plus saveConfig write any missing keys into config.yml, so a first run gets
        // enable false and starting does nothing until /am enable.
        getConfig().options().copyDefaults(true);
        saveConfig();
        getConfigVars();
        starting();

    }

    /**
     * Must run before starting, which reads enable, msg and interval.
     */
    public void getConfigVars(){
        enable = getConfig().getBoolean("enable");
        interval = getConfig().getInt("interval");
        prefix = getConfig().getString("prefix");
        msg = getConfig().getStringList("msg");
    }

    @Override
    public void onDisable() {
    }

    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (cmd.getName().equalsIgnoreCase("am")) {
            // Every subcommand needs op; other senders get only the credit line.
            if(!sender.isOp()){
                sender.sendMessage(ChatColor.RED + "Auto Message created by exampledev");
                return true;
            }

            if(args.length>0){
                String action = args[0];

                if(action.equalsIgnoreCase("enable")){
                    // The enable flag is saved before the running and empty-list checks, so it
                    // stays true even when no timer is started here.
                    getConfig().set("enable", true);
                    saveConfig();
                    enable = true;
                    if(task){ sender.sendMessage(ChatColor.RED + "Already running!"); return true;}
                    if(msg.isEmpty()){ sender.sendMessage(ChatColor.RED + "Set Messages, then enable plugin!"); return true;}
                    try{
                    starting();
                    sender.sendMessage(ChatColor.GREEN + "started!");
                    return true;
                    }
                    catch(Exception e){
                        sender.sendMessage(ChatColor.RED + "error starting task!");
                        sender.sendMessage(ChatColor.GREEN + "AutoMessage enable!");
                        return true;
                    }
                }

                if(action.equalsIgnoreCase("disable")){
                    if(!task){sender.sendMessage(ChatColor.RED + "Already stoped!"); return true;}
                    try{
                    Bukkit.getScheduler().cancelTask(id);
                        sender.sendMessage(ChatColor.GREEN + "stopped!");
                        task = false;
                    }
                    catch(Exception e){
                        sender.sendMessage(ChatColor.RED + "Error stoping task!");
                    }
                    // The config is set to disabled even when cancelling threw.
                    getConfig().set("enable", false);
                    saveConfig();
                    enable = false;
                    sender.sendMessage(ChatColor.GREEN + "AutoMessage disable!");
                    return true;
                }

                if(action.equalsIgnoreCase("add") && args.length > 1){
                    // Joins args[1] onward with single spaces, e.g. "/am add Hi &aall" stores "Hi
                    // &aall"; colour codes stay raw until broadcast.
                    String Sborka = "";
                    for(int x = 1; x < args.length ; x++){
                        Sborka += args[x];
                        if(x+1 != args.length){
                            Sborka += " ";
                        }
                    }
                    msg.add(Sborka);
                    getConfig().set("msg", msg);
                    saveConfig();
                    sender.sendMessage(ChatColor.GREEN + "Added to messages!");
                    return true;
                }
                if(action.equalsIgnoreCase("prefix") && args.length > 1){
                    // Only args[1] is kept, plus a trailing space, e.g. "/am prefix &c[AM]" stores
                    // "&c[AM] ".
                    prefix = args[1] + " ";
                    getConfig().set("prefix", prefix);
                    saveConfig();
                    sender.sendMessage(ChatColor.GREEN + "Prefix Added!");
                    return true;
                }
                if(action.equalsIgnoreCase("interval")){
                    if(args.length > 1) {
                        try{
                        // Parsing inside the try means a non-number shows help without touching
                        // the config. The running timer keeps its old period, since interval is
                        // read only when starting schedules.
                        getConfig().set("interval", Integer.parseInt(args[1]));
                        }catch(NumberFormatException e){sender.sendMessage(ChatColor.GREEN + "HELP: /am interval <sec>"); return true;}
                        interval = Integer.parseInt(args[1]);
                        saveConfig();
                        sender.sendMessage(ChatColor.GREEN + "New Interval is " + ChatColor.WHITE + args[1] + ChatColor.GREEN + " sec.");
                        return true;
                    }
                    else{
                        sender.sendMessage(ChatColor.GREEN + "HELP: /am interval <sec>");
                        return true;
                    }
                }
                if(action.equalsIgnoreCase("remove") || action.equalsIgnoreCase("list")){

                    if(args.length > 1 && action.equalsIgnoreCase("remove")){
                        try{
                        // Valid indexes run from 0 to size minus 1; with three messages, index 3
                        // fails since 3+1 > 3.
                        if(Integer.parseInt(args[1]) < 0 || Integer.parseInt(args[1]) + 1 > msg.size()){
                            sender.sendMessage(ChatColor.RED + "Nothing to remove!");
                            return true;
                        }
                        }catch(NumberFormatException e){sender.sendMessage(ChatColor.RED + "Nothing to remove!"); return true;}
                        // The argument is a primitive int, so this removes by position, not by
                        // value.
                        msg.remove(Integer.parseInt(args[1]));
                        getConfig().set("msg", msg);
                        saveConfig();
                        sender.sendMessage(ChatColor.GREEN + "Removed from messages!");
                        return true;
                    }
                    else{
                        // Also reached by "remove" with no index; each line shows its index and
                        // converts & to the § colour marker.
                        for(int x =0; x < msg.size(); x++){
                            sender.sendMessage(ChatColor.WHITE + "" + ChatColor.BOLD + x + "." + ChatColor.WHITE + msg.get(x).replaceAll("&","§"));
                        }
                    }
                    sender.sendMessage(ChatColor.GREEN + "HELP: /am remove <msg number>");
                    return true;
                }
                if(action.equalsIgnoreCase("reload")){
                    File cfile = new File(getDataFolder(),"config.yml");
                    // Refreshes the fields from disk without cancelling or rescheduling the timer,
                    // so a changed enable or interval applies only at the next starting.
                    reloadConfig();
                    conf = getConfig();
                    enable = conf.getBoolean("enable");
                    interval = conf.getInt("interval");
                    prefix = conf.getString("prefix");
                    msg = conf.getStringList("msg");
                    try{conf.save(cfile);}catch(IOException e){}
                    sender.sendMessage(ChatColor.GREEN + "AutoMessage RELOADED!");
                    return true;
                }
            }
            // No arguments or an unrecognised action falls through to this help text.
            sender.sendMessage(ChatColor.YELLOW + "" + ChatColor.BOLD + "AUTOMESSAGE HELP:");
            sender.sendMessage(ChatColor.GREEN + "/am prefix <prefix>");
            sender.sendMessage(ChatColor.GREEN + "/am add <msg>");
            sender.sendMessage(ChatColor.GREEN + "/am list");
            sender.sendMessage(ChatColor.GREEN + "/am remove");
            sender.sendMessage(ChatColor.GREEN + "/am interval <sec>");
            sender.sendMessage(ChatColor.GREEN + "/am enable");
            sender.sendMessage(ChatColor.GREEN + "/am disable");
            sender.sendMessage(ChatColor.GREEN + "/am reload");
            sender.sendMessage(ChatColor.YELLOW + "                             created by exampledev");
        }
        return true;
    }
    public void starting(){
        // Both guards return without scheduling, leaving task false.
        if(!enable)return;
        if(msg.isEmpty())return;

        // Delay and period are in ticks, 20 per second, so interval 30 gives 600 ticks before the
        // first broadcast and between broadcasts.
        id = Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
            // Cursor into msg, starting at 0 for each newly scheduled timer.
            public int x = 0;
            @Override
            public void run() {
                // When remove empties the list, the timer cancels itself and announces it.
                if(msg.isEmpty()) {
                    try{
                        Bukkit.getScheduler().cancelTask(id);
                        task = false;
                        Bukkit.broadcastMessage(ChatColor.RED + "[*] AUTOMESSAGE STOPED (NO MSG)!");
                    }catch(Exception e){}
                    return;
                }
                // Wraps at the end or after the list shrinks, e.g. two messages cycle 0, 1, 0.
                if(x >= msg.size()){x = 0;}
                Bukkit.broadcastMessage(prefix.replaceAll("&","§") + msg.get(x).replaceAll("&","§"));
                x++;
            }
            }, 20*interval, 20*interval);
        // Set after scheduling so the enable branch reports "Already running!" on a second call.
        task = true;
    }
}
