// Stand-in for the Bukkit API.
package org.bukkit.inventory.meta;

import java.util.List;
import org.bukkit.ChatColor;

/**
 * A plain class; Bukkit's is an interface.
 */
public class ItemMeta {
    private String displayName;
    private List<String> lore;

    public String getDisplayName() { return displayName; }
    public void setDisplayName(String name) { displayName = name; }
    public void setLore(List<String> lore) { this.lore = lore; }

    @Override
    public String toString() { return ChatColor.stripColor("\"" + displayName + "\" " + lore); }
}
