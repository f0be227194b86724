/*
 * Base for the plug-in tests. Before each test it builds a new server and loads and enables the
 * plug-in from a temporary plugins folder. Helpers join players, run commands and return the last
 * reply, advance ticks, and read a player's scale. Calling start again inside a test restarts on
 * the same folder, so stored files carry over.
 */
package games.dmg.spigotheights;

import java.io.File;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Runs the plug-in as the stand-in server loads it from plugin.yml. */
abstract class PluginTest {
    /**
     * JUnit gives each test its own temporary directory.
     */
    @TempDir
    File plugins;
    Server server;
    JavaPlugin plugin;

    @BeforeEach
    void start() throws Exception {
        server = new Server();
        plugin = server.getPluginManager().loadPlugin(getClass().getClassLoader(), plugins);
        server.getPluginManager().enablePlugin(plugin);
    }

    /** Joins a player at x, facing +x, and sets the height unless it is 0. */
    Player join(String name, double x, double height) {
        var player = server.join(name, new Location(server.getWorlds().getFirst(), x, 64, 0, -90, 0));
        if (height > 0) console("heights player " + name + " " + height);
        return player;
    }

    String console(String line) {
        server.dispatchCommand(server.getConsoleSender(), line);
        // Returns only the last console message, so a command that sends several lines reports
        // just its final one.
        return server.getConsoleMessages().getLast();
    }

    String command(Player sender, String line) {
        server.dispatchCommand(sender, line);
        return sender.getMessages().getLast();
    }

    void ticks(int count) {
        for (int i = 0; i < count; i++) server.tick();
    }

    /**
     * getValue includes attribute modifiers, not only the base value.
     */
    static double scale(Player player) {
        return player.getAttribute(Attribute.SCALE).getValue();
    }
}
