// Stand-in for the Bukkit API.
package org.bukkit.entity;

public class Monster extends LivingEntity {
    public Monster(String name, org.bukkit.World world) { super(name, world); }
}
