/*
 * Builds a three-row menu for editing one shop entry. Slots 11, 13 and 15 send clicks to the inner
 * price, category and removal actions, and slot 26 returns to the parent menu. Actions that open
 * another menu close the current inventory first and then open the next one through a task
 * scheduled on the main server thread. The category and removal actions instead wait for the
 * player's next typed input, registered with EditorListener under the player's UUID, and then
 * change the shared shoppable.
 */
package net.dorveza.skycadeshop.impl.dorveza.gui;

import java.util.function.BiConsumer;

import net.dorveza.DorvezaCore.guis.dynamicnew.DynamicGui;
import net.dorveza.DorvezaCore.utility.AsyncScheduler;
import net.dorveza.DorvezaCore.utility.ItemBuilder;
import net.dorveza.skycadeshop.DorvezaShopPlugin;
import net.dorveza.skycadeshop.impl.dorveza.ShopCategory;
import net.dorveza.skycadeshop.impl.dorveza.DorvezaShop;
import net.dorveza.skycadeshop.impl.dorveza.DorvezaShoppable;
import net.dorveza.skycadeshop.impl.dorveza.editor.listener.EditorListener;
import net.dorveza.skycadeshop.impl.dorveza.util.Messages;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class EditGui extends DynamicGui {

    private static ItemStack BACK = new ItemBuilder(Material.ARROW)
            .setDisplayName(ChatColor.WHITE + "Go back")
            .addItemFlags(ItemFlag.values()).build();
    private static final ItemStack EDIT_PRICE = new ItemBuilder(Material.NAME_TAG).setDisplayName(ChatColor.GREEN + "Edit prices").addItemFlags(ItemFlag.values()).build();
    private static final ItemStack CHANGE_CATEGORY = new ItemBuilder(Material.SIGN).setDisplayName(ChatColor.AQUA + "Change category").addItemFlags(ItemFlag.values()).build();
    private static final ItemStack REMOVE = new ItemBuilder(Material.BARRIER).setDisplayName(ChatColor.RED + "Remove").addItemFlags(ItemFlag.values()).build();

    private final DorvezaShoppable shoppable;

    public EditGui(final DorvezaShoppable shoppable, final DynamicGui parent) {
        // The title is built from the entry's display name, and 3 rows give slots 0 to 26.
        super("Edit: " + ShopGuiUtil.getDisplayName(shoppable), 3);

        this.shoppable = shoppable;

        setItemInteraction(11, EDIT_PRICE, new EditPriceAction());
        setItemInteraction(13, CHANGE_CATEGORY, new ChangeCategoryAction());
        setItemInteraction(15, REMOVE, new RemoveAction());

        // The last slot of the third row holds the back button.
        setItemInteraction(26, BACK, (p, ev) -> {
            p.closeInventory();
            // The parent is opened in a scheduled task rather than directly inside the click
            // handler, after the inventory has been closed.
            new BukkitRunnable() {
                @Override
                public void run() {
                    parent.open(p);
                }
            }.runTask(DorvezaShopPlugin.getInstance());
        });
    }

    public class EditPriceAction implements BiConsumer<Player, InventoryClickEvent> {
        @Override
        public void accept(Player player, InventoryClickEvent event) {
            player.closeInventory();
            new BukkitRunnable() {
                @Override
                public void run() {
                    // EditGui.this is passed as the parent so the price menu can come back to this
                    // edit menu.
                    new EditPriceGui(shoppable, EditGui.this).open(player);
                }
            }.runTask(DorvezaShopPlugin.getInstance());
        }
    }

    public class ChangeCategoryAction implements BiConsumer<Player, InventoryClickEvent> {
        @Override
        public void accept(final Player player, InventoryClickEvent event) {
            // Typed input that matches no category is ignored, leaving the entry unchanged.
            EditorListener.listenForInput(player.getUniqueId(), (p, v) -> {
                ShopCategory category = ShopCategory.get(v);
                if (category == null) {
                    return;
                }
                shoppable.setCategory(category);
                // The new position is one past the highest position already used in the target
                // category. For example, entries at positions 1, 4 and 2 give 5, and an empty
                // category gives 0 + 1 = 1.
                shoppable.setPosition(DorvezaShopPlugin.getInstance().getShop().getItems().stream()
                        .filter(s -> ((DorvezaShoppable)s).getCategory().equals(category))
                        .mapToInt(s -> ((DorvezaShoppable)s).getPosition())
                        .max()
                        .orElse(0) + 1);
                // Only the save runs off the main thread, after the in-memory fields have been
                // set.
                AsyncScheduler.runTask(DorvezaShopPlugin.getInstance(), shoppable::persist);
            });
        }
    }

    public class RemoveAction implements BiConsumer<Player, InventoryClickEvent> {
        @Override
        public void accept(final Player player, InventoryClickEvent event) {
            Messages.CONFIRM.msg(player);
            EditorListener.listenForInput(player.getUniqueId(), (p, v) -> {
                // Any input other than "confirm", in any letter case, leaves the entry in the
                // shop.
                if (v.equalsIgnoreCase("confirm")) {
                    ((DorvezaShop) DorvezaShopPlugin.getInstance().getShop()).remove(shoppable);
                    Messages.SAVED.msg(p);
                }
            });
        }
    }

}
