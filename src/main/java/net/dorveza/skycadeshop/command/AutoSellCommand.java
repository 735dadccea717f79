/*
 * Handles the /autosell command: used bare it prints the usage line, the give subcommand hands a
 * player copies of the sell-chest item stored in the plugin config, and the register subcommand
 * records the chest the sender is looking at as a sell chest owned by them. Both subcommands are
 * inner classes handed to addSubCommands in the constructor, and their annotations name the
 * permission nodes and console rule attached to each.
 */
package net.dorveza.skycadeshop.command;

import java.util.Map;

import net.dorveza.DorvezaCore.Localization;
import net.dorveza.DorvezaCore.utility.ItemBuilder;
import net.dorveza.DorvezaCore.utility.command.DorvezaCommand;
import net.dorveza.DorvezaCore.utility.command.addons.NoConsole;
import net.dorveza.DorvezaCore.utility.command.addons.Permissible;
import net.dorveza.DorvezaCore.utility.command.addons.SubCommand;
import net.dorveza.skycadeshop.Messages;
import net.dorveza.skycadeshop.DorvezaShopPlugin;
import net.dorveza.skycadeshop.sellchest.SellChest;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

@Permissible("dorveza.shop.autosell")
public class AutoSellCommand extends DorvezaCommand {

    public AutoSellCommand() {
        super("autosell");

        addSubCommands(
                new Give(),
                new Register()
        );
    }

    @Override
    public void onCommand(CommandSender sender, String[] args) {
        // Does no work of its own and only shows the usage line.
        Messages.AUTOSELL_USAGE.msg(sender);
    }

    @SubCommand
    public class Give extends DorvezaCommand {

        /**
         * Read once from the autosellchest config key when the subcommand is built, so config
         * changes made later are not seen by this instance.
         */
        private final ItemStack sellChest;

        public Give() {
            super("give");

            sellChest = DorvezaShopPlugin.getInstance().getConfig().getItemStack("autosellchest");
        }

        @Override
        public void onCommand(CommandSender sender, String[] args) {
            if (args.length < 1) {
                Messages.AUTOSELL_GIVE_USAGE.msg(sender);
                return;
            }

            Player target = Bukkit.getPlayer(args[0]);
            if (target == null || !target.isOnline()) {
                Localization.Global.PLAYER_NOT_FOUND.msg(sender);
                return;
            }

            // Amount defaults to 1, and a non-numeric or below-1 second argument aborts with the
            // same invalid-integer message, e.g. both "abc" and "0" are rejected.
            int amount = 1;
            if (args.length > 1) {
                try {
                    amount = Integer.parseInt(args[1]);
                } catch (NumberFormatException e) {
                    Localization.Global.INVALID_INTEGER.msg(sender);
                    return;
                }
                if (amount < 1) {
                    Localization.Global.INVALID_INTEGER.msg(sender);
                    return;
                }
            }

            // anything that doesn't fit in the inventory is dropped at the player's feet
            Map<Integer, ItemStack> remainder = target.getInventory().addItem(new ItemBuilder(sellChest.clone()).setAmount(amount).build());
            // The template is cloned before its amount is set so the stored item is not changed
            // across calls, and addItem returns the stacks it could not place, each of which is
            // dropped at the player's location shifted half a block on every axis.
            for (Map.Entry<Integer, ItemStack> entry : remainder.entrySet())
                target.getWorld().dropItemNaturally(target.getLocation().clone().add(.5, .5, .5),
                        entry.getValue());

            Messages.AUTOSELL_GIVE_DONE.msg(sender);
        }
    }

    @NoConsole
    @SubCommand
    @Permissible("dorveza.shop.autosell.register")
    private class Register extends DorvezaCommand {

        public Register() {
            super("register");
        }

        @Override
        public void onCommand(CommandSender sender, String[] args) {
            // The cast relies on the sender being a player.
            Player player = (Player) sender;

            Location location = player.getEyeLocation();
            Vector lookingAt = player.getLocation().getDirection();
            // Samples points along the view direction from the eye at steps 0 to 9, and
            // getDirection gives a unit vector so they are about a block apart, e.g. a chest three
            // blocks ahead is hit at x = 3. The direction is cloned before multiply because
            // multiply changes the vector in place.
            for (int x = 0; x < 10; x++) {
                Block block = location.clone().add(lookingAt.clone().multiply(x)).getBlock();
                if (block.getType().equals(Material.CHEST) || block.getType().equals(Material.TRAPPED_CHEST)) {
                    SellChest.addSellChest(block, player.getUniqueId());
                    Messages.AUTOSELL_REGISTERED.msg(sender);
                    return;
                }
            }
            // Reached only when none of the ten sampled blocks was a chest or trapped chest.
            Messages.AUTOSELL_NOT_FOUND.msg(sender);

        }
    }

}
