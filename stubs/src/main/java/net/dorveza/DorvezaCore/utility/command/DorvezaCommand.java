// Stand-in for DorvezaCore, the maker's core library, which can't be had: written from its callers in this project.
package net.dorveza.DorvezaCore.utility.command;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.dorveza.DorvezaCore.Localization;
import net.dorveza.DorvezaCore.utility.command.addons.NoConsole;
import net.dorveza.DorvezaCore.utility.command.addons.Permissible;
import net.dorveza.DorvezaCore.utility.command.addons.SubCommand;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * A command whose first argument picks one of its sub-commands; without a match it runs onCommand itself.
 * One without @SubCommand is a server command.
 */
public abstract class DorvezaCommand extends Command {
    private final Map<String, DorvezaCommand> subCommands = new HashMap<>();

    public DorvezaCommand(String name) {
        super(name);
        if (!getClass().isAnnotationPresent(SubCommand.class)) {
            Bukkit.getServer().getCommandMap().register("dorveza", this);
        }
    }

    public void addSubCommands(DorvezaCommand... commands) {
        for (DorvezaCommand command : commands) {
            subCommands.put(command.getName().toLowerCase(), command);
        }
    }

    public abstract void onCommand(CommandSender sender, String[] args);

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        Permissible permissible = getClass().getAnnotation(Permissible.class);
        if (permissible != null && !sender.hasPermission(permissible.value())) {
            Localization.Global.NO_PERMISSION.msg(sender);
            return true;
        }
        if (getClass().isAnnotationPresent(NoConsole.class) && !(sender instanceof Player)) {
            Localization.Global.NO_CONSOLE.msg(sender);
            return true;
        }
        DorvezaCommand sub = args.length > 0 ? subCommands.get(args[0].toLowerCase()) : null;
        if (sub != null) return sub.execute(sender, label, Arrays.copyOfRange(args, 1, args.length));
        onCommand(sender, args);
        return true;
    }
}
