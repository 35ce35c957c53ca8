// Stand-in for the Paper API: an entity that stays valid until removed.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

public class Entity {

    private final UUID id = UUID.randomUUID();
    private Location location;
    private boolean valid = true;

    public Entity(Location location) {
        this.location = location.clone();
    }

    public UUID getUniqueId() {
        return id;
    }

    public boolean isValid() {
        return valid;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public Location getLocation() {
        return location.clone();
    }

    /**
     * Always moves and returns nothing, where Paper's teleport returns a boolean and can fail.
     */
    public void teleport(Location to) {
        location = to.clone();
    }

    public void remove() {
        valid = false;
    }
}
