// Stand-in of the Bukkit API.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class Player extends LivingEntity implements CommandSender {
    private final String name;
    private final List<String> messages = new ArrayList<>();
    private boolean op, dead;

    public Player(String name, UUID uniqueId, Location location) { super(uniqueId, location); this.name = name; }

    public String getName() { return name; }
    public void sendMessage(String message) { messages.add(message); System.out.println("[to " + name + "] " + message); }
    public List<String> getMessages() { return messages; }
    // Operators hold every permission.
    public boolean hasPermission(String permission) { return op; }
    /**
     * Op status is the only source of permissions here, while Bukkit also grants permissions whose
     * default is true to non-operators.
     */
    public void setOp(boolean op) { this.op = op; }
    public boolean isOnline() { return getServer().getPlayer(getUniqueId()) == this; }
    @Override public boolean isDead() { return dead; }
    // No beds and no game mode changes here.
    public boolean isSleeping() { return false; }
    public GameMode getGameMode() { return GameMode.SURVIVAL; }

    @Override
    public boolean teleport(Location to) {
        PlayerTeleportEvent event = new PlayerTeleportEvent(this);
        getServer().getPluginManager().callEvent(event);
        return !event.isCancelled() && super.teleport(to);
    }

    public void setHealth(double health) {
        // Positive health is ignored and no range is checked here; Bukkit stores the value and
        // throws outside zero to the maximum.
        if (health > 0 || dead) return;
        PlayerDeathEvent event = new PlayerDeathEvent(this);
        getServer().getPluginManager().callEvent(event);
        dead = !event.isCancelled();
    }

    // A respawned player is a new body, with its attributes back at their base values.
    public void respawn() {
        dead = false;
        getAttribute(Attribute.SCALE).setBaseValue(1.0);
        getServer().getPluginManager().callEvent(new PlayerRespawnEvent(this));
    }

    // A main-hand right-click on an entity reaches the server as both interact events.
    public void rightClick(Entity clicked) {
        getServer().getPluginManager().callEvent(new PlayerInteractAtEntityEvent(this, clicked, EquipmentSlot.HAND));
        getServer().getPluginManager().callEvent(new PlayerInteractEntityEvent(this, clicked, EquipmentSlot.HAND));
    }

    public void consume(ItemStack item) { getServer().getPluginManager().callEvent(new PlayerItemConsumeEvent(this, item)); }
}
