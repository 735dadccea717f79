// Stand-in for DorvezaCore, the maker's core library, which can't be had: written from its callers in this project.
package net.dorveza.DorvezaCore.utility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Base64;

import org.bukkit.inventory.ItemStack;

public class CoreUtil {

    /** Item stacks, null entries kept, as Base64 text. */
    public static String itemStackArrayToBase64(ItemStack[] items) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(items);
        } catch (IOException e) {
            throw new IllegalStateException("can't encode the items", e);
        }
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    public static ItemStack[] itemStackArrayFromBase64(String data) {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(data)))) {
            return (ItemStack[]) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("can't decode the items", e);
        }
    }

    public static String prettifyMoney(double money) {
        return String.format("$%,.2f", money);
    }
}
