/*
 * Runs a chat-driven questionnaire for one player, asking a queue of questions one at a time and
 * collecting the typed or placed answers into a map. Questions are registered with add, each bound
 * to a key and an input type, and are kept in insertion order. start stores the final callback and
 * calls run, which asks the first pending question and registers a listener through
 * EditorListener. Each answer arrives through Action.setResult, which calls proceed to record it
 * under its key, drop that question and call run again, until the queue is empty and the callback
 * receives the map.
 */
package net.dorveza.skycadeshop.impl.dorveza.editor;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.md_5.bungee.api.chat.TextComponent;
import net.dorveza.skycadeshop.impl.dorveza.editor.listener.EditorListener;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class Editor {

    public enum Type {
        STRING,
        DOUBLE,
        ITEMSTACK
    }

    private final Player player;
    /**
     * Answers collected so far, keyed by the add key; handed whole to the callback once every
     * question is done.
     */
    private Map<String, Object> map = new HashMap<>();

    private Editor(Player player) {
        this.player = player;
    }

    public static Editor create(Player player) {
        return new Editor(player);
    }

    /**
     * Insertion order is the order of questions: run and proceed both treat the first entry as the
     * current one.
     */
    private LinkedHashMap<String, Action<?>> actions = new LinkedHashMap<>();

    /**
     * Inner, not static, so setResult can reach the enclosing editor's proceed and shared fields.
     */
    public abstract class Action<T> {
        private final String question;
        private T result;

        public Action(String question) {
            this.question = question;
        }

        /**
         * '&' colour codes in the question are turned into chat colours each time it is shown.
         */
        public String getQuestion() {
            return ChatColor.translateAlternateColorCodes('&', question);
        }

        public abstract void fetch(Player player);

        /**
         * Storing the result and moving on happen together, so every answer advances the queue by
         * exactly one question.
         */
        public void setResult(T result) {
            this.result = result;
            proceed();
        }
    }

    public Editor add(String key, String question, Type type) {
        switch (type) {
            case STRING:
                actions.put(key, new Action<String>(question) {
                    @Override
                    public void fetch(Player player) {
                        EditorListener.listenForInput(player.getUniqueId(), (p, r) -> setResult(r));
                    }
                });
                break;
            case DOUBLE:
                actions.put(key, new Action<Double>(question) {
                    @Override
                    public void fetch(Player player) {
                        // Kept in a field so the lambda can register itself again: typing "abc"
                        // throws, the same listener is re-armed and the player is asked for input
                        // again; typing "2.5" stores 2.5 and proceeds.
                        fetchDouble = (p, r) -> {
                            try {
                                setResult(Double.parseDouble(r));
                            } catch (NumberFormatException ignored) {
                                EditorListener.listenForInput(player.getUniqueId(), fetchDouble);
                            }
                        };
                        EditorListener.listenForInput(player.getUniqueId(), fetchDouble);
                    }
                });
                break;
            case ITEMSTACK:
                actions.put(key, new Action<ItemStack[]>(question) {
                    @Override
                    public void fetch(Player player) {
                        // The listener delivers an array of stacks rather than a single item;
                        // callers pick the slot they need.
                        EditorListener.listenForItems(player.getUniqueId(), (p, i) -> setResult(i));
                    }
                });
                break;
        }
        return this;
    }

    private BiConsumer<Player, String> fetchDouble;
    private Consumer<Map<String, Object>> consumer;

    /**
     * The consumer must be set here before the first run, because run hands the map to it as soon
     * as no questions remain.
     */
    public void start(final Consumer<Map<String, Object>> consumer) {
        this.consumer = consumer;
        run();
    }

    public void run() {
        // Empty queue means every question has been answered, so the collected map is delivered
        // instead of asking again.
        Map.Entry<String, Action<?>> entry = actions.entrySet().stream().findFirst().orElse(null);
        if (entry == null) {
            consumer.accept(map);
            return;
        }
        player.spigot().sendMessage(TextComponent.fromLegacyText(entry.getValue().getQuestion()));
        entry.getValue().fetch(player);
    }

    private void proceed() {
        Map.Entry<String, Action<?>> entry = actions.entrySet().stream().findFirst().orElse(null);
        if (entry != null) {
            // A null answer is not stored, so the callback sees no key and must fall back to a
            // default.
            if (entry.getValue().result != null) map.put(entry.getKey(), entry.getValue().result);
            // Removing the head makes the next question first for the following run.
            actions.remove(entry.getKey());
        }
        run();
    }

}
