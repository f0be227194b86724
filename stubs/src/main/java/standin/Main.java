// Stand-in host: starts a stand-in server with the plug-in from the built jar and passes each line of
// standard input to the console as a command. Ticks run 20 times a second on the one server thread.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.Server;
import org.bukkit.plugin.java.JavaPlugin;

public final class Main {
    public static void main(String[] args) throws Exception {
        Server server = new Server();
        JavaPlugin plugin = server.getPluginManager().loadPlugin(
                new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Main.class.getClassLoader()), new File("plugins"));
        ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor();
        thread.submit(() -> server.getPluginManager().enablePlugin(plugin)).get();
        thread.scheduleAtFixedRate(server::tick, 50, 50, TimeUnit.MILLISECONDS);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            String command = line;
            if (!command.isBlank()) thread.submit(() -> server.dispatchCommand(server.getConsoleSender(), command)).get();
        }
        thread.submit(() -> server.getPluginManager().disablePlugin(plugin)).get();
        thread.shutdownNow();
    }
}
