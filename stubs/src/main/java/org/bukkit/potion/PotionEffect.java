// Stand-in for the Bukkit API.
package org.bukkit.potion;

public record PotionEffect(PotionEffectType type, int duration, int amplifier) {

    /**
     * Ambient and particle flags are dropped.
     */
    public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient, boolean particles) {
        this(type, duration, amplifier);
    }

    @Override
    public String toString() { return type + " level " + (amplifier + 1) + " for " + duration + " ticks"; }
}
