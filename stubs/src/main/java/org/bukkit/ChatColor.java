// Stand-in for the server's chat colours, each printing as its colour code.
package org.bukkit;

public enum ChatColor {
    GOLD('6'), YELLOW('e'), WHITE('f'), GREEN('a'), RED('c');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
