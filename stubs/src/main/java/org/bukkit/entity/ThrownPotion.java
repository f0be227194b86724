// Stand-in of the Bukkit API.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public class ThrownPotion extends Entity {
    private final ItemStack item;

    public ThrownPotion(ItemStack item, Location location) { super(UUID.randomUUID(), location); this.item = item; }
    /**
     * No copy here, unlike Bukkit's getItem.
     */
    public ItemStack getItem() { return item; }
}
