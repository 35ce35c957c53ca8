// Stand-in for the Paper API: a namespace:key identifier.
package org.bukkit;

import java.util.Locale;

import org.bukkit.plugin.java.JavaPlugin;

public record NamespacedKey(String namespace, String key) {

    public NamespacedKey(JavaPlugin plugin, String key) {
        this(plugin.getName().toLowerCase(Locale.ROOT), key);
    }

    /** "sharpness" reads as minecraft:sharpness. */
    public static NamespacedKey fromString(String text) {
        // Never null here, where Bukkit returns null for invalid text such as two colons.
        String[] parts = text.split(":", 2);
        return parts.length == 1 ? new NamespacedKey("minecraft", text) : new NamespacedKey(parts[0], parts[1]);
    }

    @Override
    public String toString() {
        return namespace + ":" + key;
    }
}
