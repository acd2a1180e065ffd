// Stand-in for the Bukkit API.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private int amount = 1;
    private ItemMeta meta;

    public ItemStack(Material type) { this.type = type; }

    public Material getType() { return type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public boolean hasItemMeta() { return meta != null; }
    public ItemMeta getItemMeta() { return meta == null ? new ItemMeta() : meta; }
    public void setItemMeta(ItemMeta itemMeta) { meta = itemMeta; }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type);
        copy.amount = amount;
        // Meta is shared, not copied as Bukkit's clone does.
        copy.meta = meta;
        return copy;
    }

    @Override
    public String toString() { return amount + " " + type + (meta == null ? "" : " " + meta); }
}
