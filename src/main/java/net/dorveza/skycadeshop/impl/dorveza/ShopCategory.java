/*
 * A shop category with a name, display name, icon and database id, kept in a static registry keyed
 * by name. Creating one registers it, replacing any category with the same name, and get and
 * getAll read that registry. persist writes the category to the dorveza_shops table for this
 * instance and adopts the generated id when a new row is inserted. Equality and hashing use only
 * the id.
 */
package net.dorveza.skycadeshop.impl.dorveza;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.dorveza.DorvezaCore.CoreSettings;
import net.dorveza.DorvezaCore.utility.CoreUtil;

import org.bukkit.inventory.ItemStack;

public class ShopCategory {

    /**
     * Shared by every category; getAll returns the map's live values view, so later registrations
     * show through it.
     */
    private static Map<String, ShopCategory> categories = new HashMap<>();

    public static ShopCategory get(String name) {
        return categories.get(name);
    }

    private int id = -1;
    private String name;
    private String displayName;
    private ItemStack icon;

    public ShopCategory(String name, String displayName) {
        this.name = name;
        this.displayName = displayName;
        categories.put(name, this);
    }

    public static Collection<ShopCategory> getAll() {
        return categories.values();
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public ItemStack getIcon() {
        return icon;
    }

    public void setIcon(ItemStack icon) {
        this.icon = icon;
    }

    /**
     * Two categories not yet given an id both hold -1 and so compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ShopCategory that = (ShopCategory) o;
        return id == that.id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    public int getId() {
        return id;
    }

    /**
     * Only the first id is kept; once it is non-negative, later calls are ignored.
     */
    public void setId(int id) {
        if (this.id < 0)
            this.id = id;
    }

    public void persist() {
        try (Connection connection = CoreSettings.getInstance().getConnection()) {

            String sql = "INSERT INTO dorveza_shops (id, name, displayName, instance, icon) VALUES (?, ?, ?, ?, ?) ON DUPLICATE KEY UPDATE name = VALUES(name), displayName = VALUES(displayName), icon = VALUES(icon)";
            try (PreparedStatement statement = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {

                // A NULL id makes the database insert a new row and generate a key. An existing id
                // turns the insert into an update of name, display name and icon through ON
                // DUPLICATE KEY UPDATE.
                if (id < 0) {
                    statement.setNull(1, Types.INTEGER);
                } else {
                    statement.setInt(1, id);
                }
                statement.setString(2, name);
                statement.setString(3, displayName);
                statement.setString(4, CoreSettings.getInstance().getThisInstance());
                // A missing icon is still serialised, as a one-element array holding null.
                statement.setString(5, CoreUtil.itemStackArrayToBase64(new ItemStack[] { getIcon() }));
                statement.executeUpdate();
                ResultSet keys = statement.getGeneratedKeys();
                // The id is taken from the generated key when one is returned, and is assigned
                // directly rather than through setId.
                if (keys.next()) {
                    id = keys.getInt(1);
                }

            }

        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

}
