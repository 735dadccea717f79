/*
 * Defines the root "shop" command, gated by dorveza.shop, which registers its seven subcommands
 * and, in its own handler, opens the category browser GUI for a permitted player.
 */
package net.dorveza.skycadeshop.impl.dorveza.editor.command;

import net.dorveza.DorvezaCore.utility.command.DorvezaCommand;
import net.dorveza.DorvezaCore.utility.command.addons.Permissible;
import net.dorveza.skycadeshop.impl.dorveza.gui.ShopCategoriesGui;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

@Permissible("dorveza.shop")
public class ShopCommand extends DorvezaCommand {

    public ShopCommand() {
        super("shop");
        addSubCommands(
                new AddCategoryCommand(),
                new AddItemCommand(),
                new OpenCommand(),
                new ReorderCommand(),
                new AddCommandCommand(),
                new SellAllCommand(),
                new SetIconCommand()
        );
    }

    public void onCommand(CommandSender sender, String[] args) {
        Player player = null;
        if (sender instanceof Player) {
            player = (Player) sender;
        }
        // Console senders leave player null, and players also need dorveza.shop.open; anyone else
        // gets no reply from this handler.
        if (player != null && player.hasPermission("dorveza.shop.open")) {
            new ShopCategoriesGui().open(player);
        }
    }
}
