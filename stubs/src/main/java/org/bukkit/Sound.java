// Stand-in for the Bukkit API.
package org.bukkit;

public enum Sound { BLOCK_AMETHYST_BLOCK_CHIME, BLOCK_BELL_RESONATE }
