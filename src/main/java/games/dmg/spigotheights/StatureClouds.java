/*
 * Tracks lingering stature clouds by entity UUID, and on each tick call applies a cloud's kind as
 * a temporary stature to every online player inside it. linger records a cloud only when
 * ThrowableStatureListener has already marked its kind. tick drops clouds that no longer exist or
 * are invalid, passing their UUID to retireSource. The cloud's UUID is the source handed to
 * affect.
 */
package games.dmg.spigotheights;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import org.bukkit.Server;
import org.bukkit.entity.AreaEffectCloud;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.LingeringPotionSplashEvent;

/** Keeps the marked stature clouds and gives the players inside one its temporary stature. */
public final class StatureClouds implements Listener {
    private final Server server;
    private final ThrowableStatureListener throwable;
    private final Consumer<UUID> retireSource;
    /**
     * UUIDs of marked clouds being watched; filled by linger, emptied by tick.
     */
    private final Set<UUID> clouds = new HashSet<>();

    public StatureClouds(Server server, ThrowableStatureListener throwable,
            Consumer<UUID> retireSource) {
        this.server = server;
        this.throwable = throwable;
        this.retireSource = retireSource;
    }

    /** MONITOR runs after ThrowableStatureListener has marked the cloud. */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void linger(LingeringPotionSplashEvent event) {
        if (throwable.kind(event.getAreaEffectCloud()) != null) clouds.add(event.getAreaEffectCloud().getUniqueId());
    }

    /** A cloud that is gone is dropped, and the statures it gave end. */
    public void tick() {
        // Iterates a copy because gone clouds are removed from the set inside the loop.
        for (UUID id : List.copyOf(clouds)) {
            if (!(server.getEntity(id) instanceof AreaEffectCloud cloud) || !cloud.isValid()) {
                clouds.remove(id);
                retireSource.accept(id);
                continue;
            }
            double radius = cloud.getRadius();
            var kind = throwable.kind(cloud);
            for (Player player : server.getOnlinePlayers()) {
                // The world check comes first because Bukkit's distanceSquared rejects locations
                // in different worlds; squared values avoid a square root, e.g. radius 3 gives 9,
                // so a player 2 blocks away sideways and 2 up (8) is inside.
                if (player.getWorld().equals(cloud.getWorld())
                        && player.getLocation().distanceSquared(cloud.getLocation()) <= radius * radius) {
                    // Runs on each tick call the player is inside, always with the cloud's UUID as
                    // source.
                    throwable.affect(player, kind, id);
                }
            }
        }
    }
}
