/*
 * Handles the seticon subcommand. It looks up the category named in the first argument and copies
 * the item in the sender's hand as that category's icon. It then saves the category off the server
 * thread and reports success.
 */
package net.dorveza.skycadeshop.impl.dorveza.editor.command;

import net.dorveza.DorvezaCore.utility.AsyncScheduler;
import net.dorveza.DorvezaCore.utility.command.DorvezaCommand;
import net.dorveza.DorvezaCore.utility.command.addons.NoConsole;
import net.dorveza.DorvezaCore.utility.command.addons.Permissible;
import net.dorveza.DorvezaCore.utility.command.addons.SubCommand;
import net.dorveza.skycadeshop.DorvezaShopPlugin;
import net.dorveza.skycadeshop.impl.dorveza.ShopCategory;
import net.dorveza.skycadeshop.impl.dorveza.util.Messages;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

@SubCommand
@NoConsole
@Permissible("dorveza.shop.edit")
public class SetIconCommand extends DorvezaCommand {

    public SetIconCommand() {
        super("seticon");
    }

    @Override
    public void onCommand(CommandSender sender, String[] args) {
        if (args.length < 1) {
            Messages.SET_ICON_USAGE.msg(sender);
            return;
        }
        ShopCategory category = ShopCategory.get(args[0]);
        if (category == null) {
            Messages.UNKNOWN_CATEGORY.msg(sender);
            return;
        }
        // The sender is cast to Player. The held stack is cloned so the icon does not follow later
        // changes to the item in the player's hand.
        category.setIcon(((Player) sender).getItemInHand().clone());
        // persist goes through AsyncScheduler, so DONE is sent at once, before the save has
        // necessarily finished.
        AsyncScheduler.runTask(DorvezaShopPlugin.getInstance(), category::persist);
        Messages.DONE.msg(sender);
    }
}
