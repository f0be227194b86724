/*
 * Checks that a right-click launches a player below the threshold at speed 1.5 along +x. The
 * clicker's cooldown blocks a click after 39 ticks and allows one after 40, and a 0.5 player is
 * not launched.
 */
package games.dmg.spigotheights;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

class LauncherTest extends PluginTest {
    @Test
    void launchesTinyPlayersOncePerCooldown() {
        var alice = join("alice", 0, 1);
        var bob = join("bob", 1, 0.3);
        var carol = join("carol", 1, 0.5);
        alice.rightClick(bob);
        assertEquals(1.5, bob.getVelocity().getX(), 1e-9);
        bob.setVelocity(new Vector(0, 0, 0));
        ticks(39);
        alice.rightClick(bob);
        assertEquals(0, bob.getVelocity().getX());
        ticks(1);
        alice.rightClick(bob);
        assertEquals(1.5, bob.getVelocity().getX(), 1e-9);
        ticks(40);
        alice.rightClick(carol);
        assertEquals(0, carol.getVelocity().getX());
    }
}
