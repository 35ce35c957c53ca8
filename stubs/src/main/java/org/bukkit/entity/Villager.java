// Stand-in for the Paper API: a villager with a profession and its trades.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.inventory.MerchantRecipe;

public class Villager extends Entity {

    public enum Profession {
        FARMER, LIBRARIAN
    }

    private final Profession profession;
    private List<MerchantRecipe> recipes = new ArrayList<>();

    public Villager(Location location, Profession profession) {
        super(location);
        this.profession = profession;
    }

    public Profession getProfession() {
        return profession;
    }

    public List<MerchantRecipe> getRecipes() {
        // Returns a mutable copy, where Bukkit documents this list as immutable.
        return new ArrayList<>(recipes);
    }

    public void setRecipes(List<MerchantRecipe> recipes) {
        this.recipes = new ArrayList<>(recipes);
    }
}
