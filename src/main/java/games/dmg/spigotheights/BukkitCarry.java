/*
 * Connects CarryService to a Bukkit server. It answers the service's Port queries with live Player
 * lookups, and turns right-clicks, the stop command, mounts, dismounts, teleports, quits and
 * deaths into service calls. A main-hand click on a larger player starts a ride. Mount events are
 * vetoed for anyone in a ride, except the mount this class performs itself. A dismount from
 * outside queues a service tick for the next server tick. Several sets hold short-lived guard
 * state, and close sets a flag that interaction, dismount handling, queued tasks and tick check.
 */
package games.dmg.spigotheights;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.ToDoubleFunction;
import java.util.logging.Logger;

import org.bukkit.GameMode;
import org.bukkit.Server;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDismountEvent;
import org.bukkit.event.entity.EntityMountEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.EquipmentSlot;

public final class BukkitCarry implements Listener, CarryService.Port, AutoCloseable {
    private final Function<UUID, Player> players;
    private final Consumer<Runnable> nextTick;
    private final Logger logger;
    private final ToDoubleFunction<Player> scales;
    private final CarryService service;
    /**
     * Riders whose leaveVehicle call this class is making right now; dismountEvent skips them, and
     * a nested dismount for the same rider returns false.
     */
    private final Set<UUID> dismounting = new HashSet<>();
    /**
     * Riders that already have a service tick queued from a dismount event, so several events in
     * one tick queue only one.
     */
    private final Set<UUID> queuedStops = new HashSet<>();
    private record Interaction(UUID rider, UUID carrier) {}
    /**
     * Click pairs handled this tick; a next-tick task removes each one, so a second event for the
     * same click is cancelled instead of starting another ride.
     */
    private final Set<Interaction> interactions = new HashSet<>();
    /**
     * Set only while mount runs addPassenger, so mountEvent can tell this class's own mount apart
     * from any other.
     */
    private UUID mountingCarrier;
    private UUID mountingRider;
    private boolean closed;

    public BukkitCarry(Server server, Supplier<HeightSettings> settings, Consumer<Runnable> nextTick,
            Logger logger) {
        this(server::getPlayer, settings, nextTick, logger, player -> {
            AttributeInstance attribute = player.getAttribute(Attribute.SCALE);
            // A missing scale attribute yields NaN, which CarryPolicy rejects as not finite, so
            // such a player never qualifies.
            return attribute == null ? Double.NaN : attribute.getValue();
        });
    }

    BukkitCarry(Function<UUID, Player> players, Supplier<HeightSettings> settings,
            Consumer<Runnable> nextTick, Logger logger, ToDoubleFunction<Player> scales) {
        this.players = players;
        this.nextTick = nextTick;
        this.logger = logger;
        this.scales = scales;
        // The gap is read from the settings supplier on every check, so a new settings object
        // applies without rebuilding the service.
        this.service = new CarryService(this, () -> settings.get().carryMinimumScaleGap());
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void interact(PlayerInteractEntityEvent event) {
        if (closed || event.isCancelled() || event.getHand() != EquipmentSlot.HAND
                || !(event.getRightClicked() instanceof Player carrier)) return;
        var rider = event.getPlayer();
        var request = new Interaction(rider.getUniqueId(), carrier.getUniqueId());
        if (interactions.contains(request)) {
            event.setCancelled(true);
            return;
        }
        // When the service would reject the ride, the event is left uncancelled so the normal
        // interaction goes ahead.
        if (!service.canAttemptRide(request.rider(), request.carrier())) return;
        event.setCancelled(true);
        interactions.add(request);
        nextTick.accept(() -> interactions.remove(request));
        rider.sendMessage(service.ride(request.rider(), request.carrier()));
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void interactAt(PlayerInteractAtEntityEvent event) {
        // PlayerInteractAtEntityEvent is a subtype of the entity event, so it shares the same
        // handling and the same duplicate guard.
        interact(event);
    }

    public void command(Player sender, String action) {
        var id = sender.getUniqueId();
        var message = switch (action) {
            case "stop" -> service.stop(id);
            default -> "Usage: /heights carry stop";
        };
        sender.sendMessage(message);
    }

    @Override public CarryService.State state(UUID id) {
        var player = players.apply(id);
        if (player == null) return null;
        boolean available = player.isOnline() && player.isValid()
                && !player.isDead() && !player.isSleeping()
                && player.getGameMode() != GameMode.SPECTATOR;
        // A player who is riding or carrying anyone is not free, so a pair already in a ride fails
        // this test.
        boolean free = !player.isInsideVehicle() && player.getPassengers().isEmpty();
        return new CarryService.State(scales.applyAsDouble(player), available, free);
    }

    @Override public boolean nearby(UUID first, UUID second) {
        var one = players.apply(first);
        var two = players.apply(second);
        // A squared distance of at most 16 means within 4 blocks: offsets of 3 and 2 give 13 and
        // pass, while 3 and 3 give 18 and fail; different worlds always fail.
        return one != null && two != null
                && one.getWorld().getUID().equals(two.getWorld().getUID())
                && one.getLocation().toVector().distanceSquared(two.getLocation().toVector()) <= 16;
    }

    @Override public boolean mount(UUID carrierId, UUID riderId) {
        var carrier = players.apply(carrierId);
        var rider = players.apply(riderId);
        if (carrier == null || rider == null) return false;
        // Recorded before addPassenger so the mount event it fires is let through; finally clears
        // the pair even if the call throws.
        mountingCarrier = carrierId;
        mountingRider = riderId;
        try {
            // Success also needs the full attached shape, so a mount the server accepts but leaves
            // malformed counts as failed.
            return carrier.addPassenger(rider) && attached(carrierId, riderId);
        } finally {
            mountingCarrier = null;
            mountingRider = null;
        }
    }

    @Override public boolean linked(UUID carrierId, UUID riderId) {
        var rider = players.apply(riderId);
        // Looser than attached: only the rider's vehicle is checked, so the service can record a
        // half-made mount and undo it.
        return rider != null && rider.getVehicle() != null
                && rider.getVehicle().getUniqueId().equals(carrierId);
    }

    @Override public boolean attached(UUID carrierId, UUID riderId) {
        var carrier = players.apply(carrierId);
        var rider = players.apply(riderId);
        // Attached means a one-level carry: rider on carrier, carrier riding nothing, rider
        // carrying nobody, carrier holding only this rider, both in one world.
        return carrier != null && rider != null
                && rider.getVehicle() != null && rider.getVehicle().getUniqueId().equals(carrierId)
                && !carrier.isInsideVehicle() && rider.getPassengers().isEmpty()
                && carrier.getPassengers().size() == 1
                && carrier.getPassengers().getFirst().getUniqueId().equals(riderId)
                && carrier.getWorld().getUID().equals(rider.getWorld().getUID());
    }

    @Override public boolean dismount(UUID carrierId, UUID riderId) {
        var rider = players.apply(riderId);
        // If the id lookup finds no rider, the carrier's passengers are searched, so a rider still
        // sitting on the carrier can be removed.
        if (rider == null) {
            var carrier = players.apply(carrierId);
            if (carrier != null)
                rider = carrier.getPassengers().stream()
                        .filter(entity -> entity.getUniqueId().equals(riderId))
                        .filter(Player.class::isInstance).map(Player.class::cast).findFirst().orElse(null);
        }
        // Nothing left to undo counts as success.
        if (rider == null || rider.getVehicle() == null
                || !rider.getVehicle().getUniqueId().equals(carrierId)) return true;
        if (!dismounting.add(riderId)) return false;
        try { rider.leaveVehicle(); }
        finally { dismounting.remove(riderId); }
        // Success is judged from the rider's vehicle after leaveVehicle, not from that call's own
        // result.
        return rider.getVehicle() == null || !rider.getVehicle().getUniqueId().equals(carrierId);
    }

    @Override public void message(UUID id, String message) {
        var player = players.apply(id);
        if (player != null && player.isOnline()) player.sendMessage(message);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void mountEvent(EntityMountEvent event) {
        var riderId = event.getEntity().getUniqueId();
        var carrierId = event.getMount().getUniqueId();
        // Our own mount in progress passes; any other mount touching carry participants is blocked.
        if (riderId.equals(mountingRider) && carrierId.equals(mountingCarrier)) return;
        // The players of the pending mount count as participants here in either role, as well as
        // players already in a ride.
        if (service.involved(riderId) || service.involved(carrierId)
                || riderId.equals(mountingCarrier) || carrierId.equals(mountingRider)
                || riderId.equals(mountingRider) || carrierId.equals(mountingCarrier))
            event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void dismountEvent(EntityDismountEvent event) {
        var riderId = event.getEntity().getUniqueId();
        // Only observes the final outcome. Dismounts made by this class, players outside any ride
        // and riders with a queued tick are skipped; the queued tick lets the service see the
        // broken ride and stop it.
        if (event.isCancelled() || dismounting.contains(riderId)
                || !service.involved(riderId) || closed || !queuedStops.add(riderId)) return;
        nextTick.accept(() -> {
            queuedStops.remove(riderId);
            if (!closed && !event.isCancelled()) service.tick();
        });
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void teleportEvent(PlayerTeleportEvent event) {
        if (event.isCancelled()) return;
        var player = event.getPlayer();
        var id = player.getUniqueId();
        // cleanup is true when the player ends with no ride, including one who had none, so a
        // teleport is blocked only when the dismount was refused.
        if (service.cleanup(id)) return;
        event.setCancelled(true);
        player.sendMessage("The server refused the dismount; stop carrying before teleporting.");
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void quit(PlayerQuitEvent event) {
        var id = event.getPlayer().getUniqueId();
        // A quit cannot be blocked, so a refused dismount is only logged.
        if (!service.cleanup(id)) reportUnresolved(id, "disconnect");
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void death(PlayerDeathEvent event) {
        if (event.isCancelled()) return;
        var id = event.getEntity().getUniqueId();
        if (!service.cleanup(id)) reportUnresolved(id, "death");
    }

    private void reportUnresolved(UUID id, String cause) {
        logger.severe("Heights " + cause + ": carry involving " + id
                + " remains attached because the server refused native dismounting; no cancellation was bypassed.");
    }

    public void tick() {
        if (!closed) service.tick();
    }

    @Override public void close() {
        // The flag is set before the service closes, so queued tasks and later events skip the
        // service while it shuts down.
        closed = true;
        interactions.clear();
        // service.close returns how many rides are still held after it tries to stop each one.
        int unresolved = service.close();
        if (unresolved != 0)
            logger.severe("Heights disable: " + unresolved
                    + " native dismount(s) were refused by the server; no cancellation was bypassed.");
    }
}
