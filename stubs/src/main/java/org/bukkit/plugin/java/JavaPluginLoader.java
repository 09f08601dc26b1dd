// Stand-in of the Paper server: loads a plugin jar or classes folder by its plugin.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.yaml.snakeyaml.Yaml;

public final class JavaPluginLoader {
    private JavaPluginLoader() {
    }

    /**
     * Creates the main class that plugin.yml names, with the data folder plugins/name under the
     * server's folder, and registers its commands and permissions. The plugin is not enabled yet.
     */
    @SuppressWarnings("unchecked")
    public static JavaPlugin load(Server server, File file) {
        try {
            URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()},
                    JavaPluginLoader.class.getClassLoader());
            URL descriptor = loader.findResource("plugin.yml");
            // A jar without plugin.yml gives an IllegalArgumentException here, where Bukkit throws
            // an InvalidDescriptionException.
            if (descriptor == null) throw new IllegalArgumentException(file + " has no plugin.yml");
            Map<String, Object> description;
            try (InputStream in = descriptor.openStream()) {
                description = new Yaml().load(in);
            }
            JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main"))
                    .getDeclaredConstructor().newInstance();
            plugin.name = (String) description.get("name");
            // The data folder is plugins/name under the server's folder here, while Bukkit puts it
            // in the folder that holds the plugin jar.
            plugin.dataFolder = new File(server.getFolder(), "plugins/" + plugin.name);
            plugin.classLoader = loader;
            plugin.commands = new HashMap<>();
            Map<String, Map<String, Object>> commands =
                    (Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of());
            for (Map.Entry<String, Map<String, Object>> entry : commands.entrySet()) {
                Map<String, Object> settings = entry.getValue() != null ? entry.getValue() : Map.of();
                Object aliases = settings.getOrDefault("aliases", List.of());
                PluginCommand command = new PluginCommand(entry.getKey(),
                        (String) settings.getOrDefault("usage", "/" + entry.getKey()),
                        aliases instanceof List<?> list ? (List<String>) list : List.of(aliases.toString()));
                plugin.commands.put(entry.getKey().toLowerCase(), command);
                server.registerCommand(command);
            }
            Map<String, Map<String, Object>> permissions =
                    (Map<String, Map<String, Object>>) description.getOrDefault("permissions", Map.of());
            for (Map.Entry<String, Map<String, Object>> entry : permissions.entrySet()) {
                Object defaultValue = entry.getValue() != null ? entry.getValue().get("default") : null;
                server.registerPermission(entry.getKey(), defaultValue != null ? defaultValue.toString() : "op");
            }
            return plugin;
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot load plugin " + file + ": " + e, e);
        }
    }
}
