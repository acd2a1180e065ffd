// Stand-in for the Bukkit API.
package org.bukkit;

public enum Particle { ENTITY_EFFECT, WITCH }
