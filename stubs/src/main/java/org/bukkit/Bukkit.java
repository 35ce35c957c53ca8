// Stand-in for the Paper API: static access to the running stand-in server.
package org.bukkit;

import java.util.UUID;
import java.util.stream.Stream;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Entity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

    static Server server;

    public static Server getServer() {
        return server;
    }

    public static Inventory createInventory(InventoryHolder holder, int size, Component title) {
        return new Inventory(holder, size, title);
    }

    /** Finds only entities that were not removed. */
    public static Entity getEntity(UUID id) {
        return Stream.of(server.player, server.villager)
                .filter(entity -> entity.isValid() && entity.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    public static BukkitScheduler getScheduler() {
        return server.getScheduler();
    }
}
