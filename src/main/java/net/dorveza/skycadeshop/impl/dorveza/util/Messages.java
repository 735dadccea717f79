/*
 * Defines the shop's player-facing chat messages as shared constants, each pairing a lookup key
 * with default text, and passes all of them to the core Localization service in init. The default
 * texts use ampersand colour codes such as &c and &a, and %name%-style tokens that the sender
 * fills in. Keys group related messages with dot prefixes such as buy., sell. and addcategory. The
 * constants exist as soon as the class loads, but they reach the service under the dorveza.shop
 * namespace only when init is called.
 */
package net.dorveza.skycadeshop.impl.dorveza.util;

import net.dorveza.DorvezaCore.Localization;

public class Messages {
    /**
     * Sent when a purchase fails for lack of funds; it has no placeholders, so it needs no
     * replacement values.
     */
    public static final Localization.Message CANT_AFFORD = new Localization.Message("cant-afford", "&cYou cannot afford this!");

    /**
     * The sender fills %amount%, %name% and %cost%; with 16, Diamond and 40 the body reads You
     * bought 16 of Diamond for 40. The two literals are joined at compile time into one constant
     * string.
     */
    public static final Localization.Message BOUGHT = new Localization.Message("buy.success", "&aSuccess! &fYou bought &b%amount% " +
            "&fof &a%name%&f for &6%cost%&f!");

    /**
     * Takes the same three placeholders as BOUGHT, for the selling side.
     */
    public static final Localization.Message SOLD = new Localization.Message("sell.success", "&aSuccess! &fYou sold &b%amount% " +
            "&fof &a%name%&f for &6%cost%&f!");

    /**
     * Generic failure text with no placeholders, for a transaction that could not be completed.
     */
    public static final Localization.Message UNABLE = new Localization.Message("unable", "&cAn error occurred while processing the " +
            "transaction. &fPlease contact an admin.");

    /**
     * Here %amount% is the minimum quantity the text demands, not the quantity the player asked
     * for.
     */
    public static final Localization.Message BUY_MIN_AMOUNT = new Localization.Message("buy.min-amount", "&cYou need to buy at least %amount% of " +
            "that!");

    public static final Localization.Message SELL_MIN_AMOUNT = new Localization.Message("sell.min-amount", "&cYou need at least %amount% of " +
            "that to sell it!");

    public static final Localization.Message SOLD_NONE = new Localization.Message("sell.sold-none", "&cYou don't have any sellable item!");

    /**
     * Usage lines like this one give the subcommand syntax, with angle brackets marking arguments;
     * the additem, addcommand, reorder, seticon and open usages follow the same pattern under
     * their own keys.
     */
    public static final Localization.Message ADD_CATEGORY_USAGE = new Localization.Message("addcategory.usage", "&7/&bshop &7addcategory &a<name> <displayname>");

    /**
     * %category% takes the new category's name, so the hint names the argument to pass to the
     * follow-up commands.
     */
    public static final Localization.Message CATEGORY_ADDED = new Localization.Message("addcategory.added", "&aAdded! &fUse &b/shop <additem|addcommand> %category% " +
            "&fto add stuff to this category.");

    public static final Localization.Message ADD_ITEM_USAGE = new Localization.Message("additem.usage", "&7/&bshop &7additem &a<category>");

    public static final Localization.Message ADD_COMMAND_USAGE = new Localization.Message("addcommand.usage", "&7/&bshop &7addcommand &a<category>");

    public static final Localization.Message ITEM_ADDED = new Localization.Message("additem.added", "&aAdded! &fUse &b/shop reorder %category% " +
            "&fto reorder the items!");

    public static final Localization.Message EDITABLE = new Localization.Message("editable", "&bUse &ashift & right-click &bto edit the items!");

    public static final Localization.Message REORDER_USAGE = new Localization.Message("reorder.usage", "&7/&bshop &7reorder &a<category>");

    public static final Localization.Message SET_ICON_USAGE = new Localization.Message("seticon.usage", "&7/&bshop &7seticon &a<category>");

    public static final Localization.Message OPEN_USAGE = new Localization.Message("open.usage", "&7/&bshop &7open &a<category>");

    /**
     * Prompt for a confirmation typed in chat: only the word confirm saves, and any other reply
     * cancels.
     */
    public static final Localization.Message CONFIRM = new Localization.Message("confirm", "&eTo save, type &bconfirm&e. To cancel, type anything else.");

    public static final Localization.Message SAVED = new Localization.Message("saved", "&aSaved!");

    public static final Localization.Message UNKNOWN_CATEGORY = new Localization.Message("unknown-category", "&cUnknown category!");

    /**
     * Its key, sellall, sits outside the sell. group, and it reports only the total as %cost%.
     */
    public static final Localization.Message SELL_ALL = new Localization.Message("sellall", "&aYou sold %cost% worth of items!");

    /**
     * %player% is filled with the name of the player who is not online.
     */
    public static final Localization.Message OPEN_OTHERS_NOT_FOUND = new Localization.Message("open.others.not-found", "&c%player% is not online!");

    public static final Localization.Message DONE = new Localization.Message("done", "&aDone!");

    public static void init() {
        // Registers the constants in declaration order under the dorveza.shop namespace; a new
        // constant must also be added to this list to be registered.
        Localization.getInstance().registerMessages("dorveza.shop",
                CANT_AFFORD,
                BOUGHT,
                SOLD,
                UNABLE,
                BUY_MIN_AMOUNT,
                SELL_MIN_AMOUNT,
                SOLD_NONE,

                ADD_CATEGORY_USAGE,
                CATEGORY_ADDED,
                ADD_ITEM_USAGE,
                ADD_COMMAND_USAGE,
                ITEM_ADDED,
                EDITABLE,
                REORDER_USAGE,
                SET_ICON_USAGE,
                OPEN_USAGE,
                CONFIRM,
                SAVED,
                UNKNOWN_CATEGORY,
                SELL_ALL,
                OPEN_OTHERS_NOT_FOUND,
                DONE);
    }
}
