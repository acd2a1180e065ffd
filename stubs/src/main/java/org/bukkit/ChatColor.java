// Stand-in for the Bukkit API.
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor {
    /**
     * Only nine of Bukkit's colour codes exist here.
     */
    DARK_PURPLE('5'), GOLD('6'), GRAY('7'), DARK_GRAY('8'), GREEN('a'), AQUA('b'), LIGHT_PURPLE('d'), YELLOW('e'), WHITE('f');

    private final char code;

    ChatColor(char code) { this.code = code; }

    @Override
    public String toString() { return "\u00A7" + code; }

    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        return textToTranslate.replaceAll(Pattern.quote("" + altColorChar) + "(?=(?i)[0-9a-fk-or])", "\u00A7");
    }

    public static String stripColor(String input) { return input.replaceAll("(?i)\u00A7[0-9a-fk-or]", ""); }
}
