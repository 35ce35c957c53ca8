// Stand-in for the Paper API: a YAML configuration read through dotted paths.
package org.bukkit.configuration.file;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

    private final Object root;
    private final FileConfiguration defaults;

    // Defaults serve getString(path) alone, as calls with their own default return that.
    public FileConfiguration(InputStream in, FileConfiguration defaults) {
        // A top-level YAML value that is not a map leaves every lookup null in this stub, while
        // Bukkit's YamlConfiguration rejects it with InvalidConfigurationException.
        this.root = in == null ? null : new Yaml().load(in);
        this.defaults = defaults;
    }

    private Object get(String path) {
        Object node = root;
        for (String part : path.split("\\.")) {
            node = node instanceof Map<?, ?> section ? section.get(part) : null;
        }
        return node;
    }

    public String getString(String path) {
        return getString(path, defaults == null ? null : defaults.getString(path));
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value == null ? def : value.toString();
    }

    public int getInt(String path, int def) {
        return get(path) instanceof Number number ? number.intValue() : def;
    }

    public double getDouble(String path, double def) {
        return get(path) instanceof Number number ? number.doubleValue() : def;
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean bool ? bool : def;
    }
}
