package net.dorveza.skycadeshop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Optional;

import net.dorveza.skycadeshop.impl.dorveza.ShopCategory;
import net.dorveza.skycadeshop.impl.dorveza.shoppable.Item;
import net.dorveza.skycadeshop.shop.Shop;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** The look-ups that sell chests and sell-all rest on. */
class ShopRulesTest {

    private final ShopCategory category = new ShopCategory("rules", "Rules");
    private final Item wool = new Item(new ItemStack(Material.WOOL, 1, (short) 14), category, true, true, 2, 1, 1, 1, 1);
    private final Item stone = new Item(new ItemStack(Material.STONE), category, true, true, 2, 1, 1, 1, 2);
    private final Shop shop = () -> List.of(wool, stone);

    @Test
    void getTakesAKeyAndAValue() {
        assertEquals(Optional.of(stone), shop.get("ITEM:stone"));
        assertEquals(Optional.of(wool), shop.get("item:WOOL:14"));
        assertEquals(Optional.empty(), shop.get("command:stone"));
        assertEquals(Optional.empty(), shop.get("stone"));
    }

    @Test
    void itemsMatchTheirTypeAndAnyDurabilityGiven() {
        assertTrue(wool.matches("wool"));
        assertFalse(wool.matches("WOOL:3"));
        assertFalse(wool.matches("WOOL:x"));
        assertFalse(wool.matches("STONE:14"));
    }
}
