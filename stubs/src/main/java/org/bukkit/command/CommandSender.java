// Stand-in for the Paper API: whoever runs a command, a player or the console.
package org.bukkit.command;

public interface CommandSender {

    void sendMessage(String message);

    // The console has every permission; a player answers for himself.
    default boolean hasPermission(String permission) {
        return true;
    }
}
