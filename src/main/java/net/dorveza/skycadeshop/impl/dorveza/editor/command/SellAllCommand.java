/*
 * Implements the "sellall" subcommand, which sells every matching item in the player's inventory
 * to the shop. It first fires a SellAllEvent, whose pre-sold amount is later deposited and added
 * to the reported total. Inventory stacks are grouped per sellable shoppable, each group is sold
 * with one call, and the earnings of successful sales are totalled for the closing message.
 */
package net.dorveza.skycadeshop.impl.dorveza.editor.command;

import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;
import net.dorveza.DorvezaCore.utility.CoreUtil;
import net.dorveza.DorvezaCore.utility.command.DorvezaCommand;
import net.dorveza.DorvezaCore.utility.command.addons.NoConsole;
import net.dorveza.DorvezaCore.utility.command.addons.Permissible;
import net.dorveza.DorvezaCore.utility.command.addons.SubCommand;
import net.dorveza.skycadeshop.DorvezaShopPlugin;
import net.dorveza.skycadeshop.impl.dorveza.DorvezaShop;
import net.dorveza.skycadeshop.impl.dorveza.event.SellAllEvent;
import net.dorveza.skycadeshop.impl.dorveza.util.Messages;
import net.dorveza.skycadeshop.shop.Shop;
import net.dorveza.skycadeshop.shop.Shoppable;
import net.dorveza.skycadeshop.shop.TransactionResult;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

@SubCommand
@NoConsole
@Permissible("dorveza.shop")
public class SellAllCommand extends DorvezaCommand {

    public SellAllCommand() {
        super("sellall");
    }

    @Override
    public void onCommand(CommandSender sender, String[] args) {
        Shop shop = DorvezaShopPlugin.getInstance().getShop();
        Player player = (Player) sender;
        SellAllEvent sellAllEvent = new SellAllEvent((DorvezaShop) shop, player);
        // The event is called before anything is sold, so whatever it sets as pre-sold is final by
        // the time it is paid out below.
        sellAllEvent.call();
        // Counts are merged per shoppable so each one is sold in a single transaction.
        Map<Shoppable, Integer> shoppables = new HashMap<>();
        for (ItemStack item : player.getInventory().getContents()) {
            if (item == null) continue;
            // Stacks carrying lore are never sold here, even when their type matches a shop item.
            if (item.hasItemMeta() && item.getItemMeta().hasLore()) continue;
            // Lookups use material name plus durability, so a stone stack with durability 0 is
            // looked up as "item:STONE:0".
            Shoppable shoppable = shop.get("item:" + item.getType().name() + ":" + item.getDurability()).orElse(null);
            if (shoppable == null) continue;
            if (!shoppable.isSellable()) continue;
            // Stacks of the same shoppable add up: 64 and 32 give one entry of 96.
            if (shoppables.containsKey(shoppable))
                shoppables.put(shoppable, shoppables.get(shoppable) + item.getAmount());
            else shoppables.put(shoppable, item.getAmount());
        }
        double sum = 0;
        for (Map.Entry<Shoppable, Integer> entry : shoppables.entrySet()) {
            Shoppable shoppable = entry.getKey();
            int amount = entry.getValue();
            // A failed sale is left out of the sum, but the items in that group are not retried.
            TransactionResult sell = shoppable.sell(player, amount);
            if (sell.getResult() == TransactionResult.Result.SUCCESS) {
                // The total is rebuilt from the sold amount, the player's increase and the unit
                // price: 10 sold at 2.0 with an increase of 0.1 adds 10 * 1.1 * 2.0 = 22.
                sum += sell.getAmount() * ((1 + ((DorvezaShop) DorvezaShopPlugin.getInstance().getShop()).getIncreaseFor(player)) * shoppable.getUnitSellPrice());
            }
        }
        // The pre-sold amount from the event is paid through the economy only when positive,
        // separately from the shop sales.
        if (sellAllEvent.getPreSold() > 0) {
            Economy econ = DorvezaShopPlugin.getInstance().getEconomy();
            econ.depositPlayer(player, sellAllEvent.getPreSold());
        }
        // The shown total combines shop earnings and the pre-sold amount.
        Messages.SELL_ALL.msg(sender, "%cost%", CoreUtil.prettifyMoney(sum + sellAllEvent.getPreSold()));
    }
}
