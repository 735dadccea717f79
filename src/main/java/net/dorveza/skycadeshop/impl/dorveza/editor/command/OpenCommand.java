/*
 * Implements the "open" subcommand, which opens shop GUIs for the sender or for another player.
 * With no arguments a player gets the category overview, while console gets a usage message. A
 * first argument matching an online player opens that player's overview, or a given category when
 * a second argument is present, and needs an extra permission when a player sends it. Otherwise
 * the argument is taken as a category name and opened for the sender, who must be a player;
 * editors are also told the category can be edited.
 */
package net.dorveza.skycadeshop.impl.dorveza.editor.command;

import net.dorveza.DorvezaCore.Localization;
import net.dorveza.DorvezaCore.utility.command.DorvezaCommand;
import net.dorveza.DorvezaCore.utility.command.addons.Permissible;
import net.dorveza.DorvezaCore.utility.command.addons.SubCommand;
import net.dorveza.skycadeshop.DorvezaShopPlugin;
import net.dorveza.skycadeshop.impl.dorveza.ShopCategory;
import net.dorveza.skycadeshop.impl.dorveza.DorvezaShop;
import net.dorveza.skycadeshop.impl.dorveza.gui.ShopCategoriesGui;
import net.dorveza.skycadeshop.impl.dorveza.util.Messages;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

@SubCommand
@Permissible("dorveza.shop.open")
public class OpenCommand extends DorvezaCommand {

    public OpenCommand() {
        super("open");
    }

    public void onCommand(CommandSender sender, String[] args) {
        // Stays null for console senders; the later branches use that to decide between usage,
        // permission and console messages.
        Player player = null;
        if (sender instanceof Player) {
            player = (Player) sender;
        }

        if (player != null && args.length < 1) {
            new ShopCategoriesGui().open(player);
            return;
        }

        // Only console reaches this check without arguments, since a player was handled just
        // above.
        if (args.length < 1) {
            Messages.OPEN_USAGE.msg(sender);
            return;
        }

        String arg = args[0];
        DorvezaShop shop = (DorvezaShop) DorvezaShopPlugin.getInstance().getShop();
        // A name is tried as an online player before as a category, so a category sharing a name
        // with an online player cannot be opened this way.
        if (Bukkit.getPlayer(arg) != null) {
            // Console skips the check, while a player without the permission is turned away
            // without a message.
            if (player != null && !player.hasPermission("dorveza.shop.open.other")) {
                return;
            }
            Player targetPlayer = Bukkit.getPlayer(arg);
            if (targetPlayer == null || !targetPlayer.isOnline()) {
                Messages.OPEN_OTHERS_NOT_FOUND.msg(sender, "%player%", arg);
                return;
            }
            // A second argument picks one category for the target; without it the target gets the
            // category overview.
            if (args.length >= 2) {
                String categoryName = args[1];
                ShopCategory category = ShopCategory.get(categoryName);
                if (category == null) {
                    Messages.UNKNOWN_CATEGORY.msg(sender);
                    return;
                }
                shop.openGui(targetPlayer, category);
            } else {
                new ShopCategoriesGui().open(targetPlayer);
            }
        } else {
            ShopCategory category = ShopCategory.get(arg);
            if (category == null) {
                Messages.UNKNOWN_CATEGORY.msg(sender);
                return;
            }
            // The category is checked before the sender type, so console sees the unknown category
            // message first when both apply.
            if (player == null) {
                Localization.Global.NO_CONSOLE.msg(sender);
                return;
            }
            shop.openGui(player, category);
            // Opening happens for everyone; the editable notice is only extra information for
            // editors.
            if (player.hasPermission("dorveza.shop.edit")) {
                Messages.EDITABLE.msg(sender);
            }
        }
    }

}
