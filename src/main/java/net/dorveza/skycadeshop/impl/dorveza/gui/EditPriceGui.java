/*
 * Builds a four-row menu for one shop item that toggles whether it can be bought or sold and sets
 * its unit buy and sell prices. Each change is applied to the shoppable immediately and saved by
 * handing persist to AsyncScheduler. reopen then replaces this menu with a freshly built one,
 * because labels and shown prices are fixed at construction. Price edits close the menu and wait
 * for the player's next input through EditorListener before parsing it.
 */
package net.dorveza.skycadeshop.impl.dorveza.gui;

import net.dorveza.DorvezaCore.guis.dynamicnew.DynamicGui;
import net.dorveza.DorvezaCore.utility.AsyncScheduler;
import net.dorveza.DorvezaCore.utility.ItemBuilder;
import net.dorveza.skycadeshop.DorvezaShopPlugin;
import net.dorveza.skycadeshop.impl.dorveza.DorvezaShoppable;
import net.dorveza.skycadeshop.impl.dorveza.editor.listener.EditorListener;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

class EditPriceGui extends DynamicGui {

    private static ItemStack BACK = new ItemBuilder(Material.ARROW)
            .setDisplayName(ChatColor.WHITE + "Go back")
            .addItemFlags(ItemFlag.values()).build();

    /**
     * ACTIVE marks a set flag and INACTIVE an unset one; with() adds the per-slot label and lore.
     */
    private static final ItemStack ACTIVE = new ItemBuilder(Material.WOOL)
            .setData((byte)13).addItemFlags(ItemFlag.values()).build();

    private static final ItemStack INACTIVE = new ItemBuilder(Material.WOOL)
            .setData((byte)14).addItemFlags(ItemFlag.values()).build();

    private static final ItemStack TAG = new ItemBuilder(Material.NAME_TAG)
            .addItemFlags(ItemFlag.values()).build();

    private final DorvezaShoppable shoppable;
    /**
     * Kept so every menu rebuilt by reopen still has Back lead to the same parent.
     */
    private final DynamicGui parent;

    EditPriceGui(final DorvezaShoppable shoppable, final DynamicGui parent) {
        super("Edit price: " + ShopGuiUtil.getDisplayName(shoppable), 4);

        this.shoppable = shoppable;
        this.parent = parent;

        // The icon reflects the state read once here, but both branches flip the live flag, so a
        // click toggles correctly even if the icon is stale.
        if (shoppable.isBuyable()) {
            setItemInteraction(12, with(ACTIVE, ChatColor.GREEN + "Buyable", ChatColor.WHITE + "Click to toggle."), (p, ev) -> {
                shoppable.setBuyable(!shoppable.isBuyable());
                // persist is not awaited. reopen runs right away and reads the in-memory value
                // already changed above.
                AsyncScheduler.runTask(DorvezaShopPlugin.getInstance(), shoppable::persist);
               reopen(p);
            });
        } else {
            setItemInteraction(12, with(INACTIVE, ChatColor.RED + "Not buyable", ChatColor.WHITE + "Click to toggle."), (p, ev) -> {
                shoppable.setBuyable(!shoppable.isBuyable());
                AsyncScheduler.runTask(DorvezaShopPlugin.getInstance(), shoppable::persist);
                reopen(p);
            });
        }

        if (shoppable.isSellable()) {
            setItemInteraction(14, with(ACTIVE, ChatColor.GREEN + "Sellable", ChatColor.WHITE + "Click to toggle."), (p, ev) -> {
                shoppable.setSellable(!shoppable.isSellable());
                AsyncScheduler.runTask(DorvezaShopPlugin.getInstance(), shoppable::persist);
                reopen(p);
            });
        } else {
            setItemInteraction(14, with(INACTIVE, ChatColor.RED + "Not sellable", ChatColor.WHITE + "Click to toggle."), (p, ev) -> {
                shoppable.setSellable(!shoppable.isSellable());
                AsyncScheduler.runTask(DorvezaShopPlugin.getInstance(), shoppable::persist);
                reopen(p);
            });
        }

        // The Current line is read at construction, so a new price shows only in a rebuilt menu.
        setItemInteraction(21, with(TAG, ChatColor.GREEN + "Edit buy price",
                ChatColor.WHITE + "Current: " + ChatColor.GREEN + "$" + shoppable.getUnitBuyPrice()), (p, ev) -> {
            p.closeInventory();
            // The callback receives the player and the entered text. Text that Double.parseDouble
            // rejects, such as "abc", leaves the price unchanged and just brings the menu back.
            EditorListener.listenForInput(p.getUniqueId(), (pl, v) -> {
               double price;
                try {
                    price = Double.parseDouble(v);
                } catch (NumberFormatException e) {
                   reopen(pl);
                   return;
                }
               shoppable.setUnitBuyPrice(price);
                AsyncScheduler.runTask(DorvezaShopPlugin.getInstance(), shoppable::persist);
                reopen(pl);
            });
        });

        setItemInteraction(23, with(TAG, ChatColor.GREEN + "Edit sell price",
                ChatColor.WHITE + "Current: " + ChatColor.GREEN + "$" + shoppable.getUnitSellPrice()), (p, ev) -> {
            p.closeInventory();
            // Same flow as the buy price, but writes the unit sell price.
            EditorListener.listenForInput(p.getUniqueId(), (pl, v) -> {
                double price;
                try {
                    price = Double.parseDouble(v);
                } catch (NumberFormatException e) {
                    reopen(pl);
                    return;
                }
                shoppable.setUnitSellPrice(price);
                AsyncScheduler.runTask(DorvezaShopPlugin.getInstance(), shoppable::persist);
                reopen(pl);
            });
        });

        setItemInteraction(35, BACK, (p, ev) -> {
            p.closeInventory();
            new BukkitRunnable() {
                @Override
                public void run() {
                    parent.open(p);
                }
            }.runTask(DorvezaShopPlugin.getInstance());
        });
    }

    /**
     * Closes now and builds a new menu on the next server tick, so the fresh instance shows the
     * current flags and prices.
     */
    private void reopen(Player pl) {
        pl.closeInventory();
        new BukkitRunnable() {
            @Override
            public void run() {
                new EditPriceGui(shoppable, parent).open(pl);
            }
        }.runTask(DorvezaShopPlugin.getInstance());
    }
    
    /**
     * Builds a labelled button from one of the shared templates.
     */
    private ItemStack with(ItemStack i, String displayName, String... lore) {
    	return new ItemBuilder(i).setDisplayName(displayName).setLore(lore).build();
    }
}
