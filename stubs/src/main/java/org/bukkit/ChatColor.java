// Stand-in for the Paper API: legacy colour codes.
package org.bukkit;

import java.util.regex.Pattern;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

public final class ChatColor {

    public static String translateAlternateColorCodes(char altChar, String text) {
        // Keeps the code letter's case, where Bukkit lowercases it.
        return text.replaceAll("(?i)" + Pattern.quote(String.valueOf(altChar)) + "([0-9a-fk-orx])", "\u00a7$1");
    }

    public static String stripColor(String text) {
        return text.replaceAll("(?i)\u00a7[0-9a-fk-orx]", "");
    }

    public static String stripColor(Component text) {
        return stripColor(LegacyComponentSerializer.legacySection().serialize(text));
    }
}
