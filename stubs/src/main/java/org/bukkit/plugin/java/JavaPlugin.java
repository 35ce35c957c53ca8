// Stand-in for the Paper API: a plugin's main class, with its data folder and config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {

    private Server server;
    private String name;
    private File configFile;
    private FileConfiguration config;

    public final void init(Server server, String name, File dataFolder) {
        this.server = server;
        this.name = name;
        this.configFile = new File(dataFolder, "config.yml");
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public Server getServer() {
        return server;
    }

    public String getName() {
        return name;
    }

    public Logger getLogger() {
        return Logger.getLogger(name);
    }

    /**
     * The server is asked directly. Paper also lowercases the name and returns null for a command
     * owned by another plugin.
     */
    public PluginCommand getCommand(String command) {
        return server.getPluginCommand(command);
    }

    /**
     * Without a bundled config.yml, Files.copy throws a NullPointerException here, unlike Paper,
     * which throws IllegalArgumentException for a missing resource.
     */
    public void saveDefaultConfig() {
        if (configFile.exists()) return;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            configFile.getParentFile().mkdirs();
            Files.copy(in, configFile.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    // The jar's own config.yml gives the defaults.
    public void reloadConfig() {
        try (InputStream defaults = getClass().getClassLoader().getResourceAsStream("config.yml");
                InputStream in = configFile.exists() ? new FileInputStream(configFile) : null) {
            config = new FileConfiguration(in, new FileConfiguration(defaults, null));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
