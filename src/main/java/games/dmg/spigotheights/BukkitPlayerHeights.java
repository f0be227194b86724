/*
 * Looks up online players through the server. find gives the UUID of the first online player whose
 * name matches ignoring case, and names lists every online player's name.
 */
package games.dmg.spigotheights;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.Server;
import org.bukkit.entity.Player;

/** Finds online players by name, ignoring case. */
public final class BukkitPlayerHeights {
    private final Server server;

    public BukkitPlayerHeights(Server server) {
        this.server = server;
    }

    /**
     * Empty when no online player matches, and for a null name too, since equalsIgnoreCase returns
     * false for null.
     */
    public Optional<UUID> find(String name) {
        return server.getOnlinePlayers().stream().filter(player -> player.getName().equalsIgnoreCase(name))
                .findFirst().map(Player::getUniqueId);
    }

    public List<String> names() {
        return server.getOnlinePlayers().stream().map(Player::getName).toList();
    }
}
