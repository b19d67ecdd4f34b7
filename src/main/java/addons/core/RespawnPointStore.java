/*
 * Keeps named respawn points in a static list mirrored to respawn.json in an addon folder through
 * Gson. Reads go through load, which replaces the list from the file only when the file holds a
 * non-empty list, and every write saves the whole list. addRespawn records the player's block
 * position raised by HEIGHT_OFFSET. The list is static, so every caller and every addonRoot shares
 * it.
 */
package addons.core;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Random;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;

public class RespawnPointStore {

    /**
     * This list is not synchronized, and its contents come from whichever addonRoot was last
     * loaded or written.
     */
    private static final List<RespawnPoint> respawnPoints = new ArrayList<>();

    private static final Gson GSON = new Gson();

    /**
     * Added to the stored Y, so a player standing at y 64 gets a point at y 184.
     */
    public static final int HEIGHT_OFFSET = 120;

    /**
     * Appends to the list already in memory, without loading first, and saves the whole list.
     * Names may repeat.
     */
    public static void addRespawn(ServerPlayer player, Path addonRoot, String name) {
        int x = player.m_142538_().m_123341_();
        int y = player.m_142538_().m_123342_() + HEIGHT_OFFSET;
        int z = player.m_142538_().m_123343_();

        RespawnPoint point = new RespawnPoint(name, x, y, z);
        respawnPoints.add(point);

        save(addonRoot);
    }

    public static Optional<RespawnPoint> getRandomRespawn(Path addonRoot) {
        // Returns empty when the file is missing, unreadable or holds no points, even if the list
        // in memory has entries.
        if (!load(addonRoot)) {
            return Optional.empty();
        }
        if (respawnPoints.isEmpty()) {
            return Optional.empty();
        }

        Random random = new Random();
        // A new Random is made on each call, and each stored point is equally likely.
        RespawnPoint randomPoint = respawnPoints.get(random.nextInt(respawnPoints.size()));
        return Optional.of(randomPoint);
    }

    public static boolean removeRespawn(Path addonRoot, String name) {
        // The result of load is ignored. Every point whose name matches, ignoring case, is
        // removed, and the file is rewritten only if something was removed.
        load(addonRoot);

        boolean removed = respawnPoints.removeIf(point -> point.getName().equalsIgnoreCase(name));

        if (removed) {
            save(addonRoot);
        }

        return removed;
    }

    public static java.util.List<String> getRespawnNames(Path addonRoot) {
        load(addonRoot);
        java.util.List<String> names = new java.util.ArrayList<>();
        for (RespawnPoint point : respawnPoints) {
            names.add(point.getName());
        }
        return names;
    }

    private static void save(Path addonRoot) {
        try {
            Path filePath = addonRoot.resolve("respawn.json");
            // I/O errors are printed to standard error and not thrown, so callers cannot tell that
            // a save failed.
            java.nio.file.Files.createDirectories(addonRoot);

            try (FileWriter writer = new FileWriter(filePath.toFile())) {
                GSON.toJson(respawnPoints, writer);
            }
        } catch (IOException e) {
            System.err.println("Failed to save respawn: " + e.getMessage());
        }
    }

    private static boolean load(Path addonRoot) {
        Path filePath = addonRoot.resolve("respawn.json");

        if (!java.nio.file.Files.exists(filePath)) {
            return false;
        }

        try (FileReader reader = new FileReader(filePath.toFile())) {
            // The anonymous TypeToken subclass captures the generic List<RespawnPoint> type, so
            // Gson builds RespawnPoint objects rather than maps.
            Type listType = new TypeToken<List<RespawnPoint>>() {
            }.getType();
            java.util.List<RespawnPoint> loaded = GSON.fromJson(reader, listType);

            // A null or empty result leaves the list in memory unchanged and returns false.
            if (loaded != null && !loaded.isEmpty()) {
                respawnPoints.clear();
                respawnPoints.addAll(loaded);
                return true;
            }
        } catch (IOException e) {
            System.err.println("Failed to load respawn: " + e.getMessage());
        }
        return false;
    }

    /**
     * Uses "addons" under the path resolved for LevelResource.f_78182_, or the relative path
     * world/addons when the player has no server.
     */
    public static Path getWorldFolder(ServerPlayer player) {
        net.minecraft.server.MinecraftServer server = player.m_20194_();
        if (server != null) {
            return server.m_129843_(LevelResource.f_78182_).resolve("addons");
        }
        return java.nio.file.Paths.get("world").resolve("addons");
    }

    public static class RespawnPoint {
        private String name;
        private int x;
        private int y;
        private int z;

        /**
         * No-argument constructor used by Gson when it reads the file.
         */
        public RespawnPoint() {
        }

        public RespawnPoint(String name, int x, int y, int z) {
            this.name = name;
            this.x = x;
            this.y = y;
            this.z = z;
        }

        public String getName() {
            return name;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public int getZ() {
            return z;
        }
    }
}
