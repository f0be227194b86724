// Stand-in of the Bukkit API.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class EntityMountEvent extends Event implements Cancellable {
    private final Entity entity, vehicle;
    private boolean cancelled;

    public EntityMountEvent(Entity entity, Entity vehicle) { this.entity = entity; this.vehicle = vehicle; }
    public Entity getEntity() { return entity; }
    public Entity getMount() { return vehicle; }
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
