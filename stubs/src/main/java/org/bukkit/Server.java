// Stand-in of the Paper server: the host's state (world, players, plugins, commands, permissions and
// scheduled tasks) and its work for them. None of the plugin's own logic lives here.
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;

public class Server {
    private final File folder;
    private final World world = new World("world");
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            System.out.println(message);
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };

    /** A server whose plugins keep their data under folder/plugins. */
    public Server(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
    }

    public File getFolder() {
        return folder;
    }

    public World getWorld() {
        return world;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values();
    }

    public Player getPlayer(String name) {
        return players.get(name);
    }

    /** A player joins at the world's spawn. */
    public Player join(String name) {
        Player player = players.computeIfAbsent(name, n -> new Player(n, world.getSpawnLocation()));
        System.out.println(name + " joined at " + player.getLocation());
        return player;
    }

    /** Loads a plugin jar or classes folder and enables it. */
    public JavaPlugin loadPlugin(File file) {
        JavaPlugin plugin = JavaPluginLoader.load(this, file);
        plugins.add(plugin);
        try {
            plugin.onEnable();
        } catch (Throwable error) {
            System.out.println("[" + plugin.getName() + "] Error while enabling:");
            error.printStackTrace(System.out);
        }
        return plugin;
    }

    public void registerCommand(PluginCommand command) {
        commands.put(command.getName().toLowerCase(), command);
        for (String alias : command.getAliases()) commands.put(alias.toLowerCase(), command);
    }

    /** default is true, false, op or not op, as plugin.yml gives it. */
    public void registerPermission(String permission, String defaultValue) {
        permissionDefaults.put(permission, defaultValue);
    }

    /** Undeclared permissions belong to operators only. */
    public boolean hasPermission(Player player, String permission) {
        return switch (permissionDefaults.getOrDefault(permission, "op").toLowerCase()) {
            case "true" -> true;
            case "false" -> false;
            case "not op" -> !player.isOp();
            default -> player.isOp();
        };
    }

    /** Runs a command line such as "depths stats"; a false return prints the command's usage. */
    public void dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
            return;
        }
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        if (!command.getExecutor().onCommand(sender, command, words[0], args)) {
            sender.sendMessage(command.getUsage().replace("<command>", words[0]));
        }
    }

    /** The completions for a partly typed command line; a trailing space starts an empty argument. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.stripLeading().split(" ", -1);
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null || command.getTabCompleter() == null) return List.of();
        return command.getTabCompleter().onTabComplete(sender, command, words[0],
                Arrays.copyOfRange(words, 1, words.length));
    }

    public void schedule(Runnable task, long delay, long period) {
        tasks.add(new Task(task, currentTick + Math.max(1, delay), period));
    }

    public void cancel(Runnable task) {
        tasks.removeIf(t -> t.runnable == task);
    }

    /** Advances the tick counter, running the tasks due at each tick in the order they were scheduled. */
    public void tick(long count) {
        for (long i = 0; i < count; i++) {
            currentTick++;
            for (Task task : new ArrayList<>(tasks)) {
                if (task.next > currentTick || !tasks.contains(task)) continue;
                if (task.period > 0) {
                    task.next += task.period;
                } else {
                    tasks.remove(task);
                }
                task.runnable.run();
            }
        }
    }

    /** Disables the plugins, last loaded first. */
    public void shutdown() {
        for (int i = plugins.size() - 1; i >= 0; i--) {
            plugins.get(i).onDisable();
        }
        plugins.clear();
        tasks.clear();
    }

    private static final class Task {
        private final Runnable runnable;
        private long next;
        private final long period;

        private Task(Runnable runnable, long next, long period) {
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }
    }
}
