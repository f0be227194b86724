/*
 * Keeps the carry rides between players and decides when one may start, continue or end, doing all
 * world access through a Port. ride validates a pair, mounts it and records it. stop dismounts and
 * forgets the ride only if the dismount succeeds. tick re-checks every ride and stops broken ones,
 * while cleanup and close stop rides for one player or for all. Each Ride is stored under both the
 * carrier's and the rider's id, so either player finds it.
 */
package games.dmg.spigotheights;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.DoubleSupplier;

public final class CarryService {
    public record State(double scale, boolean available, boolean free) {}

    public interface Port {
        State state(UUID id);
        boolean nearby(UUID first, UUID second);
        boolean mount(UUID carrier, UUID rider);
        boolean attached(UUID carrier, UUID rider);
        boolean linked(UUID carrier, UUID rider);
        boolean dismount(UUID carrier, UUID rider);
        void message(UUID id, String text);
    }

    private record Ride(UUID carrier, UUID rider) {}
    private final Port port;
    private final DoubleSupplier gap;
    /**
     * Two entries per ride, one for each player; close divides the size by two to count rides.
     */
    private final Map<UUID, Ride> rides = new HashMap<>();
    /**
     * Players inside a port.mount call; they count as busy, so a nested ride request cannot reuse
     * them.
     */
    private final Set<UUID> mounting = new HashSet<>();
    /**
     * Riders that tick has already told about a refused dismount, so repeated ticks notify once; a
     * successful stop clears the entry.
     */
    private final Set<UUID> reportedRefusals = new HashSet<>();
    private boolean closed;

    public CarryService(Port port, DoubleSupplier gap) {
        this.port = port;
        this.gap = gap;
    }

    /**
     * Runs the same checks as ride, but without side effects or messages.
     */
    public boolean canAttemptRide(UUID rider, UUID carrier) {
        return !closed && !involved(rider) && !involved(carrier)
                && !mounting.contains(rider) && !mounting.contains(carrier)
                && !rider.equals(carrier) && eligible(carrier, rider, true) && port.nearby(rider, carrier);
    }

    public String ride(UUID rider, UUID carrier) {
        if (closed) return "Carrying is shutting down.";
        if (involved(rider) || involved(carrier) || mounting.contains(rider) || mounting.contains(carrier))
            return "A player already has a ride.";
        if (rider.equals(carrier) || !eligible(carrier, rider, true) || !port.nearby(rider, carrier)) {
            return "Right-click an available larger player within 4 blocks; the configured scale gap is required.";
        }
        mounting.add(carrier);
        mounting.add(rider);
        boolean mounted;
        try { mounted = port.mount(carrier, rider); }
        finally {
            mounting.remove(carrier);
            mounting.remove(rider);
        }
        // A mount reported as failed that still left the rider on the carrier is recorded anyway,
        // so stop below can try to undo it.
        if (!mounted && !port.linked(carrier, rider)) return "The server refused the ride.";
        var ride = new Ride(carrier, rider);
        rides.put(ride.carrier(), ride);
        rides.put(ride.rider(), ride);
        // closed is checked again because close may run during port.mount. A successful stop has
        // already told both players, so only a refusal is sent here.
        if (!mounted || closed) {
            var failure = stop(ride.rider());
            var message = (closed ? "Carrying is shutting down. " : "The server produced an invalid ride. ") + failure;
            if (involved(ride.rider())) notify(ride, message);
            return message;
        }
        notify(ride, "Carry started. Either player can /heights carry stop.");
        return "Carry started.";
    }

    /**
     * requireFree is false when checking an existing ride, since a carried pair is never free.
     */
    private boolean eligible(UUID carrier, UUID rider, boolean requireFree) {
        var carrierState = port.state(carrier);
        var riderState = port.state(rider);
        return carrierState != null && riderState != null
                && carrierState.available() && riderState.available()
                && (!requireFree || carrierState.free() && riderState.free())
                && CarryPolicy.eligible(carrierState.scale(), riderState.scale(), gap.getAsDouble());
    }

    public String stop(UUID player) {
        var ride = rides.get(player);
        if (ride == null) return "No active ride.";
        // A refused dismount keeps both map entries, so the ride stays active and can be retried.
        if (!port.dismount(ride.carrier(), ride.rider()))
            return "The server refused the dismount. The ride is still active; retry /heights carry stop.";
        rides.remove(ride.carrier());
        rides.remove(ride.rider());
        reportedRefusals.remove(ride.rider());
        notify(ride, "Carry ended.");
        return "Carry ended.";
    }

    private void notify(Ride ride, String message) {
        port.message(ride.carrier(), message);
        port.message(ride.rider(), message);
    }

    public void tick() {
        // The copy lets stop change the map during the loop; the two entries hold equal Ride
        // records, so each ride appears once.
        for (var ride : Set.copyOf(rides.values())) {
            if (eligible(ride.carrier(), ride.rider(), false)
                    && port.attached(ride.carrier(), ride.rider())) continue;
            var message = stop(ride.rider());
            if (involved(ride.rider()) && reportedRefusals.add(ride.rider()))
                notify(ride, message);
        }
    }

    public boolean cleanup(UUID player) {
        stop(player);
        return !involved(player);
    }

    public int close() {
        closed = true;
        for (var ride : Set.copyOf(rides.values())) stop(ride.rider());
        // Only rides whose dismount was refused remain; six entries left mean three rides.
        return rides.size() / 2;
    }

    public boolean involved(UUID player) { return rides.containsKey(player); }
}
