package net.dorveza.skycadeshop.shop;

import java.util.List;
import java.util.Optional;

/**
 * Represents a collection of shoppable objects
 */
public interface Shop {

    List<? extends Shoppable> getItems();

    /**
     * Looks up an item by a query of the form "searchKey:value"
     */
    default Optional<? extends Shoppable> get(String query) {
        List<? extends Shoppable> items = getItems();
        String[] split = query.split(":", 2);
        if (split.length < 2) {
            return Optional.empty();
        }
        String key = split[0];
        String value = split[1];
        return items.stream()
                .filter(i -> i.searchKey().equalsIgnoreCase(key))
                .filter(i -> i.matches(value))
                .findAny();
    }

}
