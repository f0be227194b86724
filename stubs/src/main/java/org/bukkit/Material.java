// Stand-in of the Bukkit API.
package org.bukkit;

public enum Material { POTION, SPLASH_POTION, LINGERING_POTION, GUNPOWDER, DRAGON_BREATH, RED_MUSHROOM, BROWN_MUSHROOM }
