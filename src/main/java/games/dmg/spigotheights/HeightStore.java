package games.dmg.spigotheights;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.util.Optional;
import java.util.Properties;
import java.util.UUID;

/** Each player's height by UUID, kept in heights.properties in the data folder. */
public final class HeightStore {
    private final File file;
    private final Properties heights = new Properties();

    /** Reads the heights stored before the start. */
    public HeightStore(File dataFolder) {
        this.file = new File(dataFolder, "heights.properties");
        if (!file.exists()) return;
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            heights.load(reader);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    /** The stored height, empty for a player who has none yet. */
    public Optional<Double> height(UUID player) {
        return Optional.ofNullable(heights.getProperty(player.toString())).map(Double::valueOf);
    }

    /** Writes the file first, so a failed write leaves the stored height as it was. */
    public void save(UUID player, double height) throws IOException {
        var next = (Properties) heights.clone();
        next.setProperty(player.toString(), Double.toString(height));
        try (Writer writer = Files.newBufferedWriter(file.toPath())) {
            next.store(writer, "Player heights by UUID");
        }
        heights.setProperty(player.toString(), Double.toString(height));
    }
}
