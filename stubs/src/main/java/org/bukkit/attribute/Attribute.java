// Stand-in of the Bukkit API.
package org.bukkit.attribute;

public enum Attribute { SCALE }
