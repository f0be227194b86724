// Stand-in of the Bukkit API.
package org.bukkit;

import org.bukkit.util.Vector;

public class Location {
    private final World world;
    private final double x, y, z;
    private final float yaw, pitch;

    public Location(World world, double x, double y, double z) { this(world, x, y, z, 0, 0); }
    public Location(World world, double x, double y, double z, float yaw, float pitch) {
        this.world = world; this.x = x; this.y = y; this.z = z; this.yaw = yaw; this.pitch = pitch;
    }
    public World getWorld() { return world; }
    public Vector toVector() { return new Vector(x, y, z); }
    /**
     * Unlike Bukkit, worlds are not compared here; Bukkit throws when they differ.
     */
    public double distanceSquared(Location other) { return toVector().distanceSquared(other.toVector()); }

    // Yaw 0 looks along +z and yaw -90 along +x; pitch 90 looks down.
    public Vector getDirection() {
        double yawRadians = Math.toRadians(yaw), pitchRadians = Math.toRadians(pitch);
        return new Vector(-Math.cos(pitchRadians) * Math.sin(yawRadians), -Math.sin(pitchRadians),
                Math.cos(pitchRadians) * Math.cos(yawRadians));
    }
}
