// Stand-in for the Bukkit API.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;

/**
 * Not cancellable, unlike Bukkit's.
 */
public class CreatureSpawnEvent {
    private final LivingEntity entity;

    public CreatureSpawnEvent(LivingEntity entity) { this.entity = entity; }

    public LivingEntity getEntity() { return entity; }
}
