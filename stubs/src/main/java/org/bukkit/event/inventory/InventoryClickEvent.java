// Stand-in for the Paper API: a click on a raw slot of an open view.
package org.bukkit.event.inventory;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class InventoryClickEvent extends Event {

    private final InventoryView view;
    private final int rawSlot;

    public InventoryClickEvent(InventoryView view, int rawSlot) {
        this.view = view;
        this.rawSlot = rawSlot;
    }

    public InventoryView getView() {
        return view;
    }

    public Entity getWhoClicked() {
        return view.getPlayer();
    }

    /** Raw slots below the top inventory's size are in it, the rest in the player's own. */
    public Inventory getClickedInventory() {
        return rawSlot < view.getTopInventory().getSize() ? view.getTopInventory() : view.getPlayer().getInventory();
    }

    public int getRawSlot() {
        return rawSlot;
    }
}
