/*
 * Builds the reply texts of the /heights player command over stored heights. Names reach a UUID
 * only through the injected find function, so a name that find cannot resolve gets the not-online
 * reply even if a height is stored for it. Bounds are read from the live settings at each call, so
 * changed bounds apply to the next check.
 */
package games.dmg.spigotheights;

import java.io.IOException;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Supplier;

/** Stored heights of online players, as the /heights player command sees them. */
public final class PlayerHeights {
    private final LiveHeightSettings settings;
    private final HeightStore store;
    private final Function<String, Optional<UUID>> find;
    private final Supplier<List<String>> names;

    public PlayerHeights(LiveHeightSettings settings, HeightStore store,
            Function<String, Optional<UUID>> find, Supplier<List<String>> names) {
        this.settings = settings;
        this.store = store;
        this.find = find;
        this.names = names;
    }

    /**
     * Gives one of three replies: not online, online with no stored height, or the stored height,
     * e.g. "alice's height is 1.5.".
     */
    public String describe(String name) {
        return find.apply(name)
                .map(id -> store.height(id).map(height -> name + "'s height is " + height + ".")
                        .orElse(name + " has no stored height yet."))
                .orElse(notOnline(name));
    }

    /** Checks and stores a height; the message tells the sender the result. */
    public String set(String name, double value) throws IOException {
        var id = find.apply(name);
        // The online check comes first, so an unknown name with an invalid value reports that the
        // player is not online.
        if (id.isEmpty()) return notOnline(name);
        if (!isValid(value)) {
            var current = settings.get();
            return "Invalid scale: choose a height from " + current.minimum() + " to " + current.maximum() + ".";
        }
        // A failing save throws out of set before the success message is built.
        store.save(id.get(), value);
        return "Set " + name + "'s height to " + value + ".";
    }

    /** Finite and within the current bounds. */
    public boolean isValid(double value) {
        var current = settings.get();
        // NaN and infinities fail isFinite, and both bounds are inclusive, so with 0.2 to 3.0 both
        // 0.2 and 3.0 pass.
        return Double.isFinite(value) && value >= current.minimum() && value <= current.maximum();
    }

    public List<String> names() {
        return names.get();
    }

    private static String notOnline(String name) {
        return "No player named " + name + " is online.";
    }
}
