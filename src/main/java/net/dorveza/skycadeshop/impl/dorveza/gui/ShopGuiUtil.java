/*
 * Produces a readable name for a shop entry. It uses the item's custom display name when the meta
 * has one. Otherwise it builds a title-cased name from the material name.
 */
package net.dorveza.skycadeshop.impl.dorveza.gui;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.dorveza.skycadeshop.impl.dorveza.DorvezaShoppable;

import org.bukkit.inventory.meta.ItemMeta;

public class ShopGuiUtil {

    public static String getDisplayName(DorvezaShoppable shoppable) {
        if (shoppable.getGuiItem().hasItemMeta()) {
            ItemMeta meta = shoppable.getGuiItem().getItemMeta();
            if (meta.getDisplayName() != null) {
                return meta.getDisplayName();
            }
        }
        // Underscores become spaces first, so DIAMOND_SWORD becomes "DIAMOND SWORD", which the
        // loop turns into "Diamond Sword".
        final Matcher matcher = regex.matcher(shoppable.getGuiItem().getType().name()
                .replaceAll("_", " "));
        StringBuilder result = new StringBuilder();
        while (matcher.find()) {
            // A space is added only before the second and later words, so the result has no
            // leading space.
            if (result.length() != 0) {
                result.append(" ");
            }
            result.append(matcher.group(1).toUpperCase());
            result.append(matcher.group(2).toLowerCase());
        }
        return result.toString();
    }

    /**
     * Group 1 captures the first character of each word and group 2 captures the rest of it.
     */
    private static final Pattern regex = Pattern.compile("\\b(\\S{1})(\\S*)\\b");
}
