package games.dmg.spigotheights;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Applies heights to live players through the SCALE attribute: the stored height, and over it
 * at most one temporary stature from a splash potion or a cloud.
 */
public final class BukkitStatureService {
    /** How long a temporary stature lasts, in seconds the player spends online. */
    static final int TEMPORARY_SECONDS = 30;

    private record Temporary(PotionRecipes.Kind kind, UUID source, int seconds) {}

    private final JavaPlugin plugin;
    private final LiveHeightSettings settings;
    private final HeightStore store;
    private final BukkitPlayerHeights online;
    private final PlayerHeights heights;
    private final Random random = new Random();
    private final Map<UUID, Temporary> temporaries = new HashMap<>();

    public BukkitStatureService(JavaPlugin plugin, LiveHeightSettings settings, HeightStore store) {
        this.plugin = plugin;
        this.settings = settings;
        this.store = store;
        this.online = new BukkitPlayerHeights(plugin.getServer());
        this.heights = new PlayerHeights(settings, store, online::find, online::names);
    }

    /** The HeightSetter of /heights player: checks and stores the height, then applies it. */
    public void set(String name, double value, Consumer<String> reply) throws IOException {
        reply.accept(heights.set(name, value));
        online.find(name).map(plugin.getServer()::getPlayer).ifPresent(this::resume);
    }

    /** A drunk stature potion changes the stored height by one step, within the bounds. */
    public void drink(Player player, PotionRecipes.Kind kind) {
        save(player.getUniqueId(), step(stored(player), kind));
        resume(player);
    }

    /** A step over the stored height, not stored; the same source applying it again renews it. */
    public void temporary(Player player, PotionRecipes.Kind kind, UUID source) {
        temporaries.put(player.getUniqueId(), new Temporary(kind, source, TEMPORARY_SECONDS));
        resume(player);
    }

    /** Runs every second: counts down the temporary statures of online players. */
    public void expireOnline() {
        for (Player player : plugin.getServer().getOnlinePlayers()) {
            temporaries.computeIfPresent(player.getUniqueId(),
                    (id, temporary) -> new Temporary(temporary.kind(), temporary.source(), temporary.seconds() - 1));
        }
        end(temporary -> temporary.seconds() <= 0);
    }

    public void retireSource(UUID source) {
        end(temporary -> temporary.source().equals(source));
    }

    /** Ends every temporary stature, so no player keeps one after disable. */
    public void close() {
        end(temporary -> true);
    }

    private void end(Predicate<Temporary> ended) {
        List<UUID> players = new ArrayList<>();
        temporaries.entrySet().removeIf(entry -> ended.test(entry.getValue()) && players.add(entry.getKey()));
        players.stream().map(plugin.getServer()::getPlayer).filter(Objects::nonNull).forEach(this::resume);
    }

    /** Applies the stored height, with the temporary step over it; a player without one gets a random height first. */
    public void resume(Player player) {
        var scale = player.getAttribute(Attribute.SCALE);
        var temporary = temporaries.get(player.getUniqueId());
        double height = stored(player);
        if (scale != null) scale.setBaseValue(temporary == null ? height : step(height, temporary.kind()));
    }

    private double stored(Player player) {
        return store.height(player.getUniqueId()).orElseGet(() -> {
            var current = settings.get();
            double height = current.minimum()
                    + current.adjustmentStep() * random.nextInt(current.randomStepCount() + 1);
            save(player.getUniqueId(), height);
            return height;
        });
    }

    private double step(double height, PotionRecipes.Kind kind) {
        var current = settings.get();
        double next = height + (kind == PotionRecipes.Kind.GROW ? 1 : -1) * current.adjustmentStep();
        return Math.max(current.minimum(), Math.min(current.maximum(), next));
    }

    private void save(UUID player, double height) {
        try {
            store.save(player, height);
        } catch (IOException exception) {
            plugin.getLogger().warning("Could not save the height of " + player + ": " + exception.getMessage());
        }
    }
}
