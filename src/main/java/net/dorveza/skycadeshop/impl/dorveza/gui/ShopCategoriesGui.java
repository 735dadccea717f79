/*
 * Builds the top-level shop menu with one icon per category, sorted by name without regard to
 * case. Clicking an icon closes the menu and has the console run "shop open" for that player and
 * category. The last slot holds a sell-all button that the player runs as their own command.
 */
package net.dorveza.skycadeshop.impl.dorveza.gui;

import net.dorveza.DorvezaCore.guis.dynamicnew.DynamicGui;
import net.dorveza.DorvezaCore.utility.ItemBuilder;
import net.dorveza.skycadeshop.DorvezaShopPlugin;
import net.dorveza.skycadeshop.impl.dorveza.ShopCategory;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.scheduler.BukkitRunnable;

public class ShopCategoriesGui extends DynamicGui {

    public ShopCategoriesGui() {
        super(ChatColor.RED + "" + ChatColor.BOLD + "Shop", getRows());


        // Categories without an icon get no slot.
        ShopCategory.getAll().stream().sorted((o1, o2) -> o1.getName().compareToIgnoreCase(o2.getName())).forEach(category -> {
            if(category.getIcon() == null) {
                return;
            }
            addItemInteraction(category.getIcon(), (p, ev) -> {
                p.closeInventory();
                new BukkitRunnable() {
                    @Override
                    public void run() {
                        // The command is sent by the console sender, so it runs with console
                        // permissions but names the clicking player.
                        Bukkit.dispatchCommand(Bukkit.getServer().getConsoleSender(), "shop open " + p.getName() + " " + category.getName());
                    }
                }.runTask(DorvezaShopPlugin.getInstance());
            });
        });

        setItemInteraction(getRows() * 9 - 1,
                new ItemBuilder(Material.BUCKET)
                        .setDisplayName(ChatColor.RED + "" + ChatColor.BOLD + "Sell All")
                        .addToLore(ChatColor.GRAY + "Click here to sell all items",
                                ChatColor.GRAY + "in your inventory" +
                                        (Bukkit.getServer().getPluginManager().getPlugin("Prison") != null ? " and pouches." : ".")
                        )
                .build(), (p, ev) -> {
                    p.closeInventory();
                    new BukkitRunnable() {
                        @Override
                        public void run() {
                            // Unlike the category icons, this command is dispatched as the player.
                            Bukkit.dispatchCommand(p, "shop sellall");
                        }
                    }.runTask(DorvezaShopPlugin.getInstance());
        });
    }

    /**
     * With n categories the grid has n / 9 + 1 rows, which is always at least one slot more than
     * n. For example, 8 categories give 1 row and 9 give 2 rows.
     */
    private static int getRows() {
        int size = ShopCategory.getAll().size();
        return size / 9 + 1;
    }

}
