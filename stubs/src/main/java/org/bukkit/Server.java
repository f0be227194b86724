// Stand-in of the Bukkit API.
package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.BrewEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.BrewerInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final PluginManager pluginManager = new PluginManager(this);
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final World world = new World(this);
    private final List<String> consoleMessages = new ArrayList<>();
    private final CommandSender console = new CommandSender() {
        public void sendMessage(String message) { consoleMessages.add(message); System.out.println(message); }
        public boolean hasPermission(String permission) { return true; }
    };

    public PluginManager getPluginManager() { return pluginManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public List<World> getWorlds() { return List.of(world); }
    public Collection<? extends Player> getOnlinePlayers() { return entities.values().stream().filter(Player.class::isInstance).map(Player.class::cast).toList(); }
    public Player getPlayer(UUID id) { return entities.get(id) instanceof Player player ? player : null; }
    public Entity getEntity(UUID id) { return entities.get(id); }
    public void addEntity(Entity entity) { entities.put(entity.getUniqueId(), entity); }
    public void removeEntity(Entity entity) { entities.remove(entity.getUniqueId()); }
    public CommandSender getConsoleSender() { return console; }
    public List<String> getConsoleMessages() { return consoleMessages; }
    public PluginCommand getPluginCommand(String name) { return commands.get(name); }
    public void register(PluginCommand command) { commands.put(command.getName(), command); }

    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        PluginCommand command = commands.get(words[0]);
        // The stub PluginCommand gives false for a disabled owner instead of throwing as Bukkit's
        // does, so that case also ends in this message.
        boolean done = command != null && command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        if (!done) sender.sendMessage("Unknown command, or its plug-in is disabled: " + words[0]);
        return done;
    }

    // Offline-mode servers derive a player's id from the name, so a player keeps it across restarts.
    public Player join(String name, Location at) {
        Player player = new Player(name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()), at);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        player.remove();
    }

    public void tick() {
        scheduler.tick();
        List.copyOf(entities.values()).forEach(Entity::tick);
        world.setFullTime(world.getFullTime() + 1);
    }

    // A brewing stand finishing: results start as the bottles, and the ingredient is used up.
    public void brew(BrewerInventory stand) {
        List<ItemStack> results = Arrays.asList(stand.getItem(0), stand.getItem(1), stand.getItem(2));
        pluginManager.callEvent(new BrewEvent(stand, results));
        // Results always go into the stand, since this stub's BrewEvent cannot be cancelled while
        // Bukkit's can.
        for (int slot = 0; slot < 3; slot++) stand.setItem(slot, results.get(slot));
        stand.setIngredient(null);
    }
}
