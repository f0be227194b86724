/*
 * Tests height bounds and per-player heights through console and player commands. It covers
 * showing, changing and saving bounds to config.yml, disabling on an invalid config, and setting
 * and checking a player's height. It also covers keeping that height across respawn and restart,
 * the random starting height, tab completion, and the rules of HeightSettings and
 * LiveHeightSettings.
 */
package games.dmg.spigotheights;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

class HeightsTest extends PluginTest {
    @Test
    void boundsAreShownSavedAndChecked() throws Exception {
        assertTrue(console("heights settings").startsWith("Spigot Heights: min=0.2, max=3.0, adjustment-step=0.1"));
        // The saved config.yml must hold the new maximum and still keep its other keys.
        assertEquals("Set max to 2.5. Saved and active; existing players were not resized.", console("heights set max 2.5"));
        var saved = Files.readString(plugins.toPath().resolve("SpigotHeights/config.yml"));
        assertTrue(saved.contains("maximum: 2.5") && saved.contains("cooldown-ticks: 40"), saved);
        // A minimum above the current maximum of 2.5 is refused and leaves the bounds as they
        // were.
        assertEquals("Invalid settings: height.minimum must not exceed height.maximum", console("heights set min 2.6"));
        assertTrue(console("heights settings").contains("min=0.2, max=2.5"));
    }

    @Test
    void invalidConfigurationDisablesThePlugin() throws Exception {
        var config = plugins.toPath().resolve("SpigotHeights/config.yml");
        // Writes a minimum of -1 into the saved file, then starts again so the plug-in loads it.
        Files.writeString(config, Files.readString(config).replace("minimum: 0.2", "minimum: -1"));
        start();
        assertFalse(plugin.isEnabled());
    }

    @Test
    void playerHeightIsSetStoredAndKeptAcrossRestart() throws Exception {
        var alice = join("alice", 0, 1.5);
        assertEquals(1.5, scale(alice));
        assertEquals("alice's height is 1.5.", console("heights player alice"));
        // 9 lies above the default maximum of 3.0.
        assertTrue(console("heights player alice 9").startsWith("Invalid scale"));
        assertEquals("No player named nobody is online.", console("heights player nobody 1"));
        // A player without the manage permission is refused even for their own height.
        assertEquals("You do not have permission to manage Spigot Heights.", command(alice, "heights player alice 2"));
        alice.setHealth(0);
        // The scale is checked after a tick, since the respawn resume runs a tick later.
        alice.respawn();
        ticks(1);
        assertEquals(1.5, scale(alice));
        server.getPluginManager().disablePlugin(plugin);
        // A fresh start on the same folder reads the height back from disk; joining with height 0
        // sets nothing.
        start();
        assertEquals(1.5, scale(join("alice", 0, 0)));
    }

    @Test
    void newPlayerGetsARandomHeightOnTheStepGrid() {
        double height = scale(join("bob", 0, 0));
        // Height minus the 0.2 minimum, over the 0.1 step, must be whole within rounding, e.g. 1.3
        // gives 11 steps.
        double steps = (height - 0.2) / 0.1;
        assertTrue(height >= 0.2 && height <= 3.0 && Math.abs(steps - Math.round(steps)) < 1e-6, "height " + height);
    }

    @Test
    void tabCompletionOffersOnlyValidValues() {
        join("alice", 0, 1);
        var heights = server.getPluginCommand("heights");
        var console = server.getConsoleSender();
        // Suggestions for a player height stop at the 3.0 maximum, while suggestions for the max
        // bound reach 16.0.
        assertEquals(List.of("0.2", "0.4", "0.5", "1.0", "2.0", "3.0"),
                heights.tabComplete(console, "heights", new String[] {"player", "alice", ""}));
        assertEquals(List.of("0.5", "1.0", "2.0", "3.0", "16.0"),
                heights.tabComplete(console, "heights", new String[] {"set", "max", ""}));
    }

    @Test
    void settingsRules() {
        assertThrows(IllegalArgumentException.class, () -> new HeightSettings(0.2, 3, 0.1, 4, 1, 0));
        assertThrows(IllegalArgumentException.class, () -> new HeightSettings(0.01, 3, 0.1, 1, 1, 0));
        // With minimum 0.2, maximum 0.8 and step 0.1 there are six steps, so a random start has
        // seven possible heights, 0.2 to 0.8.
        assertEquals(6, new HeightSettings(0.2, 0.8, 0.1, 0.5, 1, 0).randomStepCount());
        var before = new HeightSettings(0.2, 3, 0.1, 0.5, 1, 0);
        // The saver always fails, so setBound must throw and keep the previous settings.
        var live = new LiveHeightSettings(before, next -> { throw new IOException("disk full"); });
        assertThrows(IOException.class, () -> live.setBound("max", 2));
        assertEquals(before, live.get());
    }
}
