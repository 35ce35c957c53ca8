/*
 * Plugin entry point: on enable it writes the default config if absent, creates the trade listener
 * and a picker that shares it, registers both for events, and attaches the reload command when it
 * is declared.
 */
package com.sylezo.plugin;

import org.bukkit.plugin.java.JavaPlugin;

public class EnchantBookTrader extends JavaPlugin {

    /**
     * Set in onEnable and null until then, so getInstance is only useful once the plugin is
     * enabled.
     */
    private static EnchantBookTrader instance;
    private EnchantPicker picker;

    @Override
    public void onEnable() {
        instance = this;
        saveDefaultConfig();

        VillagerTradeListener tradeListener = new VillagerTradeListener(this);
        this.picker = new EnchantPicker(this, tradeListener);

        getServer().getPluginManager().registerEvents(tradeListener, this);
        getServer().getPluginManager().registerEvents(picker, this);

        if (getCommand("sylezo") != null) {
            getCommand("sylezo").setExecutor(new ReloadCommand(this));
        }

        getLogger().info("EnchantBookTrader enabled.");
    }

    @Override
    public void onDisable() {
        getLogger().info("EnchantBookTrader disabled.");
    }

    public EnchantPicker getPicker() {
        return picker;
    }

    public static EnchantBookTrader getInstance() {
        return instance;
    }
}
