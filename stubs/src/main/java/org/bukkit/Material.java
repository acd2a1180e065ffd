// Stand-in for the Bukkit API.
package org.bukkit;

public enum Material { AMETHYST_SHARD, GLOWSTONE_DUST, GOLD_NUGGET, PUMPKIN_PIE, SUGAR, WHEAT }
