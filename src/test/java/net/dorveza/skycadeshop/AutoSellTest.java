/*
 * Tests the autosell feature through the ServerTest harness. It covers the config the plugin
 * writes on first start, the give command and its argument errors, and registering chests by sight
 * or by placing the given chest. It also covers breaking registered chests and the timed sale of
 * chest contents, priced from a shop YAML file and paid to the registering player. sellChest
 * writes the shop file, starts with interval 0 and registers the chest at x 2, all before the
 * first tick. Plugin events are reached by name through on(), so reading or changing them goes
 * through reflection.
 */
package net.dorveza.skycadeshop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** The start, autosell chests and their sales at BossShopPro's prices. */
class AutoSellTest extends ServerTest {

    /**
     * Set by sellChest so the sale tests can read the registering player's balance afterwards.
     */
    private Player steve;

    /**
     * How the given autosell chest prints: amount, material, display name, then lore; other
     * amounts are checked by replacing the leading "1" through substring(1).
     */
    private static final String CHEST = "1 CHEST \"Autosell Chest\" [Use this chest to sell, anything you put in it, automagically.]";

    /**
     * Places a plain chest at (x, 65, 0); with the player just joined, a chest at x 11 is not
     * found ahead while one at x 9 is.
     */
    private Block chestAt(int x) {
        Block block = Bukkit.getWorld("world").getBlockAt(x, 65, 0);
        block.setType(Material.CHEST);
        return block;
    }

    private static Inventory inventory(Block block) {
        return ((Chest) block.getState()).getInventory();
    }

    /** Steve's chest at 2 65 0, registered, with this BossShopPro shop file and sales every second from the start. */
    private Block sellChest(String... shopFile) throws Exception {
        Path file = folder.resolve("plugins/BossShopPro/shops/ores.yml");
        Files.createDirectories(file.getParent());
        Files.write(file, List.of(shopFile));
        // Interval 0 gives one sale pass per 20 ticks, which is why the sale tests tick in steps
        // of 20.
        start("autoSellInterval: 0");
        steve = join("Steve", "dorveza.shop.autosell", "dorveza.shop.autosell.register");
        Block block = chestAt(2);
        // Registering before returning puts the chest in the registry before any sale pass runs.
        command(steve, "autosell register");
        return block;
    }

    @Test
    void startWritesTheDefaultsAndReadsThemBack() throws Exception {
        start();
        // The config is read straight from disk, so these checks see what start() wrote and not an
        // in-memory copy.
        YamlConfiguration config = YamlConfiguration.loadConfiguration(file("plugins/DorvezaShop/config.yml"));
        assertEquals(CHEST, config.getItemStack("autosellchest").toString());
        assertEquals("BossShopPro", config.getString("shop"));
        assertEquals("10", config.getString("autoSellInterval"));

        restart();
        steve = join("Steve");
        command(console, "autosell give Steve");
        // isSimilar ignores the amount, so this only proves the given item matches the stored one
        // in type and meta.
        assertTrue(config.getItemStack("autosellchest").isSimilar(steve.getInventory().getItem(0)));
    }

    @Test
    void giveHandsOutChestsAndDropsWhatDoesNotFit() throws Exception {
        start();
        steve = join("Steve");
        command(console, "autosell give Steve 2");
        // An amount argument of 2 gives one stack printed as "2 CHEST ..." in the first slot.
        assertEquals("2" + CHEST.substring(1), steve.getInventory().getItem(0).toString());
        assertEquals("Done!", console.messages.get(0));

        steve.getInventory().setItem(0, null);
        // 36 × 64 stone fills all 36 storage slots, so the 3 chests from the next give cannot fit
        // and are dropped in the world instead.
        steve.getInventory().addItem(new ItemStack(Material.STONE, 36 * 64));
        command(console, "autosell give Steve 3");
        assertEquals("3" + CHEST.substring(1), Bukkit.getWorld("world").getDrops().get(0).toString());

        // Each line produces exactly one console message; indexes 0 and 1 are the replies to the
        // two gives, so these land at 2 to 6, and "0" counts as an invalid number just as "two"
        // does.
        for (String line : new String[] {"autosell give", "autosell give Nobody", "autosell give Steve 0", "autosell give Steve two", "autosell"}) {
            command(console, line);
        }
        assertEquals(List.of("/autosell give <player> [amount]", "Player not found!", "That is not a valid whole number!",
                "That is not a valid whole number!", "/autosell <give|register> [...]"), console.messages.subList(2, 7));
    }

    @Test
    void registerTakesTheChestInSight() throws Exception {
        start();
        steve = join("Steve", "dorveza.shop.autosell", "dorveza.shop.autosell.register");
        chestAt(11);
        command(steve, "autosell register");
        assertEquals("No chest found ahead of you!", last(steve));

        // A trapped chest is accepted too, and the saved registry records its x of 9.
        chestAt(9).setType(Material.TRAPPED_CHEST);
        command(steve, "autosell register");
        assertEquals("Autosell chest registered!", last(steve));
        assertTrue(Files.readString(folder.resolve("plugins/DorvezaShop/sellchest.json")).contains("\"x\": 9"));

        command(console, "autosell register");
        assertEquals("Only players can do that!", console.messages.get(0));
    }

    @Test
    void placedChestsAreRegisteredAndBreakingGivesThemBack() throws Exception {
        start();
        steve = join("Steve");
        Player alex = join("Alex");
        command(console, "autosell give Steve");
        Block block = Bukkit.getWorld("world").getBlockAt(3, 65, 0);
        // Placing the given chest registers it to the placer without any command.
        steve.place(block);
        assertEquals("Autosell chest registered!", last(steve));

        // After the restart the registration must come from the saved registry.
        restart();
        steve = join("Steve");
        alex = join("Alex");
        block = Bukkit.getWorld("world").getBlockAt(3, 65, 0);
        block.setType(Material.CHEST);
        // Another player breaking a registered chest clears the block, drops the autosell chest
        // item instead of a plain chest, and tells the owner.
        alex.breakBlock(block);
        assertEquals(Material.AIR, block.getType());
        assertEquals(List.of(CHEST), Bukkit.getWorld("world").getDrops().stream().map(ItemStack::toString).toList());
        assertEquals("Your autosell chest was broken by Alex.", last(steve));

        // The first break removed the registration, so a second chest in the same spot drops as a
        // plain "1 CHEST".
        block.setType(Material.CHEST);
        alex.breakBlock(block);
        assertEquals("1 CHEST", Bukkit.getWorld("world").getDrops().get(1).toString());

        command(console, "autosell give Steve 2");
        steve.place(Bukkit.getWorld("world").getBlockAt(4, 65, 0));
        // The chest at x 4 was placed before these cancelling listeners, so it stays registered;
        // the one at x 5 is placed while placing is cancelled.
        on("BlockPlaceEvent", event -> ((Cancellable) event).setCancelled(true));
        on("BlockBreakEvent", event -> ((Cancellable) event).setCancelled(true));
        steve.place(Bukkit.getWorld("world").getBlockAt(5, 65, 0));
        alex.breakBlock(Bukkit.getWorld("world").getBlockAt(4, 65, 0));
        // The cancelled break leaves the chest standing and adds no drop to the two earlier ones.
        assertEquals(Material.CHEST, Bukkit.getWorld("world").getBlockAt(4, 65, 0).getType());
        assertEquals(2, Bukkit.getWorld("world").getDrops().size());
        String saved = Files.readString(folder.resolve("plugins/DorvezaShop/sellchest.json"));
        assertTrue(saved.contains("\"x\": 4") && !saved.contains("\"x\": 5"), saved);
    }

    @Test
    void chestsSellWhatTheShopBuysAndPayTheOwner() throws Exception {
        // With RewardSell 50 the five diamonds pay 5 × 50 = 250; dirt has no shop entry and stays
        // in slot 1.
        Block block = sellChest("itemshop:", "  diamond: {Item: ['type:DIAMOND'], Worth: 100, RewardSell: 50}");
        inventory(block).addItem(new ItemStack(Material.DIAMOND, 5), new ItemStack(Material.DIRT, 3));
        server.tick(20);
        assertEquals("{1=3 DIRT}", contents(block));
        assertEquals(250, server.getEconomy().getBalance(steve));

        // Dropping the cost to 1 makes the next single diamond pay 1, so 250 + 1 = 251.
        on("ItemAutoSaleEvent", event -> event.getClass().getMethod("setNewCost", double.class).invoke(event, 1));
        inventory(block).addItem(new ItemStack(Material.DIAMOND, 1));
        server.tick(20);
        assertEquals(251, server.getEconomy().getBalance(steve));

        // The cancelling listener runs alongside the cost listener; a cancelled sale leaves the
        // diamond in slot 0 and the balance at 251.
        on("ItemAutoSaleEvent", event -> ((Cancellable) event).setCancelled(true));
        inventory(block).addItem(new ItemStack(Material.DIAMOND, 1));
        server.tick(20);
        assertEquals("{0=1 DIAMOND, 1=3 DIRT}", contents(block));
        assertEquals(251, server.getEconomy().getBalance(steve));
    }

    @Test
    void aSpotThatIsNoLongerAChestLeavesTheRegistry() throws Exception {
        Block block = sellChest("itemshop:", "  diamond: {Item: ['type:DIAMOND'], Worth: 100}");
        // One pass while the spot is stone drops it from the registry, so the restored chest is
        // not sold over two further passes and the balance stays 0.
        block.setType(Material.STONE);
        server.tick(20);
        block.setType(Material.CHEST);
        inventory(block).addItem(new ItemStack(Material.DIAMOND, 1));
        server.tick(40);
        assertEquals("{0=1 DIAMOND}", contents(block));
        assertEquals(0, server.getEconomy().getBalance(steve));
    }

    @Test
    void bossShopEntriesBecomePrices() throws Exception {
        // Lower-case type names are accepted, "type:1" is what prices the stone, AllowSell false
        // keeps dirt out, and the untyped and unknown entries add no price while stop() still
        // finds no logged errors.
        Block block = sellChest("itemshop:",
                "  diamond: {Item: ['type:diamond', 'amount:1'], Worth: 100, RewardSell: 50}",
                "  stone: {Item: ['type:1'], Worth: 2}",
                "  dirt: {Item: ['type:DIRT'], Worth: 1, AllowSell: false}",
                "  untyped: {Item: ['amount:1'], Worth: 3}",
                "  unknown: {Item: ['type:9999'], Worth: 3}");
        inventory(block).addItem(new ItemStack(Material.DIAMOND, 2), new ItemStack(Material.STONE, 10),
                new ItemStack(Material.DIRT, 3));
        server.tick(20);
        assertEquals("{2=3 DIRT}", contents(block));
        // Two diamonds at RewardSell 50 and ten stone at Worth 2 give 100 + 20 = 120, while the
        // dirt stays in slot 2.
        assertEquals(2 * 50 + 10 * 2, server.getEconomy().getBalance(steve));
    }

    private static String contents(Block block) {
        // A TreeMap orders the slots so the printed map, such as "{0=1 DIAMOND, 1=3 DIRT}",
        // compares the same way every time; empty slots are left out.
        java.util.Map<Integer, String> map = new java.util.TreeMap<>();
        ItemStack[] items = inventory(block).getContents();
        for (int i = 0; i < items.length; i++) if (items[i] != null) map.put(i, items[i].toString());
        return map.toString();
    }
}
