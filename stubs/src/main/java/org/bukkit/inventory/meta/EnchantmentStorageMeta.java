// Stand-in for the Paper API: the meta of an enchanted book, holding its stored enchantments.
package org.bukkit.inventory.meta;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.enchantments.Enchantment;

public class EnchantmentStorageMeta extends ItemMeta {

    private Map<Enchantment, Integer> stored = new LinkedHashMap<>();

    public Map<Enchantment, Integer> getStoredEnchants() {
        return Map.copyOf(stored);
    }

    // Levels are not limited here, so ignoreLevelRestriction changes nothing.
    public boolean addStoredEnchant(Enchantment enchant, int level, boolean ignoreLevelRestriction) {
        return !Integer.valueOf(level).equals(stored.put(enchant, level));
    }

    public boolean hasStoredEnchant(Enchantment enchant) {
        return stored.containsKey(enchant);
    }

    public int getStoredEnchantLevel(Enchantment enchant) {
        return stored.getOrDefault(enchant, 0);
    }

    public boolean removeStoredEnchant(Enchantment enchant) {
        return stored.remove(enchant) != null;
    }

    @Override
    public EnchantmentStorageMeta clone() {
        EnchantmentStorageMeta copy = (EnchantmentStorageMeta) super.clone();
        copy.stored = new LinkedHashMap<>(stored);
        return copy;
    }

    @Override
    public String toString() {
        // The text is a space, the stored map, then ItemMeta's text, not the serialized form of
        // the meta that Bukkit prints.
        return " " + stored + super.toString();
    }
}
