/*
 * Keeps an in-memory registry of sell chests, each tying a block position to a UUID, and persists
 * it as a JSON array in sellchest.json in the plugin's data folder. Entries are filed by world
 * name, then by a region key derived from x and z, then by exact position, all through getMap.
 * addSellChest and remove change the registry and then rewrite the whole file. load reads the file
 * back into the same nested maps.
 */
package net.dorveza.skycadeshop.sellchest;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.dorveza.skycadeshop.DorvezaShopPlugin;

import org.bukkit.Bukkit;
import org.bukkit.block.Block;
import org.bukkit.plugin.java.JavaPlugin;

public class SellChest {
    /**
     * Resolved once, when the class is initialised; only used to find the data folder for save and
     * load.
     */
    private final static JavaPlugin plugin =  JavaPlugin.getPlugin(DorvezaShopPlugin.class);

    // world name -> region key -> block position -> sell chest
    private static Map<String, Map<Integer, Map<BlockPosition, SellChest>>> sellChests = new HashMap<>();
    private final BlockPosition blockPosition;
    private final UUID uuid;

    public SellChest(BlockPosition blockPosition, UUID uuid) {
        this.blockPosition = blockPosition;
        this.uuid = uuid;
    }

    /**
     * Creates empty world and region maps on demand, so lookups through here also leave empty maps
     * behind. Region key example: x=130, z=70 gives 130>>6=2 and 70>>6=1, then 2|1=3.
     */
    private static Map<BlockPosition, SellChest> getMap(String world, int x, int z) {
        return sellChests
                .computeIfAbsent(world, w -> new HashMap<>()) // get the world map
                .computeIfAbsent(
                        (x >> 6) & 0xFFFF | (z >> 6) & 0xFFFF,
                        i -> new HashMap<>()
                ); // get the region map
    }

    /**
     * Replaces any chest already at that position, then rewrites the file.
     */
    public static void addSellChest(Block block, UUID uuid) {
        BlockPosition bp = new BlockPosition(block.getX(), block.getY(), block.getZ(), block.getWorld().getName());
        getMap(bp.world, bp.x, bp.z).put(bp, new SellChest(bp, uuid));
        save();
    }

    public static boolean isRegistered(Block block) {
        return getMap(block.getWorld().getName(), block.getX(), block.getZ()).containsKey(new BlockPosition(block.getX(), block.getY(), block.getZ(), block.getWorld().getName()));
    }

    /**
     * Returns null when no chest is at the block, but still rewrites the file.
     */
    public static SellChest remove(Block block) {
        SellChest r = getMap(block.getWorld().getName(), block.getX(), block.getZ()).remove(new BlockPosition(block.getX(), block.getY(), block.getZ(), block.getWorld().getName()));
        save();
        return r;
    }

    /**
     * Returns the live nested map, so changes made through it are not written until save runs.
     */
    public static Map<String, Map<Integer, Map<BlockPosition, SellChest>>> getSellChests() {
        return sellChests;
    }

    /**
     * Flattens every world, region and position into one list of x, y, z, world and uuid records
     * and serialises it with Gson.
     */
    public static void save() {
        File file = new File(plugin.getDataFolder(), "sellchest.json");

        Gson gson = new GsonBuilder().setPrettyPrinting().create();

        List<Map<String, Object>> json = new ArrayList<>();

        for (Map.Entry<String, Map<Integer, Map<BlockPosition, SellChest>>> worldEntry : sellChests.entrySet()) {
            for (Map.Entry<Integer, Map<BlockPosition, SellChest>> entryRegion : worldEntry.getValue().entrySet()) {
                for (Map.Entry<BlockPosition, SellChest> entry : entryRegion.getValue().entrySet()) {
                    BlockPosition bp = entry.getKey();
                    SellChest sellChest = entry.getValue();
                    Map<String, Object> map = new HashMap<>();
                    map.put("x", bp.x);
                    map.put("y", bp.y);
                    map.put("z", bp.z);
                    map.put("world", bp.world);
                    map.put("uuid", sellChest.uuid);
                    json.add(map);
                }
            }
        }

        String s = gson.toJson(json);

        // FileWriter truncates the file, so each save replaces the previous contents entirely; I/O
        // failures surface as RuntimeException.
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
            writer.write(s);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Adds to the existing maps without clearing them first and does not call save.
     */
    public static void load() {
        File file = new File(plugin.getDataFolder(), "sellchest.json");

        // With no file, the registry is left as it was.
        if (!file.exists()) return;
        JsonElement parse;
        try (FileReader r = new FileReader(file)) {
            parse = new JsonParser().parse(r);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        // Gson throws if the top-level value is not an array.
        JsonArray array = parse.getAsJsonArray();

        for (JsonElement element : array) {
            JsonObject obj = element.getAsJsonObject();
            int x = obj.get("x").getAsInt();
            int y = obj.get("y").getAsInt();
            int z = obj.get("z").getAsInt();
            String world = obj.get("world").getAsString();
            UUID uuid = UUID.fromString(obj.get("uuid").getAsString());
            BlockPosition bp = new BlockPosition(x, y, z, world);
            getMap(world, x, z).put(bp, new SellChest(bp, uuid));
        }
    }

    public BlockPosition getBlockPosition() {
        return blockPosition;
    }

    public UUID getUuid() {
        return uuid;
    }

    /**
     * Used as the innermost map key, so equals and hashCode decide which chest a block maps to.
     */
    public static class BlockPosition {
        private int x;
        private int y;
        private int z;
        private String world;

        public BlockPosition(int x, int y, int z, String world) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.world = world;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            BlockPosition that = (BlockPosition) o;
            return x == that.x && y == that.y && z == that.z && Objects.equals(world, that.world);
        }

        /**
         * Example: x=1, y=2, z=3 gives 1<<20 | 2<<12 | 3 = 1056771; world is ignored here, so
         * equals alone separates equal coordinates in different worlds.
         */
        @Override
        public int hashCode() {
            // packs the low bits of x, y and z into one int
            return (x & 0xFFF) << 20 | (y & 0xFF) << 12 | (z & 0xFFF);
        }

        /**
         * Looks the world up by name through Bukkit on each call.
         */
        public Block getBlock() {
            return Bukkit.getWorld(world).getBlockAt(x, y, z);
        }
    }
}
