/*
 * Chest GUI for enchanted books that store several enchantments: open lists each stored
 * enchantment as a priced icon, and clicking one teaches or rerolls that trade on the librarian
 * and strips it from the player's book. The inventory is tagged with a PickerHolder that records
 * the player, the villager and the slot-to-enchantment list, which is how onClick and onDrag
 * recognise it and map a slot back to an enchantment. Price and status lore come from
 * VillagerTradeListener (calculatePrice, villagerKnows, villagerAtLimit), and pick hands the
 * actual trade to teachOrReroll. Pick re-validates everything first, because the world can change
 * while the GUI is open. Messages are read from the config's messages section, with built-in
 * fallbacks.
 */
package com.sylezo.plugin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;

/**
 * GUI shown when a player right-clicks a librarian while holding a book that
 * contains multiple enchantments, letting them choose which one to teach.
 */
public class EnchantPicker implements Listener {

    /**
     * Six rows of nine, the largest chest size Bukkit can create; any enchantments beyond this get
     * no slot.
     */
    private static final int MAX_SLOTS = 54;
    /**
     * Radius in blocks, compared squared in pick so no square root is needed.
     */
    private static final double MAX_DISTANCE = 8.0;

    private final EnchantBookTrader plugin;
    private final VillagerTradeListener trades;

    public EnchantPicker(EnchantBookTrader plugin, VillagerTradeListener trades) {
        this.plugin = plugin;
        this.trades = trades;
    }

    /** Tags our picker inventory so the click handler can recognise it. */
    private static final class PickerHolder implements InventoryHolder {
        final UUID playerId;
        final UUID villagerId;
        /**
         * Index i is the enchantment shown in slot i, because open fills both in the same sorted
         * order.
         */
        final List<Enchantment> options;
        /**
         * Assigned after construction because createInventory needs the holder before the
         * inventory exists.
         */
        Inventory inventory;

        PickerHolder(UUID playerId, UUID villagerId, List<Enchantment> options) {
            this.playerId = playerId;
            this.villagerId = villagerId;
            this.options = options;
        }

        @Override
        public Inventory getInventory() {
            return inventory;
        }
    }

    public void open(Player player, Villager villager, ItemStack book) {
        if (!(book.getItemMeta() instanceof EnchantmentStorageMeta meta)) {
            return;
        }

        // Stable ordering — the book's internal enchant order isn't guaranteed,
        // so sort by key for a consistent, predictable layout.
        List<Map.Entry<Enchantment, Integer>> entries =
                new ArrayList<>(meta.getStoredEnchants().entrySet());
        // Sorts by the full namespaced key string, such as minecraft:sharpness, so the same book
        // always lays out identically.
        entries.sort(Comparator.comparing(e -> e.getKey().getKey().toString()));

        // Cap rather than fail — overflowing just drops the tail of the list.
        if (entries.size() > MAX_SLOTS) {
            entries = entries.subList(0, MAX_SLOTS);
        }

        List<Enchantment> options = new ArrayList<>();
        for (Map.Entry<Enchantment, Integer> entry : entries) {
            options.add(entry.getKey());
        }

        // Rounds up to whole rows: 10 entries give (10+8)/9 = 2 rows (18 slots), 9 entries give 1
        // row.
        int rows = (entries.size() + 8) / 9;
        PickerHolder holder = new PickerHolder(player.getUniqueId(), villager.getUniqueId(), options);
        Inventory inventory = Bukkit.createInventory(holder, rows * 9,
                text(msg("picker-title", "&5Pick an enchantment to teach")));
        holder.inventory = inventory;

        for (int i = 0; i < entries.size(); i++) {
            inventory.setItem(i, icon(villager, entries.get(i).getKey(), entries.get(i).getValue()));
        }

        player.openInventory(inventory);
    }

    /**
     * The price shown is the unrerolled base from calculatePrice, so a reroll can end up charging
     * a different amount.
     */
    private ItemStack icon(Villager villager, Enchantment enchant, int level) {
        FileConfiguration cfg = plugin.getConfig();

        ItemStack item = new ItemStack(Material.ENCHANTED_BOOK);
        EnchantmentStorageMeta meta = (EnchantmentStorageMeta) item.getItemMeta();
        meta.addStoredEnchant(enchant, level, true);

        int price = trades.calculatePrice(cfg, enchant.getKey().toString(), level);

        List<Component> lore = new ArrayList<>();
        lore.add(loreLine(msg("picker-lore-click", "&7Click to teach the villager this enchantment.")));
        lore.add(loreLine(msg("picker-lore-price", "&7Base price: &e%price% emeralds")
                .replace("%price%", String.valueOf(price))));

        // Order mirrors teachOrReroll: a known enchantment is rerolled even when the villager is
        // at its limit, because only new trades count against it.
        if (trades.villagerKnows(villager, enchant)) {
            lore.add(loreLine(msg("picker-lore-reroll", "&6The villager already knows this - it will be rerolled.")));
        } else if (trades.villagerAtLimit(villager)) {
            lore.add(loreLine(msg("picker-lore-full", "&cThe villager can't learn any more new types.")));
        } else {
            lore.add(loreLine(msg("picker-lore-new", "&aThis will be a new trade.")));
        }

        meta.lore(lore);
        item.setItemMeta(meta);
        return item;
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        Inventory top = event.getView().getTopInventory();
        // Recognised by holder type, so other plugins' inventories with the same title are
        // unaffected.
        if (!(top.getHolder() instanceof PickerHolder holder)) {
            return;
        }

        // Our inventory is read-only — players can't move items in or out of it.
        event.setCancelled(true);

        if (!(event.getWhoClicked() instanceof Player player)) {
            return;
        }
        // Clicks in the player's own lower inventory are still cancelled above but never pick
        // anything.
        if (event.getClickedInventory() != top) {
            return;
        }

        int slot = event.getRawSlot();
        // Padding slots past the last option, and outside clicks (negative raw slot), are ignored.
        if (slot < 0 || slot >= holder.options.size()) {
            return;
        }

        pick(player, holder, holder.options.get(slot));
    }

    @EventHandler
    public void onDrag(InventoryDragEvent event) {
        if (event.getView().getTopInventory().getHolder() instanceof PickerHolder) {
            event.setCancelled(true);
        }
    }

    private void pick(Player player, PickerHolder holder, Enchantment chosen) {
        if (!player.getUniqueId().equals(holder.playerId)) {
            return; // only the player the picker was opened for may use it
        }

        // A null result for an unloaded or missing entity fails the instanceof check just like a
        // non-villager.
        Entity entity = Bukkit.getEntity(holder.villagerId);
        if (!(entity instanceof Villager villager) || !villager.isValid()
                || villager.getProfession() != Villager.Profession.LIBRARIAN) {
            fail(player, msg("picker-villager-gone", "&cThat villager is no longer available."));
            return;
        }

        // The world check comes first because Location.distanceSquared throws when the two
        // locations are in different worlds.
        if (!villager.getWorld().equals(player.getWorld())
                || villager.getLocation().distanceSquared(player.getLocation()) > MAX_DISTANCE * MAX_DISTANCE) {
            fail(player, msg("picker-too-far", "&cThat villager is too far away."));
            return;
        }

        // The book may have changed slot or been swapped out while the GUI was
        // open. Re-check rather than trust stale data.
        ItemStack hand = player.getInventory().getItemInMainHand();
        if (hand.getType() != Material.ENCHANTED_BOOK
                || !(hand.getItemMeta() instanceof EnchantmentStorageMeta meta)
                || meta.getStoredEnchants().size() < 2
                || !meta.hasStoredEnchant(chosen)) {
            fail(player, msg("picker-book-changed", "&cThe book in your hand changed - try again."));
            return;
        }

        // The level is read from the book currently held, not from the icon that was clicked.
        int level = meta.getStoredEnchantLevel(chosen);
        if (!trades.teachOrReroll(player, villager, chosen, level)) {
            // On refusal the GUI stays open and the book is left untouched.
            return; // limit-reached message already sent
        }

        // Strip the chosen enchantment from the book. If that leaves exactly one
        // enchantment (i.e. the book started with 2), the book is now single-
        // enchant and the normal one-click trade path works directly on it.
        meta.removeStoredEnchant(chosen);
        hand.setItemMeta(meta);
        // Writes the modified stack back; the book itself is kept, only the chosen enchantment is
        // removed.
        player.getInventory().setItemInMainHand(hand);

        player.sendMessage(trades.color(msg("book-returned", "&7Your book was returned without &f%enchant%&7."))
                .replace("%enchant%", trades.humanize(chosen.getKey().toString())));
        closeNextTick(player);
    }

    private void fail(Player player, String message) {
        player.sendMessage(trades.color(message));
        closeNextTick(player);
    }

    /**
     * Closing is scheduled for the next tick rather than done inside the click event handler.
     */
    private void closeNextTick(Player player) {
        Bukkit.getScheduler().runTask(plugin, player::closeInventory);
    }

    private String msg(String key, String fallback) {
        // Looks up "messages.<key>" and falls back to the built-in text when that key is absent.
        return plugin.getConfig().getString("messages." + key, fallback);
    }

    private Component text(String legacyAmpersand) {
        return LegacyComponentSerializer.legacyAmpersand().deserialize(legacyAmpersand);
    }

    private Component loreLine(String legacyAmpersand) {
        // Lore renders in italics by default, so italics are explicitly turned off.
        return text(legacyAmpersand).decoration(TextDecoration.ITALIC, false);
    }
}
