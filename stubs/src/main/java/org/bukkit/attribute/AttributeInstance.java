// Stand-in of the Bukkit API.
package org.bukkit.attribute;

// No modifiers here, so the value is the base value.
public class AttributeInstance {
    private double baseValue;

    public AttributeInstance(double baseValue) { this.baseValue = baseValue; }
    public void setBaseValue(double value) { baseValue = value; }
    public double getValue() { return baseValue; }
}
