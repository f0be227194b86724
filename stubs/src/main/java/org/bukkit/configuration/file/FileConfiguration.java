// Stand-in of the Bukkit API.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.InvalidConfigurationException;

// Keys are paths of dot-separated names into nested maps.
public abstract class FileConfiguration {
    protected Map<String, Object> root = new LinkedHashMap<>();

    public Object get(String path, Object def) {
        Object value = root;
        for (String key : path.split("\\.")) value = value instanceof Map<?, ?> map ? map.get(key) : null;
        return value == null ? def : value;
    }

    public double getDouble(String path) { return get(path, 0) instanceof Number number ? number.doubleValue() : 0; }
    public int getInt(String path) { return get(path, 0) instanceof Number number ? number.intValue() : 0; }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> map = root;
        for (int i = 0; i < keys.length - 1; i++) map = (Map<String, Object>) map.computeIfAbsent(keys[i], key -> new LinkedHashMap<>());
        // A null value stays as a null entry here, while Bukkit's set removes the key.
        map.put(keys[keys.length - 1], value);
    }

    public abstract void load(File file) throws IOException, InvalidConfigurationException;
    public abstract void save(File file) throws IOException;
}
