package games.dmg.spigotheights;

import java.io.IOException;
import java.util.function.Supplier;

/** Current settings, replaced when an admin changes a bound. */
public final class LiveHeightSettings implements Supplier<HeightSettings> {
    private HeightSettings current;
    private final Saver saver;

    /** Builds live settings from the loaded configuration. */
    public LiveHeightSettings(final HeightSettings initial, final Saver saver) {
        this.current = initial;
        this.saver = saver;
    }

    @Override
    public HeightSettings get() {
        return current;
    }

    /** Builds settings with one changed bound without publishing or saving them. */
    public HeightSettings candidate(final String bound, final double value) {
        // The bound must already be lowercase; HeightsCommand normalizes it before calling.
        if (!bound.equals("min") && !bound.equals("max")) {
            throw new IllegalArgumentException("Choose min or max.");
        }
        // Only the chosen bound changes; every other field is copied from the current settings.
        // Any exception from the HeightSettings constructor reaches the caller.
        return new HeightSettings(
                bound.equals("min") ? value : current.minimum(),
                bound.equals("max") ? value : current.maximum(),
                current.adjustmentStep(),
                current.launcherThreshold(), current.launcherSpeed(), current.launcherCooldownTicks(),
                current.carryMinimumScaleGap());
    }

    /** Builds, saves, then publishes a changed bound. */
    public void setBound(final String bound, final double value) throws IOException {
        final HeightSettings next = candidate(bound, value);
        // Saving before assigning means a failed save leaves get() returning the previous
        // settings.
        saver.save(next);
        current = next;
    }

    /** Stores settings before they are published. */
    @FunctionalInterface
    public interface Saver {
        void save(HeightSettings settings) throws IOException;
    }
}
