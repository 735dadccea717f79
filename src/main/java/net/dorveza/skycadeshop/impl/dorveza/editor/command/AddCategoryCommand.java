/*
 * Handles the "addcategory" subcommand for holders of dorveza.shop.edit. It looks up or creates a
 * shop category from the arguments, tells the sender it was added, then hands the category's
 * persist call to AsyncScheduler.
 */
package net.dorveza.skycadeshop.impl.dorveza.editor.command;

import java.util.Arrays;
import java.util.stream.Collectors;

import net.dorveza.DorvezaCore.utility.AsyncScheduler;
import net.dorveza.DorvezaCore.utility.command.DorvezaCommand;
import net.dorveza.DorvezaCore.utility.command.addons.Permissible;
import net.dorveza.DorvezaCore.utility.command.addons.SubCommand;
import net.dorveza.skycadeshop.DorvezaShopPlugin;
import net.dorveza.skycadeshop.impl.dorveza.ShopCategory;
import net.dorveza.skycadeshop.impl.dorveza.util.Messages;

import org.bukkit.command.CommandSender;

@SubCommand
@Permissible("dorveza.shop.edit")
public class AddCategoryCommand extends DorvezaCommand {

    public AddCategoryCommand() {
        super("addcategory");
    }

    public void onCommand(CommandSender sender, String[] args) {
        // Both a name and at least one display-name word are required, so fewer than two arguments
        // only shows the usage text.
        if (args.length < 2) {
            Messages.ADD_CATEGORY_USAGE.msg(sender);
            return;
        }
        String name = args[0];
        // Every argument after the first is joined with single spaces, e.g. "ores &aShiny Ores"
        // gives name "ores" and display name "&aShiny Ores".
        String displayName = Arrays.stream(args).skip(1).collect(Collectors.joining(" "));
        ShopCategory shopCategory;
        // An existing category with this name is reused unchanged, so the given display name only
        // applies to a newly created one.
        if ((shopCategory = ShopCategory.get(name)) == null) {
            shopCategory = new ShopCategory(name, displayName);
        }
        Messages.CATEGORY_ADDED.msg(sender, "%category%", name);
        AsyncScheduler.runTask(DorvezaShopPlugin.getInstance(), shopCategory::persist);
    }

}
