/*
 * Declares the shop plugin's chat messages as constants, each pairing a lookup key with default
 * text in & colour codes, and registers them with the shared Localization instance so that
 * commands can send one by calling msg on the constant.
 */
package net.dorveza.skycadeshop;

import net.dorveza.DorvezaCore.Localization;

public class Messages {

    public static final Localization.Message AUTOSELL_USAGE = new Localization.Message("autosell.usage", "&b/autosell &7<give|register> &a[...]");
    public static final Localization.Message AUTOSELL_NOT_FOUND = new Localization.Message("autosell.not-found", "&cNo chest found ahead of you!");
    public static final Localization.Message AUTOSELL_REGISTERED = new Localization.Message("autosell.registered", "&aAutosell chest registered!");
    public static final Localization.Message AUTOSELL_BROKEN = new Localization.Message("autosell.broken", "&eYour autosell chest was broken by %name%&e.");

    public static final Localization.Message AUTOSELL_GIVE_USAGE = new Localization.Message("autosell.give.usage", "&b/autosell &7give &a<player> [amount]");
    public static final Localization.Message AUTOSELL_GIVE_DONE = new Localization.Message("autosell.give.done", "&aDone!");

    /**
     * A new constant is registered only if it is also added to this array.
     */
    public static void init() {
        Localization.getInstance().registerMessages("dorveza.shop", new Localization.Message[] {
                AUTOSELL_NOT_FOUND, AUTOSELL_REGISTERED, AUTOSELL_BROKEN, AUTOSELL_USAGE,
                AUTOSELL_GIVE_USAGE, AUTOSELL_GIVE_DONE
        });
    }

}
