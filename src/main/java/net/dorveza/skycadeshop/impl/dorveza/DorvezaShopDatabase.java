/*
 * Rebuilds the shop's state from three tables, each filtered to the current server instance:
 * categories first, then items, then command entries. Categories register themselves by name when
 * constructed. That is why they must be read before the other two tables, whose rows look up their
 * category by that name. Each item or command row becomes a shoppable with its database id and is
 * handed to DorvezaShop.addItem. Rows whose item resolves to null are skipped, while any
 * SQLException aborts the whole load as an unchecked exception.
 */
package net.dorveza.skycadeshop.impl.dorveza;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.dorveza.DorvezaCore.CoreSettings;
import net.dorveza.DorvezaCore.utility.CoreUtil;
import net.dorveza.skycadeshop.impl.dorveza.shoppable.Command;
import net.dorveza.skycadeshop.impl.dorveza.shoppable.Item;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class DorvezaShopDatabase {

    public static void load(DorvezaShop dorvezaShop) {
        // One connection serves all three queries and is closed when the method ends; each
        // ResultSet is closed along with its statement.
        try (Connection connection = CoreSettings.getInstance().getConnection()) {

            String sql = "SELECT * FROM dorveza_shops WHERE instance = ?";
            try (PreparedStatement statement = connection.prepareStatement(sql)) {

                statement.setString(1, CoreSettings.getInstance().getThisInstance());
                ResultSet resultSet = statement.executeQuery();
                while (resultSet.next()) {
                    int id = resultSet.getInt("id");
                    String name = resultSet.getString("name");
                    String displayName = resultSet.getString("displayName");
                    String iconString = resultSet.getString("icon");
                    ItemStack icon = null;
                    // A null icon column leaves the category without an icon; otherwise the first
                    // stack decoded from the Base64 text is used.
                    if (iconString != null) {
                        icon = CoreUtil.itemStackArrayFromBase64(iconString)[0];
                    }

                    // Construction alone registers the category in ShopCategory's name map. setId
                    // then fixes its id, which is accepted because a new category starts at -1.
                    ShopCategory category = new ShopCategory(name, displayName);
                    category.setId(id);
                    category.setIcon(icon);
                }

            }

            sql = "SELECT * FROM dorveza_shop_item WHERE instance = ?";
            try (PreparedStatement statement = connection.prepareStatement(sql)) {

                statement.setString(1, CoreSettings.getInstance().getThisInstance());
                ResultSet resultSet = statement.executeQuery();
                while (resultSet.next()) {
                    int id = resultSet.getInt("id");
                    String item = resultSet.getString("item");
                    double buyPrice = resultSet.getDouble("buyPrice");
                    double sellPrice = resultSet.getDouble("sellPrice");
                    int minBuyAmount = resultSet.getInt("minBuyAmount");
                    int minSellAmount = resultSet.getInt("minSellAmount");
                    boolean allowBuy = resultSet.getBoolean("allowBuy");
                    boolean allowSell = resultSet.getBoolean("allowSell");
                    int position = resultSet.getInt("position");
                    String category = resultSet.getString("category");

                    // getBoolean yields false for SQL NULL, and wasNull confirms the column held a
                    // value, so only a true import flag builds the stack from a material name.
                    boolean load = resultSet.getBoolean("import") && !resultSet.wasNull();
                    ItemStack itemStack = null;
                    if (load) {
                        String type = resultSet.getString("importType");
                        short damage = (short) resultSet.getInt("importDurability");
                        try {
                            // The type name is uppercased to match Material constant names, e.g.
                            // "stone" becomes STONE. An unknown name or a null type throws, the
                            // exception is swallowed, and the stack stays null.
                            itemStack = new ItemStack(Material.valueOf(type.toUpperCase()), 1, damage);
                        } catch (Exception ignored) {
                        }
                    } else {
                        // Non-imported rows carry the whole stack as Base64, of which only the
                        // first element is used.
                        itemStack = CoreUtil.itemStackArrayFromBase64(item)[0];
                    }

                    // Skip rows whose item could not be resolved
                    if (itemStack == null) continue;

                    // Returns null when no category with this name was loaded by the first query.
                    ShopCategory shopCategory = ShopCategory.get(category);
                    Item shopItem = new Item(itemStack, shopCategory, allowBuy, allowSell, buyPrice, sellPrice, minBuyAmount, minSellAmount, position);
                    shopItem.setDatabaseId(id);
                    dorvezaShop.addItem(shopItem);
                }

            }

            sql = "SELECT * FROM dorveza_shop_commands WHERE instance = ?";
            try (PreparedStatement statement = connection.prepareStatement(sql)) {

                statement.setString(1, CoreSettings.getInstance().getThisInstance());
                ResultSet resultSet = statement.executeQuery();
                while (resultSet.next()) {
                    int id = resultSet.getInt("id");
                    String item = resultSet.getString("item");
                    double buyPrice = resultSet.getDouble("buyPrice");
                    String category = resultSet.getString("category");
                    int position = resultSet.getInt("position");
                    String ident = resultSet.getString("ident");
                    String command = resultSet.getString("command");

                    // Command rows always decode their display item from Base64; there is no
                    // import path here.
                    ItemStack guiItem = CoreUtil.itemStackArrayFromBase64(item)[0];
                    if (guiItem == null) continue;

                    ShopCategory shopCategory = ShopCategory.get(category);
                    Command shopCommand = new Command(guiItem, shopCategory, ident, command, buyPrice, position);
                    shopCommand.setDatabaseId(id);
                    dorvezaShop.addItem(shopCommand);
                }

            }

        } catch (SQLException e) {
            // Wrapping the checked exception lets the failure propagate out of the DorvezaShop
            // constructor.
            throw new RuntimeException(e);
        }
    }

}
