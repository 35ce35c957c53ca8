// Stand-in for the Paper API: a villager trade of ingredients for a result.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

public class MerchantRecipe {

    private final ItemStack result;
    private final List<ItemStack> ingredients = new ArrayList<>();

    /**
     * Only the result is kept, unlike Bukkit, which also stores the uses, maxUses, experience and
     * price multiplier passed here.
     */
    public MerchantRecipe(ItemStack result, int uses, int maxUses, boolean experienceReward,
            int villagerExperience, float priceMultiplier) {
        this.result = result;
    }

    public void addIngredient(ItemStack item) {
        ingredients.add(item);
    }

    public List<ItemStack> getIngredients() {
        return new ArrayList<>(ingredients);
    }

    public ItemStack getResult() {
        return result;
    }
}
