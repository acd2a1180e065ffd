// Stand-in for the Bukkit API: what an entity is given is printed.
package org.bukkit.entity;

import java.util.*;
import org.bukkit.*;
import org.bukkit.attribute.*;
import org.bukkit.potion.PotionEffect;

public class LivingEntity {
    private final String name;
    private final World world;
    private final AttributeInstance maxHealth = new AttributeInstance();
    private double health = 20;
    private Player killer;
    /** Stand-in only: what it was sent, heard or given. */
    public final List<String> seen = new ArrayList<>();

    public LivingEntity(String name, World world) {
        this.name = name;
        this.world = world;
    }

    public String getName() { return name; }
    public World getWorld() { return world; }
    public Location getLocation() { return new Location(); }
    /**
     * Every attribute gives one max-health instance, unlike Bukkit.
     */
    public AttributeInstance getAttribute(Attribute attribute) { return maxHealth; }
    public double getHealth() { return health; }
    /**
     * Clamps above max health, where Bukkit throws instead.
     */
    public void setHealth(double health) { this.health = Math.min(health, maxHealth.getBaseValue()); }
    public void addPotionEffect(PotionEffect effect) { show("gets " + effect); }
    public Player getKiller() { return killer; }
    /** Stand-in only. */
    public void setKiller(Player killer) { this.killer = killer; }

    protected void show(String line) {
        seen.add(line);
        System.out.println("[" + name + "] " + line);
    }
}
