// Stand-in for the Paper API: the particles the plugin spawns.
package org.bukkit;

public enum Particle {
    HAPPY_VILLAGER
}
