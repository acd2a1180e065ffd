// Stand-in for the Bukkit API.
package org.bukkit.potion;

public enum PotionEffectType { NIGHT_VISION, REGENERATION, SPEED, STRENGTH, WEAKNESS }
