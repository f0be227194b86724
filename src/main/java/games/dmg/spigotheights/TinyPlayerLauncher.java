package games.dmg.spigotheights;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.EquipmentSlot;

/** A main-hand right-click launches a tiny player along the clicker's look. */
public final class TinyPlayerLauncher implements Listener {
    private final Supplier<HeightSettings> settings;
    /** The world time at which each clicker may launch again. */
    private final Map<UUID, Long> readyAt = new HashMap<>();

    public TinyPlayerLauncher(Supplier<HeightSettings> settings) {
        this.settings = settings;
    }

    @EventHandler(ignoreCancelled = true)
    public void interact(PlayerInteractEntityEvent event) {
        if (event.getHand() != EquipmentSlot.HAND || !(event.getRightClicked() instanceof Player target)) return;
        // Read at each click, so changed settings apply at once.
        var current = settings.get();
        var scale = target.getAttribute(Attribute.SCALE);
        if (scale == null || scale.getValue() >= current.launcherThreshold()) return;
        var clicker = event.getPlayer();
        long now = clicker.getWorld().getFullTime();
        if (now < readyAt.getOrDefault(clicker.getUniqueId(), Long.MIN_VALUE)) return;
        readyAt.put(clicker.getUniqueId(), now + current.launcherCooldownTicks());
        target.setVelocity(clicker.getLocation().getDirection().multiply(current.launcherSpeed()));
        event.setCancelled(true);
    }
}
