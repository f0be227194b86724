// Stand-in of the Bukkit API.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

// A lingering potion's cloud: it lasts its duration in ticks and is then removed.
public class AreaEffectCloud extends Entity {
    private final int duration = 600;
    private int age;

    public AreaEffectCloud(Location location) { super(UUID.randomUUID(), location); }
    public float getRadius() { return 3.0F; }
    @Override public void tick() { if (++age >= duration) remove(); }
}
