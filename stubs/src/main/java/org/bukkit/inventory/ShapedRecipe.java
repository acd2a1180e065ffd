// Stand-in for the Bukkit API.
package org.bukkit.inventory;

import java.util.*;
import org.bukkit.*;

public class ShapedRecipe {
    private final ItemStack result;
    private String rows = "";
    private final Map<Character, Material> ingredients = new HashMap<>();

    public ShapedRecipe(NamespacedKey key, ItemStack result) { this.result = result; }

    public ItemStack getResult() { return result.clone(); }
    public void shape(String... shape) { rows = String.join("", shape); }
    public void setIngredient(char key, Material ingredient) { ingredients.put(key, ingredient); }

    /** Stand-in only: a 3x3 grid, null where empty. */
    public boolean matches(ItemStack[] grid) {
        // Joined rows start at slot 0, so only 3x3 shapes are placed as in Bukkit.
        for (int i = 0; i < 9; i++) {
            Material wanted = i < rows.length() ? ingredients.get(rows.charAt(i)) : null;
            if (wanted != (grid[i] == null ? null : grid[i].getType())) return false;
        }
        return true;
    }
}
