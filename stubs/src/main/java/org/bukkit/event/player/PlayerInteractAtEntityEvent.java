// Stand-in of the Bukkit API.
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;

public class PlayerInteractAtEntityEvent extends PlayerInteractEntityEvent {
    /**
     * Lacks the clicked position of Bukkit's.
     */
    public PlayerInteractAtEntityEvent(Player player, Entity clicked, EquipmentSlot hand) { super(player, clicked, hand); }
}
