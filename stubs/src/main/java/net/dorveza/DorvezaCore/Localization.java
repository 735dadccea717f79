// Stand-in for DorvezaCore, the maker's core library, which can't be had: written from its callers in this project.
package net.dorveza.DorvezaCore;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

/** Messages by namespace and key; each is sent with & colour codes translated and its placeholders filled. */
public class Localization {
    private static final Localization instance = new Localization();

    private final Map<String, Message> messages = new LinkedHashMap<>();

    public static Localization getInstance() {
        return instance;
    }

    public void registerMessages(String namespace, Message... messages) {
        for (Message message : messages) {
            this.messages.put(namespace + "." + message.key, message);
        }
    }

    public static class Message {
        private final String key;
        private final String text;

        public Message(String key, String text) {
            this.key = key;
            this.text = text;
        }

        /** Sends the text, each placeholder followed by its value: msg(sender, "%name%", "Steve"). */
        public void msg(CommandSender sender, String... placeholders) {
            String message = text;
            for (int i = 0; i + 1 < placeholders.length; i += 2) {
                message = message.replace(placeholders[i], placeholders[i + 1]);
            }
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
        }
    }

    public static class Global {
        public static final Message PLAYER_NOT_FOUND = new Message("player-not-found", "&cPlayer not found!");
        public static final Message INVALID_INTEGER = new Message("invalid-integer", "&cThat is not a valid whole number!");
        public static final Message NO_PERMISSION = new Message("no-permission", "&cYou don't have permission to do that!");
        public static final Message NO_CONSOLE = new Message("no-console", "&cOnly players can do that!");
    }
}
