package com.sylezo.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantRecipe;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EnchantBookTraderTest {

    private Server server;
    private Player steve;
    /**
     * Location of the plugin's config.yml under the temporary server root; it must already exist
     * after Server.load, since the plugin is enabled there.
     */
    private Path config;

    @BeforeEach
    void start(@TempDir Path dir) throws Exception {
        server = new Server(dir.toFile());
        server.load(getClass().getClassLoader());
        steve = server.player;
        config = dir.resolve("plugins/EnchantBookTrader/config.yml");
    }

    private void run(String... lines) {
        for (String line : lines) {
            // Server.run ticks the scheduler after every line, so anything the plugin schedules
            // for the next tick has run before the next line starts.
            server.run(line);
        }
    }

    private void config(String yaml) throws IOException {
        // Replaces the whole file, so any key the given YAML leaves out is no longer set in it.
        Files.writeString(config, yaml);
        run("sylezo reload");
    }

    private String said() {
        // Throws IndexOutOfBoundsException if Steve has not been sent any message yet.
        return steve.messages.get(steve.messages.size() - 1);
    }

    private ItemStack hand() {
        return steve.getInventory().getItemInMainHand();
    }

    private int price(int trade) {
        // Emerald cost of the trade at that index: the amount of its first ingredient.
        return server.villager.getRecipes().get(trade).getIngredients().get(0).getAmount();
    }

    private boolean cancels(Entity clicked, EquipmentSlot hand) {
        // Fires the event directly rather than through Server.click, so any entity and hand can be
        // tried; true means the plugin took the click from vanilla.
        PlayerInteractEntityEvent event = new PlayerInteractEntityEvent(steve, clicked, hand);
        server.getPluginManager().callEvent(event);
        return event.isCancelled();
    }

    @Test
    void enablesWithItsConfigAndCommand() {
        assertTrue(Files.exists(config));
        steve.setOp(true);
        // The leading slash makes Steve the sender, and he needs op to reload.
        run("/sylezo reload");
        assertTrue(said().contains("reloaded"));
    }

    @Test
    void teachesATradeFromOneBookOfTheStack() {
        run("hold sharpness:3");
        // Two books in the stack, so teaching must take one and leave an amount of 1.
        hand().setAmount(2);
        run("click");
        MerchantRecipe trade = server.villager.getRecipes().get(0);
        assertTrue(trade.getResult().toString().contains("{minecraft:sharpness=3}"));
        assertEquals(7, price(0));
        assertEquals("1 ENCHANTED_BOOK {minecraft:sharpness=3}", hand().toString());
        assertTrue(said().contains("Sharpness") && said().contains("7 emeralds"));
    }

    @Test
    void rerollReplacesTheTradeInPlaceWithinTheMultipliers() throws IOException {
        // The second Sharpness book rerolls the existing trade instead of adding a third, and uses
        // up the single book held.
        run("hold sharpness:3", "click", "hold mending:1", "click", "hold sharpness:3", "click");
        assertEquals(2, server.villager.getRecipes().size());
        assertTrue(server.villager.getRecipes().get(0).getResult().toString().contains("sharpness"));
        // 7 times 0.5 up to 1.25, rounded.
        assertTrue(price(0) >= 4 && price(0) <= 9);
        assertEquals(Material.AIR, hand().getType());

        // Multipliers of 3 to 4 give at least 7 × 3 = 21 emeralds, above the 9 the first reroll
        // can reach at most, so an unchanged price shows never-increase-price applied.
        config("reroll:\n  min-multiplier: 3\n  max-multiplier: 4\n  never-increase-price: true\n");
        int before = price(0);
        run("hold sharpness:3", "click");
        assertEquals(before, price(0));
    }

    @Test
    void limitRefusesANewTypeButIgnoresUnflaggedTrades() throws IOException {
        config("max-taught-trades: 1\n");
        // A book trade set directly on the villager, not taught through the plugin; it must not
        // count toward the limit of 1.
        MerchantRecipe vanilla = new MerchantRecipe(new ItemStack(Material.ENCHANTED_BOOK), 0, 12, true, 1, 0f);
        vanilla.addIngredient(new ItemStack(Material.EMERALD, 5));
        server.villager.setRecipes(List.of(vanilla));
        run("hold sharpness:1", "click", "hold mending:1", "click");
        assertEquals(2, server.villager.getRecipes().size());
        assertTrue(said().contains("more than 1"));
        assertEquals(Material.ENCHANTED_BOOK, hand().getType());
    }

    @Test
    void pickerTeachesTheChosenEnchantmentAndReturnsTheBook() throws IOException {
        config("max-taught-trades: 1\n");
        // Several stored enchantments open a picker instead of teaching at once; its slots hold
        // mending, sharpness, unbreaking, not the order they were held in.
        run("hold unbreaking:2 mending:1 sharpness:1", "click");
        var view = steve.getOpenInventory();
        var top = view.getTopInventory();
        assertTrue(top.getItem(0).toString().contains("mending"));
        assertTrue(top.getItem(1).toString().contains("sharpness"));
        assertTrue(top.getItem(2).toString().contains("unbreaking=2} | Click to teach the villager this enchantment."
                + " | Base price: 5 emeralds | This will be a new trade."));

        InventoryDragEvent drag = new InventoryDragEvent(view);
        // Raw slot top.getSize() is the first slot of Steve's own inventory, so clicks outside the
        // picker are cancelled too while it is open.
        InventoryClickEvent own = new InventoryClickEvent(view, top.getSize());
        server.getPluginManager().callEvent(drag);
        server.getPluginManager().callEvent(own);
        assertTrue(drag.isCancelled() && own.isCancelled());
        assertTrue(server.villager.getRecipes().isEmpty());

        server.getPluginManager().callEvent(new InventoryClickEvent(view, 0));
        assertTrue(server.villager.getRecipes().get(0).getResult().toString().contains("mending"));
        assertEquals("1 ENCHANTED_BOOK {minecraft:unbreaking=2, minecraft:sharpness=1}", hand().toString());
        assertTrue(said().contains("without") && said().contains("Mending"));
        // The picker is closed on the next tick rather than during the click.
        assertNotNull(steve.getOpenInventory());
        server.getScheduler().tick();
        assertNull(steve.getOpenInventory());

        run("hold mending:1 sharpness:1", "click");
        top = steve.getOpenInventory().getTopInventory();
        // Mending is already taught and the one allowed trade is used, so Sharpness can no longer
        // be added.
        assertTrue(top.getItem(0).toString().contains("already knows"));
        assertTrue(top.getItem(1).toString().contains("can't learn any more"));
    }

    @Test
    void reloadAppliesTheEditedConfigForOpsOnly() throws IOException {
        Files.writeString(config, "max-price: 2\n");
        run("/sylezo reload");
        assertTrue(said().contains("permission"));
        steve.setOp(true);
        run("/sylezo");
        assertEquals("/sylezo reload", said());
        run("/sylezo reload", "hold sharpness:3", "click");
        // Sharpness III would cost 7, but the max-price of 2 applies once the op reload has read
        // the file.
        assertEquals(2, price(0));
    }

    @Test
    void leavesOtherClicksToVanilla() {
        run("hold sharpness:1");
        // Each case must leave the event uncancelled: off hand, a farmer, sylezo.use set to false,
        // and a new book with no stored enchantments.
        assertFalse(cancels(server.villager, EquipmentSlot.OFF_HAND));
        assertFalse(cancels(new Villager(server.villager.getLocation(), Villager.Profession.FARMER), EquipmentSlot.HAND));
        steve.permissions.put("sylezo.use", false);
        assertFalse(cancels(server.villager, EquipmentSlot.HAND));
        steve.permissions.clear();
        steve.getInventory().setItemInMainHand(new ItemStack(Material.ENCHANTED_BOOK));
        assertFalse(cancels(server.villager, EquipmentSlot.HAND));
        assertTrue(server.villager.getRecipes().isEmpty());
    }

    @Test
    void pickerRefusesWhenTheLimitBookOrVillagerChanged() throws IOException {
        String[] open = {"hold mending:1 sharpness:1", "click"};
        // A limit of 0 still lets the picker open; the refusal comes only when an enchantment is
        // picked.
        config("max-taught-trades: 0\n");
        run(open);
        run("pick 0");
        assertTrue(said().contains("more than 0"));
        assertTrue(hand().toString().contains("mending"));

        for (String book : List.of("hold mending:1", "hold sharpness:1 unbreaking:1")) {
            run(open);
            run(book, "pick 0");
            assertTrue(said().contains("book in your hand changed"));
        }

        World world = server.villager.getWorld();
        // 20 blocks away in the same world, then a separate World object, which counts as another
        // world because Location compares worlds by reference.
        for (Location away : List.of(new Location(world, 20, 64, 0), new Location(new World(), 2, 64, 0))) {
            run(open);
            server.villager.teleport(away);
            run("pick 0");
            assertTrue(said().contains("too far"));
        }

        run(open);
        server.villager.remove();
        run("pick 0");
        assertTrue(said().contains("no longer available"));
        assertTrue(server.villager.getRecipes().isEmpty());
    }
}
