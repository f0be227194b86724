/*
 * Tests the carry feature through right-clicks and commands. A small player who right-clicks a
 * player larger by the gap mounts them. A ride ends on the stop command, on teleport, quit, death,
 * a carrier shrunk below the gap, or plug-in disable. Another listener's refusal of mounts and
 * dismounts is reported to the players. The last test calls CarryPolicy.eligible directly.
 */
package games.dmg.spigotheights;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDismountEvent;
import org.bukkit.event.entity.EntityMountEvent;
import org.junit.jupiter.api.Test;

class CarryTest extends PluginTest {
    /** Another plug-in that refuses mounts or dismounts. */
    public static final class Refuse implements Listener {
        /**
         * Read at each event, so a test can switch refusal on and off between actions.
         */
        boolean mount, dismount;

        @EventHandler public void mount(EntityMountEvent event) { event.setCancelled(mount); }
        @EventHandler public void dismount(EntityDismountEvent event) { event.setCancelled(dismount); }
    }

    /**
     * Returns a 0.5 rider already mounted on a 1.5 carrier one block away; assertSame fails the
     * test if the mount did not happen.
     */
    private Player ride(String rider, String carrier) {
        var small = join(rider, 0, 0.5);
        var large = join(carrier, 1, 1.5);
        small.rightClick(large);
        assertSame(large, small.getVehicle());
        return small;
    }

    @Test
    void smallPlayerRidesALargerOneUntilEitherStops() {
        var alice = join("alice", 0, 0.5);
        var bob = join("bob", 1, 1.5);
        // carol at 0.55 against alice's 0.5 misses the gap, as carrierMustBeLargerByTheGap shows
        // for these numbers; dave is tall enough but stands ten blocks away.
        alice.rightClick(join("carol", 1, 0.55));
        alice.rightClick(join("dave", 10, 1.5));
        assertNull(alice.getVehicle());
        alice.rightClick(bob);
        assertSame(bob, alice.getVehicle());
        assertEquals("Carry started. Either player can /heights carry stop.", bob.getMessages().getLast());
        assertEquals("Carry ended.", command(bob, "heights carry stop"));
        assertNull(alice.getVehicle());
        // An unknown carry subcommand gets the usage text, and the console cannot use carry at
        // all.
        assertEquals("Usage: /heights carry stop", command(alice, "heights carry fly"));
        assertEquals("Only players can use carry commands.", console("heights carry stop"));
    }

    @Test
    void teleportQuitDeathLostGapAndDisableEndTheRide() {
        // Each ride ends a different way: rider teleported, carrier quits, rider dies, carrier
        // shrunk below the gap, plug-in disabled.
        var teleported = ride("a1", "b1");
        assertTrue(teleported.teleport(new Location(teleported.getWorld(), 5, 64, 0)));
        var left = ride("a2", "b2");
        server.quit(server.getPlayer(left.getVehicle().getUniqueId()));
        var died = ride("a3", "b3");
        died.setHealth(0);
        var shrunk = ride("a4", "b4");
        console("heights player b4 0.55");
        // Ticks pass after the height change before the final checks.
        ticks(5);
        var last = ride("a5", "b5");
        server.getPluginManager().disablePlugin(plugin);
        // Every rider must be dismounted and told, with its name as the assertion message.
        for (Player rider : new Player[] {teleported, left, died, shrunk, last}) {
            assertNull(rider.getVehicle(), rider.getName());
            assertEquals("Carry ended.", rider.getMessages().getLast(), rider.getName());
        }
    }

    @Test
    void refusedMountAndDismountAreReported() {
        var refuse = new Refuse();
        server.getPluginManager().registerEvents(refuse, plugin);
        var alice = join("alice", 0, 0.5);
        var bob = join("bob", 1, 1.5);
        refuse.mount = true;
        alice.rightClick(bob);
        assertEquals("The server refused the ride.", alice.getMessages().getLast());
        refuse.mount = false;
        ticks(1);
        alice.rightClick(bob);
        // bob already carries alice, so carol cannot mount him as well.
        var carol = join("carol", 0, 0.5);
        carol.rightClick(bob);
        assertNull(carol.getVehicle());
        refuse.dismount = true;
        // With dismounts refused, the stop command, a teleport and a lost gap all fail to end the
        // ride.
        assertTrue(command(alice, "heights carry stop").startsWith("The server refused the dismount."));
        assertFalse(alice.teleport(new Location(alice.getWorld(), 5, 64, 0)));
        console("heights player bob 0.55");
        ticks(20);
        // Over twenty ticks bob gets exactly one refusal message, not one per attempt.
        assertEquals(1, bob.getMessages().stream().filter(message -> message.startsWith("The server refused")).count());
        refuse.dismount = false;
        // Once dismounts are allowed, the lost gap ends the ride within five ticks.
        ticks(5);
        assertNull(alice.getVehicle());
    }

    @Test
    void carrierMustBeLargerByTheGap() {
        // 0.6 over 0.5 qualifies with gap 0.1 while 0.55 does not; equal heights fail even with
        // gap 0, so the first must be strictly larger, and NaN never qualifies.
        assertTrue(CarryPolicy.eligible(0.6, 0.5, 0.1));
        assertFalse(CarryPolicy.eligible(0.55, 0.5, 0.1));
        assertFalse(CarryPolicy.eligible(1, 1, 0));
        assertFalse(CarryPolicy.eligible(Double.NaN, 0.5, 0));
    }
}
