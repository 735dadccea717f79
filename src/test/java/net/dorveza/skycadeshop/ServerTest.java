package net.dorveza.skycadeshop;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.dorveza.DorvezaCore.CoreSettings;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

/** Drives the stand-in server with the plug-in loaded from plugin.yml, in a fresh server folder for each test. */
abstract class ServerTest {

    @TempDir
    Path folder;
    Server server;
    final Console console = new Console();

    /** A console that keeps what it is told. */
    static class Console implements CommandSender {
        final List<String> messages = new ArrayList<>();

        public void sendMessage(String message) {
            // Strips each section sign and the character after it, so colour codes do not affect
            // comparisons.
            messages.add(message.replaceAll("\u00A7.", ""));
        }

        public boolean hasPermission(String permission) {
            // The console holds every permission.
            return true;
        }

        public String getName() {
            return "CONSOLE";
        }
    }

    /** Writes these lines to the plug-in's config.yml, then creates the server (and the database settings). */
    Server create(String... config) throws IOException {
        Path file = folder.resolve("plugins/DorvezaShop/config.yml");
        Files.createDirectories(file.getParent());
        // With no lines, no config.yml is written, so the plug-in writes its defaults on start.
        if (config.length > 0) Files.write(file, List.of(config));
        server = new Server(folder.toFile());
        return server;
    }

    Server start(String... config) throws IOException {
        create(config).start();
        return server;
    }

    interface Rows {
        void insert() throws SQLException;
    }

    /** Dorveza mode on tables holding only these rows, with Steve online and allowed to use and edit the shop. */
    Player dorveza(Rows rows) throws Exception {
        // The server must be created first, because sql uses its database settings. Rows go in
        // before start so the plug-in loads only these.
        create("shop: dorveza");
        sql("DELETE FROM dorveza_shops");
        sql("DELETE FROM dorveza_shop_item");
        sql("DELETE FROM dorveza_shop_commands");
        rows.insert();
        server.start();
        return join("Steve", "dorveza.shop", "dorveza.shop.open", "dorveza.shop.edit");
    }

    void restart() {
        server.stop();
        // A new server on the same folder keeps only what was saved to files or the database.
        server = new Server(folder.toFile());
        server.start();
    }

    @AfterEach
    void stop() {
        if (server == null) return;
        server.stop();
        // Any error the plug-in logged during the test fails it.
        assertEquals(List.of(), server.getErrors());
    }

    File file(String path) {
        return folder.resolve(path).toFile();
    }

    Player join(String name, String... permissions) {
        Player player = server.join(name);
        for (String permission : permissions) player.addPermission(permission);
        return player;
    }

    /** Runs the command, then lets what it queued run. */
    void command(CommandSender sender, String line) {
        Bukkit.dispatchCommand(sender, line);
        // One tick runs what the command scheduled.
        server.tick();
    }

    void chat(Player player, String... lines) {
        for (String line : lines) {
            player.chat(line);
            server.tick();
        }
    }

    void click(Player player, int slot) {
        click(player, slot, ClickType.LEFT);
    }

    void click(Player player, int slot, ClickType type) {
        player.click(slot, type);
        server.tick();
    }

    interface EventAction {
        void accept(Event event) throws ReflectiveOperationException;
    }

    /** Runs the action on each event of that class name, as another plug-in's listener would. */
    void on(String eventName, EventAction action) {
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void on(Event event) throws ReflectiveOperationException {
                // The listener receives every event and filters by name. Listeners stay until the
                // server stops, so later ones add to earlier ones.
                if (event.getEventName().equals(eventName)) action.accept(event);
            }
        }, null);
    }

    static String last(Player player) {
        // Throws when the player has received no message.
        return player.getMessages().get(player.getMessages().size() - 1);
    }

    /** What the player's open view shows in that slot, as look prints it. */
    static String slot(Player player, int slot) {
        ItemStack item = player.getOpenInventory().getTopInventory().getItem(slot);
        return item == null ? null : item.toString();
    }

    static void sql(String statement, Object... params) throws SQLException {
        try (Connection connection = CoreSettings.getInstance().getConnection();
             PreparedStatement prepared = connection.prepareStatement(statement)) {
            // JDBC parameters are numbered from 1.
            for (int i = 0; i < params.length; i++) prepared.setObject(i + 1, params[i]);
            prepared.execute();
        }
    }

    /** The rows of a query, each as its columns joined by spaces. */
    List<String> rows(String query) throws SQLException {
        // Waits for asynchronous tasks so the plug-in's database writes are done before reading.
        server.getScheduler().awaitAsync();
        List<String> rows = new ArrayList<>();
        try (Connection connection = CoreSettings.getInstance().getConnection();
             ResultSet result = connection.createStatement().executeQuery(query)) {
            while (result.next()) {
                List<String> columns = new ArrayList<>();
                for (int i = 1; i <= result.getMetaData().getColumnCount(); i++) columns.add(result.getString(i));
                rows.add(String.join(" ", columns));
            }
        }
        return rows;
    }
}
