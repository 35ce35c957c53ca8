/*
 * Intercepts main-hand right-clicks on librarians by players with sylezo.use who hold an enchanted
 * book with stored enchantments. A single-enchant book is applied directly through teachOrReroll,
 * and one book is consumed if that succeeds; a multi-enchant book goes to EnchantPicker, which
 * calls back into teachOrReroll and the package-private helpers here. A new trade is appended only
 * while the villager has fewer managed trades than max-taught-trades; an enchantment the villager
 * already sells is rerolled in place instead, regardless of that limit. Managed trades are marked
 * by a persistent-data byte on their result book, and that marker is the only thing the limit
 * counts. Prices come from config: a base per enchantment plus a per-level step, clamped between 1
 * and max-price.
 */
package com.sylezo.plugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantRecipe;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class VillagerTradeListener implements Listener {

    private final EnchantBookTrader plugin;
    /**
     * Namespaced to this plugin; buildRecipe writes it and isManaged reads it.
     */
    private final NamespacedKey managedKey;
    private final Random random = new Random();

    public VillagerTradeListener(EnchantBookTrader plugin) {
        this.plugin = plugin;
        this.managedKey = new NamespacedKey(plugin, "sylezo_managed");
    }

    @EventHandler
    public void onPlayerInteractEntity(PlayerInteractEntityEvent event) {
        // The interact event also fires for the off hand; only the main-hand call is processed, so
        // one click is handled once.
        if (event.getHand() != EquipmentSlot.HAND) return;
        if (!(event.getRightClicked() instanceof Villager villager)) return;
        if (villager.getProfession() != Villager.Profession.LIBRARIAN) return;

        Player player = event.getPlayer();
        if (!player.hasPermission("sylezo.use")) return;

        ItemStack item = player.getInventory().getItemInMainHand();
        if (item.getType() != Material.ENCHANTED_BOOK) return;
        if (!(item.getItemMeta() instanceof EnchantmentStorageMeta meta)) return;

        Map<Enchantment, Integer> enchants = meta.getStoredEnchants();
        // Returns before cancelling, so an empty book leaves vanilla behaviour in place.
        if (enchants.isEmpty()) return;

        // From here on, this plugin fully intercepts the interaction — nothing else
        // (like opening the vanilla trade screen) runs with the book.
        event.setCancelled(true);

        if (enchants.size() > 1) {
            // The book is not consumed here; the picker removes one enchantment on success
            // instead.
            plugin.getPicker().open(player, villager, item);
            return;
        }

        Map.Entry<Enchantment, Integer> entry = enchants.entrySet().iterator().next();
        if (teachOrReroll(player, villager, entry.getKey(), entry.getValue())) {
            consumeOne(player, item);
        }
    }

    /**
     * Add a fresh entry for {@code enchant} if the villager doesn't know it,
     * or reroll the existing one's price if it does.
     *
     * @return true if the trade was applied (and the caller should consume the
     *         book from the player's hand), false if it was refused (limit hit).
     */
    boolean teachOrReroll(Player player, Villager villager, Enchantment enchant, int level) {
        FileConfiguration cfg = plugin.getConfig();
        String enchantKeyStr = enchant.getKey().toString();

        List<MerchantRecipe> recipes = new ArrayList<>(villager.getRecipes());
        // Matches the first enchanted-book trade containing this enchantment, whether or not it
        // carries the managed marker.
        int existingIndex = findBookRecipeIndex(recipes, enchantKeyStr);

        int price = calculatePrice(cfg, enchantKeyStr, level);

        if (existingIndex >= 0) {
            int previousPrice = getRecipePrice(recipes.get(existingIndex));

            double minMult = cfg.getDouble("reroll.min-multiplier", 0.5);
            double maxMult = cfg.getDouble("reroll.max-multiplier", 1.25);
            // Uniform in [minMult, maxMult); with the defaults, 0.5 up to 1.25.
            double mult = minMult + random.nextDouble() * (maxMult - minMult);

            int maxPrice = cfg.getInt("max-price", 64);
            // Example: price 7 and mult 0.9 give round(6.3) = 6, which is then kept within
            // 1..max-price.
            int rerolledPrice = Math.max(1, Math.min(maxPrice, (int) Math.round(price * mult)));

            if (cfg.getBoolean("reroll.never-increase-price", false)) {
                // Example: previous price 5 and rerolled 8 gives 5; a recipe with no ingredients
                // reports Integer.MAX_VALUE, so the cap has no effect there.
                rerolledPrice = Math.min(rerolledPrice, previousPrice);
            }

            MerchantRecipe newRecipe = buildRecipe(cfg, enchant, level, rerolledPrice);
            // Keeps the trade's position in the list; the replacement starts with zero uses.
            recipes.set(existingIndex, newRecipe);
            villager.setRecipes(recipes);

            // A missing message key yields null, which color turns into an empty string.
            player.sendMessage(color(cfg.getString("messages.rerolled"))
                    .replace("%enchant%", humanize(enchantKeyStr))
                    .replace("%price%", String.valueOf(rerolledPrice)));
            playSuccessEffects(villager.getLocation());
            return true;
        }

        int maxTaught = cfg.getInt("max-taught-trades", 5);
        // Only marked trades count, and the reroll branch above returns before reaching this
        // check.
        long taughtCount = recipes.stream().filter(this::isManaged).count();

        // Example: with max 5 and five managed trades, the sixth new enchantment is refused.
        if (taughtCount >= maxTaught) {
            player.sendMessage(color(cfg.getString("messages.limit-reached"))
                    .replace("%max%", String.valueOf(maxTaught)));
            playFailEffects(villager.getLocation());
            return false;
        }

        MerchantRecipe newRecipe = buildRecipe(cfg, enchant, level, price);
        recipes.add(newRecipe);
        villager.setRecipes(recipes);

        player.sendMessage(color(cfg.getString("messages.taught"))
                .replace("%enchant%", humanize(enchantKeyStr))
                .replace("%price%", String.valueOf(price)));
        playSuccessEffects(villager.getLocation());
        return true;
    }

    /**
     * Same lookup as the reroll branch of teachOrReroll, used by the picker's lore.
     */
    boolean villagerKnows(Villager villager, Enchantment enchant) {
        return findBookRecipeIndex(villager.getRecipes(), enchant.getKey().toString()) >= 0;
    }

    boolean villagerAtLimit(Villager villager) {
        int maxTaught = plugin.getConfig().getInt("max-taught-trades", 5);
        // Same count as the limit check in teachOrReroll.
        return villager.getRecipes().stream().filter(this::isManaged).count() >= maxTaught;
    }

    private MerchantRecipe buildRecipe(FileConfiguration cfg, Enchantment enchant, int level, int price) {
        ItemStack result = new ItemStack(Material.ENCHANTED_BOOK);
        EnchantmentStorageMeta resultMeta = (EnchantmentStorageMeta) result.getItemMeta();
        resultMeta.addStoredEnchant(enchant, level, true);
        // The marker byte isManaged looks for; a value of 1 means the trade was taught here.
        resultMeta.getPersistentDataContainer().set(managedKey, PersistentDataType.BYTE, (byte) 1);
        result.setItemMeta(resultMeta);

        int maxUses = cfg.getInt("trade-max-uses", 12);
        boolean givesXp = cfg.getBoolean("trade-gives-xp", true);

        // Zero uses, the configured max uses and XP reward, villager XP of 1 only when XP is
        // enabled, and a 0.0 price multiplier.
        MerchantRecipe recipe = new MerchantRecipe(result, 0, maxUses, givesXp,
                givesXp ? 1 : 0, 0.0f);
        recipe.addIngredient(new ItemStack(Material.EMERALD, price));
        return recipe;
    }

    private int getRecipePrice(MerchantRecipe recipe) {
        List<ItemStack> ingredients = recipe.getIngredients();
        // MAX_VALUE rather than 0, so the never-increase cap in teachOrReroll leaves the rerolled
        // price unchanged.
        if (ingredients.isEmpty()) return Integer.MAX_VALUE;
        return ingredients.get(0).getAmount();
    }

    private int findBookRecipeIndex(List<MerchantRecipe> recipes, String enchantKeyStr) {
        for (int i = 0; i < recipes.size(); i++) {
            MerchantRecipe recipe = recipes.get(i);
            ItemStack result = recipe.getResult();
            if (result.getType() != Material.ENCHANTED_BOOK) continue;
            if (!(result.getItemMeta() instanceof EnchantmentStorageMeta resultMeta)) continue;

            // Compares by key string against every enchantment the result book stores.
            for (Enchantment e : resultMeta.getStoredEnchants().keySet()) {
                if (e.getKey().toString().equals(enchantKeyStr)) {
                    return i;
                }
            }
        }
        return -1;
    }

    private boolean isManaged(MerchantRecipe recipe) {
        ItemStack result = recipe.getResult();
        if (result.getType() != Material.ENCHANTED_BOOK) return false;
        ItemMeta meta = result.getItemMeta();
        if (meta == null) return false;
        Byte flag = meta.getPersistentDataContainer().get(managedKey, PersistentDataType.BYTE);
        // A missing key gives null, which counts as unmanaged.
        return flag != null && flag == 1;
    }

    int calculatePrice(FileConfiguration cfg, String enchantKeyStr, int level) {
        // A per-enchantment "prices.<key>" entry wins; otherwise prices.default, which itself
        // defaults to 3.
        int base = cfg.getInt("prices." + enchantKeyStr,
                cfg.getInt("prices.default", 3));
        int perLevel = cfg.getInt("price-per-level", 2);
        int maxPrice = cfg.getInt("max-price", 64);
        // Level 1 or lower adds nothing; level 3 with base 3 and per-level 2 gives 3 + 2*2 = 7.
        int price = base + Math.max(0, level - 1) * perLevel;
        return Math.max(1, Math.min(maxPrice, price));
    }

    private void consumeOne(Player player, ItemStack item) {
        // Shrinks a stack of books; the last book clears the main hand.
        if (item.getAmount() > 1) {
            item.setAmount(item.getAmount() - 1);
        } else {
            player.getInventory().setItemInMainHand(null);
        }
    }

    private void playSuccessEffects(Location loc) {
        loc.getWorld().playSound(loc, Sound.ENTITY_VILLAGER_YES, 1f, 1f);
        // The clone leaves the caller's Location unchanged; the offset of 1.8 places the particles
        // about head height above the villager's feet.
        loc.getWorld().spawnParticle(Particle.HAPPY_VILLAGER, loc.clone().add(0, 1.8, 0),
                8, 0.3, 0.3, 0.3, 0);
    }

    private void playFailEffects(Location loc) {
        loc.getWorld().playSound(loc, Sound.ENTITY_VILLAGER_NO, 1f, 1f);
    }

    String humanize(String namespacedKey) {
        // Drops the namespace and title-cases each part, so minecraft:fire_aspect becomes "Fire
        // Aspect".
        String key = namespacedKey.contains(":") ? namespacedKey.split(":", 2)[1] : namespacedKey;
        String[] parts = key.split("_");
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            // Consecutive or trailing underscores produce empty parts, which are skipped.
            if (p.isEmpty()) continue;
            sb.append(Character.toUpperCase(p.charAt(0))).append(p.substring(1)).append(' ');
        }
        return sb.toString().trim();
    }

    String color(String s) {
        // Null becomes an empty string, so a missing config message cannot cause an exception
        // here.
        return ChatColor.translateAlternateColorCodes('&', s == null ? "" : s);
    }
}
