// Stand-in for the Paper API: a player's inventory with the main hand.
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory extends Inventory {

    private ItemStack mainHand = new ItemStack(Material.AIR);

    public PlayerInventory() {
        super(null, 36, null);
    }

    public ItemStack getItemInMainHand() {
        return mainHand;
    }

    public void setItemInMainHand(ItemStack item) {
        mainHand = item == null ? new ItemStack(Material.AIR) : item;
    }
}
