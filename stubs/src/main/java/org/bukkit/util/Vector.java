// Stand-in of the Bukkit API.
package org.bukkit.util;

public class Vector {
    private final double x, y, z;

    public Vector(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public double getX() { return x; }
    /**
     * Returns a new vector; Bukkit's multiply changes this one.
     */
    public Vector multiply(double factor) { return new Vector(x * factor, y * factor, z * factor); }
    public double distanceSquared(Vector other) { return (x - other.x) * (x - other.x) + (y - other.y) * (y - other.y) + (z - other.z) * (z - other.z); }
}
