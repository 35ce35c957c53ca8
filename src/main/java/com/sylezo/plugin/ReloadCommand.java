package com.sylezo.plugin;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class ReloadCommand implements CommandExecutor {

    private final EnchantBookTrader plugin;

    public ReloadCommand(EnchantBookTrader plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Anything but "reload" returns false, so the server sends the usage from plugin.yml.
        if (args.length != 1 || !args[0].equalsIgnoreCase("reload")) {
            return false;
        }
        if (!sender.hasPermission("sylezo.reload")) {
            sender.sendMessage(msg("no-permission", "&cYou don't have permission to reload EnchantBookTrader."));
            return true;
        }

        // The listener and picker read the config on every call, so this applies at once.
        plugin.reloadConfig();
        sender.sendMessage(msg("reloaded", "&aEnchantBookTrader config reloaded."));
        return true;
    }

    private String msg(String key, String fallback) {
        return ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages." + key, fallback));
    }
}
