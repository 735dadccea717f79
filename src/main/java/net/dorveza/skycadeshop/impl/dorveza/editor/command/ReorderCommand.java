/*
 * Handles the "reorder" subcommand for players with dorveza.shop.edit. It checks that the named
 * category exists, builds a ReorderInventoryHolder for the player and category, creates a 54-slot
 * inventory owned by that holder, attaches it back to the holder and then calls fill(1) on it.
 */
package net.dorveza.skycadeshop.impl.dorveza.editor.command;

import net.dorveza.DorvezaCore.utility.command.DorvezaCommand;
import net.dorveza.DorvezaCore.utility.command.addons.NoConsole;
import net.dorveza.DorvezaCore.utility.command.addons.Permissible;
import net.dorveza.DorvezaCore.utility.command.addons.SubCommand;
import net.dorveza.skycadeshop.impl.dorveza.ShopCategory;
import net.dorveza.skycadeshop.impl.dorveza.editor.inventory.ReorderInventoryHolder;
import net.dorveza.skycadeshop.impl.dorveza.util.Messages;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

@SubCommand
@NoConsole
@Permissible("dorveza.shop.edit")
public class ReorderCommand extends DorvezaCommand {

    public ReorderCommand() {
        super("reorder");
    }

    public void onCommand(CommandSender sender, String[] args) {
        if (args.length < 1) {
            Messages.REORDER_USAGE.msg(sender);
            return;
        }

        // Only the first argument is used as the category name; any further arguments are ignored.
        ShopCategory category = ShopCategory.get(args[0]);
        if (category == null) {
            Messages.UNKNOWN_CATEGORY.msg(sender);
            return;
        }

        Player player = (Player) sender;
        ReorderInventoryHolder holder = new ReorderInventoryHolder(player, category);
        // The holder is created first so it can be the inventory's owner; & colour codes in the
        // display name are translated, so "&aOres" shows as a green "Ores" after "Reorder - ".
        Inventory inventory = Bukkit.createInventory(holder, 54, "Reorder - " + ChatColor.translateAlternateColorCodes('&', category.getDisplayName()));
        // Owner and inventory point at each other, so the link is set only once both exist and
        // before fill(1) runs.
        holder.setInventory(inventory);
        holder.fill(1);
    }
}
