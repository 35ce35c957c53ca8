// Stand-in for the Paper API: a player who prints what he is sent and the inventories he opens.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Player extends Entity implements CommandSender {

    // Set on the player, these come before plugin.yml's defaults.
    public final Map<String, Boolean> permissions = new HashMap<>();
    public final List<String> messages = new ArrayList<>();

    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    private boolean op;
    private InventoryView view;

    public Player(String name, Location location) {
        super(location);
        this.name = name;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    /**
     * Opening and closing fire no inventory events here, unlike Paper.
     */
    public InventoryView openInventory(Inventory top) {
        view = new InventoryView(top, this);
        System.out.println("[" + name + "] opened \"" + top.getTitle() + "\"");
        for (int slot = 0; slot < top.getSize(); slot++) {
            ItemStack item = top.getItem(slot);
            if (item != null) System.out.println("  slot " + slot + ": " + item);
        }
        return view;
    }

    /**
     * Null when nothing is open, where Paper returns the player's own crafting view.
     */
    public InventoryView getOpenInventory() {
        return view;
    }

    public void closeInventory() {
        if (view != null) System.out.println("[" + name + "] closed \"" + view.getTopInventory().getTitle() + "\"");
        view = null;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[" + name + "] " + ChatColor.stripColor(message));
    }

    @Override
    public boolean hasPermission(String permission) {
        Boolean set = permissions.get(permission);
        if (set != null) return set;
        return switch (Bukkit.getServer().getPermissionDefault(permission)) {
            case "true" -> true;
            case "false" -> false;
            case "not op" -> !op;
            default -> op;
        };
    }

    public void setOp(boolean op) {
        this.op = op;
    }
}
