// Stand-in for DorvezaCore, the maker's core library, which can't be had: written from its callers in this project.
package net.dorveza.DorvezaCore;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;

/** The database and this server's instance name, from plugins/DorvezaCore/config.yml (written with defaults on first start). */
public class CoreSettings {
    private static CoreSettings instance;

    private final Server server;
    private final YamlConfiguration config;

    private CoreSettings() {
        server = Bukkit.getServer();
        Map<String, Object> defaults = new LinkedHashMap<>();
        defaults.put("database.host", "127.0.0.1");
        defaults.put("database.port", 3306);
        defaults.put("database.name", "dorveza");
        defaults.put("database.user", "root");
        defaults.put("database.password", "");
        defaults.put("instance", "default");
        config = new ConfigBuilder(null).updateConfig(new File(server.getPluginsFolder(), "DorvezaCore/config.yml"), defaults);
    }

    public static synchronized CoreSettings getInstance() {
        if (instance == null || instance.server != Bukkit.getServer()) instance = new CoreSettings();
        return instance;
    }

    /** A new connection, which the caller closes. */
    public Connection getConnection() throws SQLException {
        return DriverManager.getConnection("jdbc:mariadb://" + config.getString("database.host") + ":"
                + config.getString("database.port") + "/" + config.getString("database.name"),
                config.getString("database.user"), config.getString("database.password", ""));
    }

    public String getThisInstance() {
        return config.getString("instance");
    }
}
