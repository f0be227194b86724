// Stand-in of the Bukkit API.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.event.entity.EntityDismountEvent;
import org.bukkit.event.entity.EntityMountEvent;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.util.Vector;

public class Entity {
    private final UUID uniqueId;
    private final List<Entity> passengers = new ArrayList<>();
    private final PersistentDataContainer data = new PersistentDataContainer();
    private Location location;
    private Vector velocity = new Vector(0, 0, 0);
    private Entity vehicle;
    private boolean removed;

    public Entity(UUID uniqueId, Location location) {
        this.uniqueId = uniqueId;
        this.location = location;
        getServer().addEntity(this);
    }

    public UUID getUniqueId() { return uniqueId; }
    public Server getServer() { return location.getWorld().getServer(); }
    public World getWorld() { return location.getWorld(); }
    public Location getLocation() { return location; }
    public boolean teleport(Location to) { location = to; return true; }
    public Vector getVelocity() { return velocity; }
    public void setVelocity(Vector velocity) { this.velocity = velocity; }
    public PersistentDataContainer getPersistentDataContainer() { return data; }
    public List<Entity> getPassengers() { return List.copyOf(passengers); }
    public Entity getVehicle() { return vehicle; }
    public boolean isInsideVehicle() { return vehicle != null; }
    public boolean isDead() { return removed; }
    public boolean isValid() { return !removed && !isDead(); }
    public void remove() { removed = true; getServer().removeEntity(this); }
    public void tick() {}

    public boolean addPassenger(Entity passenger) {
        EntityMountEvent event = new EntityMountEvent(passenger, this);
        getServer().getPluginManager().callEvent(event);
        if (event.isCancelled()) return false;
        // No checks here: an entity may mount itself, and one already riding stays in its old
        // vehicle's list, while Bukkit rejects the first and dismounts the second.
        passenger.vehicle = this;
        passengers.add(passenger);
        return true;
    }

    public boolean leaveVehicle() {
        if (vehicle == null) return false;
        EntityDismountEvent event = new EntityDismountEvent(this);
        getServer().getPluginManager().callEvent(event);
        if (event.isCancelled()) return false;
        vehicle.passengers.remove(this);
        vehicle = null;
        return true;
    }
}
