// Stand-in for the Paper API: an item's lore and persistent data.
package org.bukkit.inventory.meta;

import java.util.List;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;

import org.bukkit.ChatColor;
import org.bukkit.persistence.PersistentDataContainer;

public class ItemMeta implements Cloneable {

    private String lore = "";
    private PersistentDataContainer data = new PersistentDataContainer();

    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    // Only printed, so kept as plain text.
    public void lore(List<Component> lines) {
        lore = lines.stream().map(line -> " | " + ChatColor.stripColor(line)).collect(Collectors.joining());
    }

    @Override
    public ItemMeta clone() {
        try {
            ItemMeta copy = (ItemMeta) super.clone();
            copy.data = data.copy();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        // Only the flattened lore is returned, unlike Paper, whose meta prints its serialized
        // fields.
        return lore;
    }
}
