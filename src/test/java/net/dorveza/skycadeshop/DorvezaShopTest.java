/*
 * Tests the database-backed shop mode. In ServerTest, dorveza() empties the three shop tables,
 * runs the given inserts and starts the server. It then joins Steve with permissions to open and
 * edit the shop. The helpers store items as one-element base64 arrays made by CoreUtil. Each test
 * drives the menus with commands, chat answers and slot clicks, then checks slot texts, messages,
 * balances and table rows. rows() waits for queued async tasks first, so writes done off the main
 * thread are visible. Listeners added with on() record, change or cancel the plugin's events by
 * name.
 */
package net.dorveza.skycadeshop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import net.dorveza.DorvezaCore.utility.CoreUtil;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

/** The start in Dorveza mode and the shop kept in MariaDB. */
class DorvezaShopTest extends ServerTest {

    private static String base64(Material type) {
        // A null type gives a null column, which is how a category without an icon is stored.
        return type == null ? null : CoreUtil.itemStackArrayToBase64(new ItemStack[] {new ItemStack(type)});
    }

    private static void category(String name, Material icon) throws SQLException {
        // The display name is the name with its first letter upper-cased, so "big" shows as "Big -
        // Page 1" and "a" as "A - Page 1".
        sql("INSERT INTO dorveza_shops (name, displayName, instance, icon) VALUES (?, ?, 'default', ?)",
                name, name.substring(0, 1).toUpperCase() + name.substring(1), base64(icon));
    }

    private static void item(String category, Material type, double buy, double sell, int min, int position) throws SQLException {
        // The one min value is used as both the minimum buy and the minimum sell amount, and
        // buying and selling are both allowed.
        sql("INSERT INTO dorveza_shop_item (item, buyPrice, sellPrice, minBuyAmount, minSellAmount, allowBuy, allowSell, "
                + "category, position, instance, import) VALUES (?, ?, ?, ?, ?, 1, 1, ?, ?, 'default', 0)",
                base64(type), buy, sell, min, min, category, position);
    }

    private static void importedItem(String type, String instance, int position) throws SQLException {
        // An imported row has no item column; the plugin builds the item from importType with
        // durability 14, so "wool" shows as "1 WOOL:14", and every price and minimum is 1.
        sql("INSERT INTO dorveza_shop_item (buyPrice, sellPrice, minBuyAmount, minSellAmount, allowBuy, allowSell, category, "
                + "position, instance, import, importType, importDurability) VALUES (1, 1, 1, 1, 1, 1, 'ores', ?, ?, 1, ?, 14)",
                position, instance, type);
    }

    private static void commandEntry(String command, double price) throws SQLException {
        // A command entry has a name tag icon, ident "vip" and position 1 in category ores.
        sql("INSERT INTO dorveza_shop_commands (item, buyPrice, category, position, instance, ident, command) "
                + "VALUES (?, ?, 'ores', 1, 'default', 'vip', ?)", base64(Material.NAME_TAG), price, command);
    }

    private static String title(Player player) {
        // Colour codes are stripped so titles compare as plain text such as "Big - Page 1".
        return ChatColor.stripColor(player.getOpenInventory().getTitle());
    }

    /** The entries of the open shop page, in slot order. */
    private static List<String> entries(Player player) {
        // Only slots 0 to 44 are read, which leaves out the bottom row of page navigation.
        return IntStream.range(0, 45).mapToObj(i -> slot(player, i)).filter(s -> s != null).collect(Collectors.toList());
    }

    private List<String> events(String... names) {
        // Each name gets its own listener that appends it, so the list keeps the order in which
        // the events fired.
        List<String> events = new ArrayList<>();
        for (String name : names) on(name, event -> events.add(name));
        return events;
    }

    @Test
    void dorvezaModeWritesTheDiscountsFile() throws Exception {
        // No rows are inserted, so this only checks the discounts file that start-up writes.
        dorveza(() -> { });
        YamlConfiguration discounts = YamlConfiguration.loadConfiguration(file("plugins/DorvezaShop/discounts.yml"));
        assertEquals(0.05, discounts.getDouble("discounts.prestige1-discount"));
        assertEquals(0.05, discounts.getDouble("increases.prestige1-increase"));
    }

    @Test
    void theEntriesOfThisInstanceComeBackFromTheDatabase() throws Exception {
        Player steve = dorveza(() -> {
            // The setup also adds rows the page must not show: a category and an import of another
            // instance, and an import whose type cannot be resolved.
            category("ores", Material.DIAMOND);
            sql("INSERT INTO dorveza_shops (name, displayName, instance) VALUES ('elsewhere', 'Elsewhere', 'other')");
            item("ores", Material.IRON_INGOT, 10, 5, 1, 1);
            importedItem("wool", "default", 2);
            importedItem("no_such_thing", "default", 3);
            importedItem("dirt", "other", 4);
            commandEntry("say hi", 50);
        });
        command(steve, "shop open ores");
        // The iron item, the command entry and the wool import show; the other-instance dirt and
        // the unresolvable import do not, and sorting avoids depending on how positions 1, 1 and 2
        // are ordered.
        assertEquals(List.of("1 IRON_INGOT", "1 NAME_TAG", "1 WOOL:14"), entries(steve).stream().sorted().collect(Collectors.toList()));
        command(steve, "shop open elsewhere");
        assertEquals("Unknown category!", last(steve));
    }

    @Test
    void addCategoryStoresItWithItsDisplayName() throws Exception {
        Player steve = dorveza(() -> { });
        // Everything after the name becomes the display name, stored with its raw "&a" code.
        command(steve, "shop addcategory tools Fancy &aTools");
        assertEquals("Added! Use /shop <additem|addcommand> tools to add stuff to this category.", last(steve));
        assertEquals(List.of("tools Fancy &aTools default"), rows("SELECT name, displayName, instance FROM dorveza_shops"));
        command(steve, "shop addcategory tools");
        assertEquals("/shop addcategory <name> <displayname>", last(steve));
    }

    @Test
    void setIconPutsTheCategoryInTheMenu() throws Exception {
        // A category with no icon does not appear in the menu, so slot 0 stays empty until seticon
        // gives it one.
        Player steve = dorveza(() -> category("tools", null));
        command(steve, "shop");
        assertNull(slot(steve, 0));
        // seticon takes the item in the first hotbar slot as the icon.
        steve.getInventory().setItem(0, new ItemStack(Material.DIAMOND));
        command(steve, "shop seticon tools");
        assertEquals("Done!", last(steve));
        command(steve, "shop seticon");
        assertEquals("/shop seticon <category>", last(steve));
        command(steve, "shop seticon nope");
        assertEquals("Unknown category!", last(steve));

        // After the restart the icon is read back from the table, and the rejoined Steve has no
        // edit permission.
        restart();
        steve = join("Steve", "dorveza.shop", "dorveza.shop.open");
        command(steve, "shop");
        assertEquals("1 DIAMOND", slot(steve, 0));
        click(steve, 0);
        assertEquals("Tools - Page 1", title(steve));
    }

    @Test
    void addItemTakesTheItemAndTheAnswersAndStoresIt() throws Exception {
        Player steve = dorveza(() -> {
            category("ores", Material.DIAMOND);
            // Stone already holds position 7, so the new item is expected at 8.
            item("ores", Material.STONE, 1, 1, 1, 7);
        });
        command(steve, "shop additem");
        assertEquals("/shop additem <category>", last(steve));
        steve.getInventory().setItem(0, new ItemStack(Material.IRON_INGOT, 3));
        command(steve, "shop additem ores");
        click(steve, 27);
        click(steve, 0);
        steve.closeInventory();
        Player alex = join("Alex", "dorveza.shop", "dorveza.shop.edit");
        alex.getInventory().setItem(0, new ItemStack(Material.GOLD_INGOT));
        command(alex, "shop additem ores");
        click(alex, 27);
        click(alex, 0);
        alex.closeInventory();
        // Steve's first prompt is the sell value, as Alex's last message shows: "five" is refused,
        // then 5 sells, 10 buys, and the minimums are 2 to buy and 3 to sell; Alex's unfinished
        // answers do not interfere.
        chat(steve, "five", "5", "10", "2", "3");
        assertEquals("Added! Use /shop reorder ores to reorder the items!", last(steve));
        assertEquals("Enter the sell value of a single item (-1 for non sellable).", last(alex));
        // The offered stack stays in Steve's inventory, and the entry keeps its amount of 3.
        assertEquals("3 IRON_INGOT", steve.getInventory().getItem(0).toString());
        // The new row follows the highest existing position (7 + 1 = 8), with the answers in it as
        // 10 5 2 3.
        assertEquals(List.of("1 1 1 1 1 7", "10 5 2 3 1 8"), rows("SELECT buyPrice, sellPrice, minBuyAmount, minSellAmount, "
                + "allowSell, position FROM dorveza_shop_item ORDER BY position"));
        command(steve, "shop open ores");
        assertEquals(List.of("1 STONE", "3 IRON_INGOT"), entries(steve));
    }

    @Test
    void addCommandStoresTheCommandEntry() throws Exception {
        Player steve = dorveza(() -> category("ores", Material.DIAMOND));
        command(steve, "shop addcommand nope");
        assertEquals("Unknown category!", last(steve));
        steve.getInventory().setItem(0, new ItemStack(Material.NAME_TAG));
        command(steve, "shop addcommand ores");
        // The first chat answer is the entry's ident; after the shift-click, the command and its
        // price follow.
        chat(steve, "vip");
        click(steve, 27, ClickType.SHIFT_LEFT);
        steve.closeInventory();
        chat(steve, "autosell give %player% 1", "50");
        // The command text is stored with "%player%" still in it.
        assertEquals(List.of("50 ores 1 vip autosell give %player% 1"),
                rows("SELECT buyPrice, category, position, ident, command FROM dorveza_shop_commands"));
        command(steve, "shop open ores");
        assertEquals(List.of("1 NAME_TAG"), entries(steve));
    }

    @Test
    void theMenusShowCategoriesAndPagesOf45() throws Exception {
        Player steve = dorveza(() -> {
            // Big is inserted first, yet the menu puts a in slot 0 and big in slot 1; hidden has
            // no icon and leaves slot 2 empty.
            category("big", Material.CHEST);
            category("a", Material.DIAMOND);
            category("hidden", null);
            // Forty-six items make one full page of 45 and a second page holding one.
            for (int i = 1; i <= 46; i++) item("big", Material.STONE, 1, 1, 1, i);
        });
        command(steve, "shop");
        assertEquals(List.of("1 DIAMOND", "1 CHEST"), List.of(slot(steve, 0), slot(steve, 1)));
        assertNull(slot(steve, 2));
        assertEquals("1 BUCKET \"Sell All\" [Click here to sell all items, in your inventory.]", slot(steve, 8));
        click(steve, 1);
        assertEquals("Big - Page 1", title(steve));
        assertEquals(45, entries(steve).size());
        // Page 1 has the return button at 49 and next at 53 but no previous at 45; page 2 is the
        // reverse.
        assertEquals(List.of("1 DOUBLE_PLANT \"Return to Categories\"", "1 ARROW \"Next\""), List.of(slot(steve, 49), slot(steve, 53)));
        assertNull(slot(steve, 45));
        click(steve, 53);
        assertEquals("Big - Page 2", title(steve));
        assertEquals(List.of("1 STONE"), entries(steve));
        assertEquals("1 ARROW \"Previous\"", slot(steve, 45));
        assertNull(slot(steve, 53));
        click(steve, 49);
        assertEquals("Shop", title(steve));

        Player alex = join("Alex", "dorveza.shop", "dorveza.shop.open");
        // Without the open.other permission Alex's command leaves Steve's view unchanged; once
        // granted, it switches Steve's view to category a.
        command(alex, "shop open Steve a");
        assertEquals("Shop", title(steve));
        alex.addPermission("dorveza.shop.open.other");
        command(alex, "shop open Steve a");
        assertEquals("A - Page 1", title(steve));
        command(alex, "shop open Steve nope");
        assertEquals("Unknown category!", last(alex));
    }

    @Test
    void buyingAndSellingMoveMoneyAndItems() throws Exception {
        Player steve = dorveza(() -> {
            category("ores", Material.DIAMOND);
            item("ores", Material.IRON_INGOT, 10, 5, 1, 1);
            // Gold needs at least 16 to buy or sell, while iron needs 1.
            item("ores", Material.GOLD_INGOT, 10, 5, 16, 2);
        });
        List<String> events = events("PreBuyTransactionEvent", "PreSellTransactionEvent", "PostSellTransactionEvent");
        List<Object> bought = new ArrayList<>();
        on("PreBuyTransactionEvent", event -> bought.add(event.getClass().getMethod("getAmount").invoke(event) + " "
                + event.getClass().getMethod("getBaseCost").invoke(event)));
        server.getEconomy().setBalance(steve, 100);
        command(steve, "shop open ores");
        click(steve, 0);
        assertEquals("Iron Ingot", title(steve));
        // Slot 3 buys 1 for 10 and slot 12 buys 8 for 80, leaving 100 − 90 = 10 and 1 + 8 = 9
        // iron.
        click(steve, 3);
        click(steve, 12);
        assertEquals("Success! You bought 8 of Iron Ingot for $80.0!", last(steve));
        assertEquals("9 IRON_INGOT", steve.getInventory().getItem(0).toString());
        assertEquals(List.of("1 10.0", "8 80.0"), bought);
        // With 10 left, slot 21 is refused before any PreBuy event fires, so only two PreBuy
        // events are recorded.
        click(steve, 21);
        assertEquals("You cannot afford this!", last(steve));
        // Selling 1 for 5 and then 8 for 40 gives 10 + 45 = 55 and empties the slot; each sale
        // fires a Pre and a Post event.
        click(steve, 5);
        click(steve, 32);
        assertEquals("Success! You sold 8 of Iron Ingot for $40.0!", last(steve));
        assertEquals(55, server.getEconomy().getBalance(steve));
        assertNull(steve.getInventory().getItem(0));
        // With no iron left, the sell attempt fires PreSell but no PostSell, which ends the
        // recorded list.
        click(steve, 5);
        assertEquals("You need at least 1 of that to sell it!", last(steve));
        assertEquals(List.of("PreBuyTransactionEvent", "PreBuyTransactionEvent", "PreSellTransactionEvent", "PostSellTransactionEvent",
                "PreSellTransactionEvent", "PostSellTransactionEvent", "PreSellTransactionEvent"), events);

        click(steve, 36);
        click(steve, 1);
        // Gold's minimum of 16 makes the buy button offer 16 for 16 × 10 = 160.
        assertEquals("16 STAINED_GLASS_PANE:5 \"BUY\" [Amount: 16, Price: $160.0, , Click to buy!]", slot(steve, 3));
        steve.getInventory().setItem(0, new ItemStack(Material.GOLD_INGOT, 3));
        click(steve, 5);
        assertEquals("You need at least 16 of that to sell it!", last(steve));

        on("PreBuyTransactionEvent", event -> ((Cancellable) event).setCancelled(true));
        // Neither the balance nor the three gold ingots change.
        click(steve, 3);
        assertEquals(55, server.getEconomy().getBalance(steve));
        assertEquals("3 GOLD_INGOT", steve.getInventory().getItem(0).toString());
    }

    @Test
    void discountAndIncreasePermissionsChangePrices() throws Exception {
        dorveza(() -> {
            category("ores", Material.DIAMOND);
            item("ores", Material.IRON_INGOT, 10, 5, 1, 1);
        });
        Player alex = join("Alex", "dorveza.shop", "dorveza.shop.open", "dorveza.shop.discount.prestige1-discount",
                "dorveza.shop.increase.prestige1-increase", "dorveza.shop.increase.multiplier.2");
        server.getEconomy().setBalance(alex, 100);
        command(alex, "shop open ores");
        click(alex, 0);
        // The discount takes 5% off the buy price, 10 → 9.5; the 5% increase times multiplier 2
        // adds 10% to the sell price, 5 → 5.5.
        assertEquals(List.of("1 STAINED_GLASS_PANE:5 \"BUY\" [Amount: 1, Price: $9.5, , Click to buy!]",
                "1 STAINED_GLASS_PANE:14 \"SELL\" [Amount: 1, Value: $5.5, , Click to sell!]"), List.of(slot(alex, 3), slot(alex, 5)));
        click(alex, 3);
        click(alex, 5);
        assertEquals(100 - 9.5 + 5.5, server.getEconomy().getBalance(alex));
    }

    @Test
    void buyingACommandEntryRunsItAsTheConsole() throws Exception {
        Player steve = dorveza(() -> {
            category("ores", Material.DIAMOND);
            // The stored command is run with "%player%" filled in as the buyer, so buying it gives
            // Steve an autosell chest.
            commandEntry("autosell give %player% 1", 50);
        });
        server.getEconomy().setBalance(steve, 60);
        command(steve, "shop open ores");
        click(steve, 0);
        click(steve, 3);
        // The price of 50 is taken from 60, leaving 10.
        assertEquals(10, server.getEconomy().getBalance(steve));
        // substring(2) drops the two-character colour code at the start of the display name.
        assertEquals("Autosell Chest", steve.getInventory().getItem(0).getItemMeta().getDisplayName().substring(2));
        // With 10 left the second purchase is refused and nothing is charged.
        click(steve, 3);
        assertEquals("You cannot afford this!", last(steve));
        assertEquals(10, server.getEconomy().getBalance(steve));
    }

    @Test
    void sellAllSellsUnloredStacksAndPaysWhatWasPreSold() throws Exception {
        Player steve = dorveza(() -> {
            category("ores", Material.DIAMOND);
            item("ores", Material.IRON_INGOT, 10, 5, 1, 1);
        });
        ItemStack lored = new ItemStack(Material.IRON_INGOT, 3);
        ItemMeta meta = lored.getItemMeta();
        meta.setLore(List.of("Quest item"));
        lored.setItemMeta(meta);
        // Ten plain iron at sell price 5 pay 50; the lored iron is skipped and dirt has no price,
        // so both stay in slots 1 and 2.
        steve.getInventory().addItem(new ItemStack(Material.IRON_INGOT, 10), lored, new ItemStack(Material.DIRT, 5));
        command(steve, "shop sellall");
        assertEquals("You sold $50.00 worth of items!", last(steve));
        assertEquals(List.of("3 IRON_INGOT [Quest item]", "5 DIRT"), List.of(steve.getInventory().getItem(1).toString(),
                steve.getInventory().getItem(2).toString()));

        // Nothing sellable is left, so the payout is only the pre-sold 7, and the balance becomes
        // 50 + 7 = 57; slot 8 of the main menu is the sell-all bucket.
        on("SellAllEvent", event -> event.getClass().getMethod("setPreSold", double.class).invoke(event, 7));
        command(steve, "shop");
        click(steve, 8);
        assertEquals("You sold $7.00 worth of items!", last(steve));
        assertEquals(57, server.getEconomy().getBalance(steve));
    }

    @Test
    void editsAreStoredAndSurviveARestart() throws Exception {
        Player steve = dorveza(() -> {
            category("ores", Material.DIAMOND);
            category("tools", Material.CHEST);
            item("ores", Material.IRON_INGOT, 10, 5, 1, 1);
            item("ores", Material.GOLD_INGOT, 10, 5, 1, 2);
        });
        command(steve, "shop open ores");
        // A shift-right click on an entry opens its editor instead of the buy view.
        click(steve, 0, ClickType.SHIFT_RIGHT);
        assertEquals("Edit: Iron Ingot", title(steve));
        click(steve, 11);
        click(steve, 14);
        // The toggle at slot 14 now shows the item as not sellable.
        assertEquals("1 WOOL:14 \"Not sellable\" [Click to toggle.]", slot(steve, 14));
        click(steve, 21);
        // Slot 21 takes the buy price, 12.5; slot 23 takes the sell price, but "cheap" is not a
        // number and the sell price stays 5.
        chat(steve, "12.5");
        click(steve, 23);
        chat(steve, "cheap");
        // Iron is found as the lowest id with sell price 5, because that price is the one field
        // the edits leave as it was.
        String iron = "SELECT buyPrice, sellPrice, allowSell, category FROM dorveza_shop_item WHERE sellPrice = 5 ORDER BY id LIMIT 1";
        assertEquals(List.of("12.5 5 0 ores"), rows(iron));

        command(steve, "shop open ores");
        click(steve, 0, ClickType.SHIFT_RIGHT);
        click(steve, 13);
        // Slot 13 moves the item to the category typed in chat.
        chat(steve, "tools");
        assertEquals(List.of("12.5 5 0 tools"), rows(iron));

        // With iron moved to tools, the first entry of ores is now gold.
        command(steve, "shop open ores");
        click(steve, 0, ClickType.SHIFT_RIGHT);
        assertEquals("Edit: Gold Ingot", title(steve));
        click(steve, 15);
        // The delete at slot 15 asks in chat first; any answer other than "confirm" keeps the row.
        chat(steve, "no");
        assertEquals(2, rows("SELECT id FROM dorveza_shop_item").size());
        click(steve, 15);
        chat(steve, "confirm");
        assertEquals("Saved!", last(steve));
        assertEquals(1, rows("SELECT id FROM dorveza_shop_item").size());

        // After the restart, ores is empty and tools holds the moved iron, so both edits were
        // stored.
        restart();
        steve = join("Steve", "dorveza.shop", "dorveza.shop.open");
        command(steve, "shop open ores");
        assertEquals(List.of(), entries(steve));
        command(steve, "shop open tools");
        assertEquals(List.of("1 IRON_INGOT"), entries(steve));
    }

    @Test
    void reorderStoresTheNewOrderOnlyOnConfirm() throws Exception {
        Player steve = dorveza(() -> {
            category("ores", Material.DIAMOND);
            item("ores", Material.IRON_INGOT, 1, 1, 1, 1);
            item("ores", Material.GOLD_INGOT, 1, 1, 1, 2);
            // Forty-six items give two pages, so page 2 begins at position 45.
            for (int i = 3; i <= 46; i++) item("ores", Material.STONE, 1, 1, 1, i);
        });
        String positions = "SELECT position FROM dorveza_shop_item ORDER BY id LIMIT 2";
        command(steve, "shop reorder");
        assertEquals("/shop reorder <category>", last(steve));
        command(steve, "shop reorder ores");
        click(steve, 0);
        // After the first click, slot 0 shows gold; the second click leaves gold on the cursor.
        assertEquals("1 GOLD_INGOT", slot(steve, 0));
        click(steve, 0);
        assertEquals("1 GOLD_INGOT", steve.getOpenInventory().getCursor().toString());
        // The cursor item survives the page turn at 53 and is put in the first slot of page 2.
        click(steve, 53);
        assertEquals("1 GOLD_INGOT", steve.getOpenInventory().getCursor().toString());
        click(steve, 0);
        steve.closeInventory();
        chat(steve, "confirm");
        assertEquals("Saved!", last(steve));
        // Positions are zero-based slots across pages: iron ends at 0 and gold at 45, the first
        // slot of page 2.
        assertEquals(List.of("0", "45"), rows(positions));
        command(steve, "shop open ores");
        assertEquals("1 IRON_INGOT", slot(steve, 0));
        click(steve, 53);
        assertEquals(List.of("1 GOLD_INGOT"), entries(steve));

        command(steve, "shop reorder ores");
        click(steve, 0);
        click(steve, 1);
        steve.closeInventory();
        // Any answer other than "confirm" discards the new order, so the stored positions stay 0
        // and 45.
        chat(steve, "later");
        assertEquals(List.of("0", "45"), rows(positions));
    }
}
