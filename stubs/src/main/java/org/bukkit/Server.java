// Stand-in for the Paper server: loads plugin jars, holds Steve and a librarian, and runs
// console lines, one tick after each.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantRecipe;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {

    public final Player player;
    public final Villager villager;

    private final File root;
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();

    private final CommandSender console = message -> System.out.println("[console] " + ChatColor.stripColor(message));

    public Server(File root) {
        this.root = root;
        // Each new Server replaces the static one, which Bukkit.setServer refuses once a server is
        // set.
        Bukkit.server = this;
        World world = new World();
        player = new Player("Steve", new Location(world, 0, 64, 0));
        villager = new Villager(new Location(world, 2, 64, 0), Villager.Profession.LIBRARIAN);
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        for (String jar : args) {
            server.load(new URLClassLoader(new URL[] {new File(jar).toURI().toURL()}, Server.class.getClassLoader()));
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            System.out.println("> " + line);
            try {
                server.run(line.trim());
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        server.plugins.forEach(JavaPlugin::onDisable);
    }

    @SuppressWarnings("unchecked")
    public JavaPlugin load(ClassLoader loader) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        ((Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of())).forEach((label, props) ->
                commands.put(label, new PluginCommand(String.valueOf(props.getOrDefault("usage", "/" + label)))));
        ((Map<String, Map<String, Object>>) description.getOrDefault("permissions", Map.of())).forEach((permission, props) ->
                permissionDefaults.put(permission, String.valueOf(props.getOrDefault("default", "op"))));
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(root, "plugins/" + name));
        plugins.add(plugin);
        plugin.onEnable();
        return plugin;
    }

    public void run(String line) {
        String[] words = line.split("\\s+");
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        switch (words[0]) {
            case "hold" -> hold(args);
            case "click" -> click();
            case "pick" -> pluginManager.callEvent(new InventoryClickEvent(player.getOpenInventory(), Integer.parseInt(args[0])));
            // Only labels declared in plugin.yml are found; Paper also resolves command aliases.
            default -> command(line.startsWith("/") ? player : console, words[0].replaceFirst("^/", ""), args);
        }
        scheduler.tick();
    }

    private void hold(String[] enchants) {
        ItemStack book = new ItemStack(Material.ENCHANTED_BOOK);
        EnchantmentStorageMeta meta = (EnchantmentStorageMeta) book.getItemMeta();
        for (String enchant : enchants) {
            int colon = enchant.lastIndexOf(':');
            meta.addStoredEnchant(new Enchantment(NamespacedKey.fromString(enchant.substring(0, colon))),
                    Integer.parseInt(enchant.substring(colon + 1)), true);
        }
        book.setItemMeta(meta);
        player.getInventory().setItemInMainHand(enchants.length == 0 ? null : book);
    }

    private void click() {
        PlayerInteractEntityEvent event = new PlayerInteractEntityEvent(player, villager, EquipmentSlot.HAND);
        pluginManager.callEvent(event);
        if (event.isCancelled()) return;
        // The vanilla trade screen stands in as a list of the villager's trades.
        System.out.println("trades of the librarian:");
        for (MerchantRecipe recipe : villager.getRecipes()) {
            System.out.println("  " + recipe.getIngredients().get(0).getAmount() + " emeralds -> " + recipe.getResult());
        }
    }

    private void command(CommandSender sender, String label, String[] args) {
        PluginCommand command = commands.get(label);
        if (command == null) {
            sender.sendMessage("Unknown command: " + label);
        } else {
            command.execute(sender, label, args);
        }
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    public String getPermissionDefault(String permission) {
        return permissionDefaults.getOrDefault(permission, "op");
    }
}
