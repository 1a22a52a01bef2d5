package org.bukkit;

/** Stand-in for the Bukkit API's chat colours: each gives its chat format code. */
public enum ChatColor {
    RED('c'), GREEN('a'), WHITE('f'), YELLOW('e'), BOLD('l');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
