package games.dmg.spigotheights;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;

/** Writes changed height bounds into config.yml on disk, keeping its other keys. */
public final class SettingsFileStore {
    private final File file;

    public SettingsFileStore(Path configYml) {
        this.file = configYml.toFile();
    }

    /** Throws when the file cannot be read or written, so the caller keeps its settings. */
    public void save(HeightSettings settings) throws IOException {
        var config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (InvalidConfigurationException exception) {
            throw new IOException("config.yml is not valid YAML: " + exception.getMessage(), exception);
        }
        config.set("height.minimum", settings.minimum());
        config.set("height.maximum", settings.maximum());
        config.save(file);
    }
}
