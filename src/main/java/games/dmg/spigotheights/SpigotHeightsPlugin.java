/*
 * Wires the plugin at startup. It loads and checks the config, then builds one LiveHeightSettings
 * shared by the player store, command, stature service, carry and launcher. It then registers
 * listeners and the /heights executor and starts repeating tasks. A settings change is written by
 * the file store first, then copied into the in-memory config, and only then published by
 * LiveHeightSettings. onDisable cleans up only the objects that onEnable managed to create.
 */
package games.dmg.spigotheights;

import java.util.Objects;

import org.bukkit.NamespacedKey;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/** Wires Spigot startup. */
public final class SpigotHeightsPlugin extends JavaPlugin {
    /**
     * Stay null when onEnable returns early on bad config; onDisable checks each one for null.
     */
    private BukkitStatureService stature;
    private PotionRecipes potions;
    private BukkitCarry carry;

    @Override
    public void onEnable() {
        // Writes the bundled config.yml only if none exists yet.
        saveDefaultConfig();
        final HeightSettings settings;
        try {
            settings = loadSettings(getConfig());
        } catch (IllegalArgumentException exception) {
            getLogger().severe("Invalid configuration: " + exception.getMessage());
            // Disables the plugin and returns before any command, listener or task is set up.
            getServer().getPluginManager().disablePlugin(this);
            return;
        }
        final SettingsFileStore configStore = new SettingsFileStore(
                getDataFolder().toPath().resolve("config.yml"));
        // If configStore.save throws, getConfig() is left untouched and LiveHeightSettings keeps
        // the old settings.
        final LiveHeightSettings liveSettings = new LiveHeightSettings(settings, next -> {
            configStore.save(next);
            // Keeps getConfig() in step with the bounds just saved to the file.
            getConfig().set("height.minimum", next.minimum());
            getConfig().set("height.maximum", next.maximum());
        });
        final HeightStore store = new HeightStore(getDataFolder());
        final BukkitPlayerHeights onlinePlayers = new BukkitPlayerHeights(getServer());
        final PlayerHeights playerHeights = new PlayerHeights(
                liveSettings, store, onlinePlayers::find, onlinePlayers::names);
        stature = new BukkitStatureService(this, liveSettings, store);
        // Carry work is scheduled to run on the server's main thread.
        carry = new BukkitCarry(getServer(), liveSettings,
                task -> getServer().getScheduler().runTask(this, task), getLogger());
        getServer().getPluginManager().registerEvents(carry, this);
        // The first run comes after 5 ticks and then repeats every 5 ticks, a quarter second at 20
        // ticks per second.
        getServer().getScheduler().runTaskTimer(this, carry::tick, 5L, 5L);
        final HeightsCommand executor = new HeightsCommand(liveSettings, playerHeights, getLogger(),
                stature::set, carry::command);
        // getCommand returns null if plugin.yml does not declare "heights"; this fails the enable
        // with a clear message.
        final PluginCommand command = Objects.requireNonNull(
                getCommand("heights"), "Missing heights command declaration");
        command.setExecutor(executor);
        command.setTabCompleter(executor);
        potions = new PotionRecipes(this);
        potions.register();
        getServer().getPluginManager().registerEvents(new StatureBrewing(potions), this);
        getServer().getPluginManager().registerEvents(
                new StatureListener(
                        potions, stature::drink, stature::resume,
                        task -> getServer().getScheduler().runTask(this, task)),
                this);
        final ThrowableStatureListener throwable = new ThrowableStatureListener(
                potions, new NamespacedKey(this, "cloud_kind"), stature::temporary);
        getServer().getPluginManager().registerEvents(throwable, this);
        final StatureClouds clouds = new StatureClouds(
                getServer(), throwable, stature::retireSource);
        getServer().getPluginManager().registerEvents(clouds, this);
        getServer().getScheduler().runTaskTimer(this, clouds::tick, 5L, 5L);
        // Checks for expired effects once a second.
        getServer().getScheduler().runTaskTimer(this, stature::expireOnline, 20L, 20L);
        // Players already online never fire a join event, so their stored stature is resumed here.
        getServer().getOnlinePlayers().forEach(stature::resume);
        getServer().getPluginManager().registerEvents(new TinyPlayerLauncher(liveSettings), this);
        getLogger().info("Spigot Heights enabled.");
    }

    @Override
    public void onDisable() {
        if (carry != null) carry.close();
        if (stature != null) stature.close();
        if (potions != null) potions.unregisterBrewing();
    }

    static HeightSettings loadSettings(final FileConfiguration config) {
        // Read as a plain Object so a non-numeric value is rejected with a message instead of
        // being converted. A missing key falls back to the default gap.
        final Object configuredGap = config.get("carry.minimum-scale-gap",
                HeightSettings.DEFAULT_CARRY_MINIMUM_SCALE_GAP);
        // Example: a quoted "0.5" is read as a String, not a Number, and is rejected here.
        if (!(configuredGap instanceof Number gap)) {
            throw new IllegalArgumentException(
                    "carry.minimum-scale-gap must be a finite nonnegative number");
        }
        // An IllegalArgumentException thrown while building these settings reaches onEnable's
        // catch, which disables the plugin.
        return new HeightSettings(
                config.getDouble("height.minimum"),
                config.getDouble("height.maximum"),
                config.getDouble("height.adjustment-step"),
                config.getDouble("launcher.maximum-player-scale-exclusive"),
                config.getDouble("launcher.speed"), config.getInt("launcher.cooldown-ticks"),
                gap.doubleValue());
    }
}
