// Stand-in for the Bukkit API: what a player sees and hears is printed.
package org.bukkit.entity;

import java.util.UUID;
import org.bukkit.*;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;

public class Player extends LivingEntity implements CommandSender {
    private boolean online;
    private boolean op;
    private ItemStack itemInHand;

    public Player(String name, World world) { super(name, world); }

    // From the name, so a player keeps it across restarts.
    public UUID getUniqueId() { return UUID.nameUUIDFromBytes(getName().getBytes()); }
    public boolean isOnline() { return online; }
    /** Stand-in only: set at join and quit. */
    public void setOnline(boolean online) { this.online = online; }
    public boolean isOp() { return op; }
    public void setOp(boolean value) { op = value; }
    public void sendMessage(String message) { show(ChatColor.stripColor(message)); }
    public void playSound(Location location, Sound sound, float volume, float pitch) { show("hears " + sound); }
    // A used-up stack leaves the hand empty.
    public ItemStack getItemInHand() { return itemInHand != null && itemInHand.getAmount() > 0 ? itemInHand : null; }
    public void setItemInHand(ItemStack item) { itemInHand = item; }
}
