/*
 * Implements the "additem" subcommand, which adds a buyable and sellable item to a named shop
 * category. It asks the player, through an Editor, for the item, the sell and buy values and the
 * minimum buy and sell amounts. The answers are turned into an Item with defaults and lower bounds
 * applied, added to the shop, saved on an asynchronous task, and the sender is told which category
 * received it.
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
import net.dorveza.skycadeshop.impl.dorveza.shoppable.Item;
import net.dorveza.skycadeshop.impl.dorveza.util.Messages;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

@SubCommand
@NoConsole
@Permissible("dorveza.shop.edit")
public class AddItemCommand extends DorvezaCommand {

    public AddItemCommand() {
        super("additem");
    }

    @Override
    public void onCommand(CommandSender sender, String[] args) {
        if (args.length < 1) {
            Messages.ADD_ITEM_USAGE.msg(sender);
            return;
        }
        String name = args[0];
        ShopCategory category = ShopCategory.get(name);
        // An unknown category ends the command without a message and without starting the editor.
        if (category == null) {
            return;
        }
        Player player = (Player) sender;
        Editor.create(player)
                .add("item", "&bPut the item in the inventory.", Editor.Type.ITEMSTACK)
                .add("sell", "&bEnter the &asell value &bof a single item (-1 for non sellable).", Editor.Type.DOUBLE)
                .add("buy", "&bEnter the &abuy value &bof the item (-1 for non buyable).", Editor.Type.DOUBLE)
                .add("minBuy", "&bEnter the min buy amount (>= 1).", Editor.Type.DOUBLE)
                .add("minSell", "&bEnter the min sell amount (>= 1).", Editor.Type.DOUBLE)
                .start(map -> {
                    Object item = map.get("item");
                    // No recorded item answer means nothing can be built, so the callback returns
                    // silently.
                    if (item == null) {
                        return;
                    }
                    // Only the first non-empty slot of the placed inventory is used; any other
                    // stacks are ignored.
                    ItemStack is = Arrays.stream(((ItemStack[]) item)).filter(Objects::nonNull).findFirst().orElse(null);
                    if (is == null) {
                        return;
                    }
                    // Missing prices default to -1, which later marks the item as not sellable or
                    // not buyable.
                    Double sellValue = (Double) map.getOrDefault("sell", -1D);
                    Double buyValue = (Double) map.getOrDefault("buy", -1D);
                    // Amounts are typed as decimals and truncated, so 2.9 becomes 2.
                    int minBuy = ((Double) map.getOrDefault("minBuy", 1D)).intValue();
                    // Anything below one is raised to one: typing 0 or -5 gives a minimum of 1.
                    minBuy = minBuy < 1 ? 1 : minBuy;
                    int minSell = ((Double) map.getOrDefault("minSell", 1D)).intValue();
                    minSell = minSell < 1 ? 1 : minSell;
                    // Buying and selling are enabled only by strictly positive values, so a price
                    // of 0 disables that side just as -1 does.
                    Item shopItem = new Item(is, category, buyValue > 0, sellValue > 0, buyValue, sellValue, minBuy, minSell);
                    DorvezaShop shop = (DorvezaShop) DorvezaShopPlugin.getInstance().getShop();
                    shop.addItem(shopItem);
                    // Added to the live shop first, then saved off the main thread.
                    AsyncScheduler.runTask(DorvezaShopPlugin.getInstance(), shopItem::persist);
                    Messages.ITEM_ADDED.msg(sender, "%category%", category.getName());
                });
    }
}
