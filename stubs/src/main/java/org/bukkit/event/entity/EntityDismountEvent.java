// Stand-in of the Bukkit API.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class EntityDismountEvent extends Event implements Cancellable {
    private final Entity entity;
    private boolean cancelled;

    /**
     * Unlike Bukkit's, it does not carry the vehicle being left.
     */
    public EntityDismountEvent(Entity entity) { this.entity = entity; }
    public Entity getEntity() { return entity; }
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
