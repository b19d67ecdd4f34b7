package addons.core;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Keeps supply drops for one world folder at a time in static state, shared by every caller;
 * switching folders drops the cached list and reloads from disk.
 */
public class SupplyDropManager {
    private static final List<SupplyDrop> supplyDrops = new ArrayList<>();
    private static final Gson GSON = new Gson();
    /**
     * Null until the first load, so the first call with a non-null folder always triggers a load.
     */
    private static Path loadedWorldFolder = null;

    /**
     * A null player adds nothing; every successful add rewrites the whole JSON file, so a failed
     * write leaves memory ahead of disk.
     */
    public static void addSupplyDrop(ServerPlayer player, Path worldFolder, int weight) {
        if (player == null) return;

        // Ensure we're loaded for the current world
        ensureLoaded(worldFolder);

        // Uses the player's block position, so coordinates are whole blocks.
        int x = player.m_142538_().m_123341_();
        int y = player.m_142538_().m_123342_();
        int z = player.m_142538_().m_123343_();

        supplyDrops.add(new SupplyDrop(x, y, z, weight));

        // Save the updated data
        saveSupplyDropData(worldFolder);
    }

    /**
     * Returns a copy, so callers can't change the cached list, but the SupplyDrop objects are
     * shared.
     */
    public static List<SupplyDrop> getSupplyDrops(Path worldFolder) {
        ensureLoaded(worldFolder);
        return new ArrayList<>(supplyDrops);
    }

    private static void ensureLoaded(Path worldFolder) {
        // A null folder keeps whatever world is already cached.
        if (worldFolder == null) return;

        if (!worldFolder.equals(loadedWorldFolder)) {
            // Clear the current data and load the data for the new world
            supplyDrops.clear();
            // A missing or malformed file leaves the list empty for that world, and the folder is
            // still marked as loaded, so it is not retried; a read error clears the mark instead.
            loadedWorldFolder = worldFolder;
            loadSupplyDropData(worldFolder);
        }
    }

    private static void saveSupplyDropData(Path folder) {
        if (!folder.equals(loadedWorldFolder)) {
            System.err.println("Supply drop data was not loaded; skipping save");
            return;
        }
        try {
            Path file = folder.resolve("supplydrop.json");
            Files.createDirectories(folder); // Make sure the directory exists
            // FileWriter truncates the file, so an exception mid-write can leave a partial JSON
            // file behind.
            try (FileWriter writer = new FileWriter(file.toFile())) {
                GSON.toJson(supplyDrops, writer);
            }
        } catch (IOException e) {
            System.err.println("Failed to save supply drop data: " + e.getMessage());
        }
    }

    private static void loadSupplyDropData(Path worldFolder) {
        Path file = worldFolder.resolve("supplydrop.json");
        if (Files.exists(file)) {
            try (FileReader reader = new FileReader(file.toFile())) {
                Type listType = new TypeToken<List<SupplyDrop>>() {}.getType();
                // Gson yields null for an empty file, which is treated as no data.
                List<SupplyDrop> loadedDrops = GSON.fromJson(reader, listType);
                if (loadedDrops != null) {
                    supplyDrops.clear(); // Ensure we don't duplicate data
                    supplyDrops.addAll(loadedDrops);
                }
            } catch (JsonParseException e) {
                System.err.println("Failed to load supply drop data: " + e.getMessage());
            } catch (IOException e) {
                loadedWorldFolder = null;
                System.err.println("Failed to load supply drop data: " + e.getMessage());
            }
        }
    }

    /**
     * Gson fills fields directly, so weights of zero or below can come from the file; both the
     * constructor and the getter clamp them.
     */
    public static class SupplyDrop {
        private int x;
        private int y;
        private int z;
        /**
         * Default of 1 applies when Gson builds the object through the no-arg constructor and the
         * JSON has no weight.
         */
        private int weight = 1;

        // Default constructor for Gson
        public SupplyDrop() {}

        public SupplyDrop(int x, int y, int z, int weight) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.weight = Math.max(1, weight); // Ensure weight is at least 1
        }

        public int getX() { return x; }
        public int getY() { return y; }
        public int getZ() { return z; }
        /**
         * For example, a stored weight of -3 reads back as 1.
         */
        public int getWeight() { return Math.max(1, weight); } // Ensure weight is at least 1
    }

    // Helper method to get the world folder using Minecraft's LevelResource
    public static Path getWorldFolder(ServerPlayer player) {
        MinecraftServer server = player.m_20194_();
        if (server != null) {
            return server.m_129843_(LevelResource.f_78182_).resolve("addons");
        }
        // Falls back to a path relative to the working directory.
        return Paths.get("world").resolve("addons"); // Default path if server is null
    }
}
