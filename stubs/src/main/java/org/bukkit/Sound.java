// Stand-in for the Paper API: the sounds the plugin plays.
package org.bukkit;

public enum Sound {
    ENTITY_VILLAGER_NO, ENTITY_VILLAGER_YES
}
