/*
 * Implements the "addcommand" subcommand, which adds a purchasable command to a named shop
 * category. After checking that the category exists, it walks the player through an Editor asking
 * for a name, a GUI item, the command text and a buy price. When all answers are in, it builds a
 * Command shoppable, registers it with the shop, saves it on an asynchronous task and tells the
 * sender.
 */
package net.dorveza.skycadeshop.impl.dorveza.editor.command;

import java.util.Arrays;
import java.util.Map;
import java.util.Objects;

import net.dorveza.DorvezaCore.utility.AsyncScheduler;
import net.dorveza.DorvezaCore.utility.command.DorvezaCommand;
import net.dorveza.DorvezaCore.utility.command.addons.NoConsole;
import net.dorveza.DorvezaCore.utility.command.addons.Permissible;
import net.dorveza.DorvezaCore.utility.command.addons.SubCommand;
import net.dorveza.skycadeshop.DorvezaShopPlugin;
import net.dorveza.skycadeshop.impl.dorveza.ShopCategory;
import net.dorveza.skycadeshop.impl.dorveza.DorvezaShop;
import net.dorveza.skycadeshop.impl.dorveza.editor.Editor;
import net.dorveza.skycadeshop.impl.dorveza.shoppable.Command;
import net.dorveza.skycadeshop.impl.dorveza.util.Messages;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

@SubCommand
@NoConsole
@Permissible("dorveza.shop.edit")
public class AddCommandCommand extends DorvezaCommand {

    public AddCommandCommand() {
        super("addcommand");
    }

    @Override
    public void onCommand(CommandSender sender, String[] args) {
        // The category name is the only argument; without it the usage message is sent and nothing
        // else happens.
        if (args.length < 1) {
            Messages.ADD_COMMAND_USAGE.msg(sender);
            return;
        }
        String name = args[0];
        ShopCategory category = ShopCategory.get(name);
        // An unknown category stops here, before any questions are asked.
        if (category == null) {
            Messages.UNKNOWN_CATEGORY.msg(sender);
            return;
        }
        // The cast assumes a player sender, as marked by @NoConsole, because the editor talks to
        // the player in chat.
        Player player = (Player) sender;
        // Questions are asked in the order added: name, GUI item, command, then buy price.
        Editor.create(player)
                .add("name", "&bGive this action a name. &7(preferably lowercase, one word)", Editor.Type.STRING)
                .add("gui", "&bPut the GUI item for this command in the inventory.", Editor.Type.ITEMSTACK)
                .add("command", "&bType the command &a(without the initial slash) &bto run " +
                        "upon purchase. You can use the placeholders: &a%uuid%&b, &a%player%", Editor.Type.STRING)
                .add("buy", "&bEnter the &abuy price &bof the command.", Editor.Type.DOUBLE)
                .start(map -> {
                    String handle = (String) map.get("name");
                    ItemStack[] items = (ItemStack[]) map.get("gui");
                    // If no command was recorded, a placeholder message command is used.
                    String command = (String) map.getOrDefault("command", "msg %player% chicken");
                    Double buy = (Double) map.getOrDefault("buy", "-1");
                    // The item answer is a whole inventory array, so the first non-empty slot
                    // becomes the GUI icon.
                    ItemStack gui = Arrays.stream(items).filter(Objects::nonNull).findFirst().orElse(null);
                    // If the player placed no item, the callback ends without creating anything or
                    // sending a message.
                    if (gui == null) {
                        return;
                    }
                    Command cmd = new Command(gui, category, handle, command, buy, -1);
                    DorvezaShop shop = (DorvezaShop) DorvezaShopPlugin.getInstance().getShop();
                    // The shoppable is added to the live shop first and then persisted off the
                    // main thread, so it is usable before the save finishes.
                    shop.addItem(cmd);
                    AsyncScheduler.runTask(DorvezaShopPlugin.getInstance(), cmd::persist);
                    Messages.ITEM_ADDED.msg(sender, "%category%", category.getName());
                });
    }
}
