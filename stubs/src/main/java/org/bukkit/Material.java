// Stand-in for the Paper API: the item types the plugin uses.
package org.bukkit;

public enum Material {
    AIR, EMERALD, ENCHANTED_BOOK
}
