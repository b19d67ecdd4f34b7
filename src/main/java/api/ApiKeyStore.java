/*
 * Caches the key for one server object: getApiKey rereads the file only when asked for a different
 * server than the last one, so a new server instance picks up a changed file while repeated calls
 * reuse the value. Both methods lock on the class, so the key and the server it belongs to always
 * change together.
 */
package api;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import addons2.AddonsMod;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Holds the chat translation API key, read from the world's addons/chatgpt-api-key.txt file.
 * A missing, unreadable or blank file leaves no key, which switches translation off.
 */
public final class ApiKeyStore {
    private static final String KEY_FILE_NAME = "chatgpt-api-key.txt";
    private static MinecraftServer loadedFor;
    private static String apiKey;

    private ApiKeyStore() {
    }

    public static synchronized void init(MinecraftServer server) {
        Path path = server.m_129843_(LevelResource.f_78182_).resolve("addons").resolve(KEY_FILE_NAME);
        String key = null;
        try {
            if (Files.isRegularFile(path)) {
                // Surrounding whitespace, such as a trailing newline, is trimmed.
                key = Files.readString(path, StandardCharsets.UTF_8).trim();
            }
        } catch (IOException e) {
            AddonsMod.LOGGER.warn("Could not read {}: {}", path, e.getMessage());
        }
        apiKey = key == null || key.isEmpty() ? null : key;
        loadedFor = server;
    }

    public static synchronized String getApiKey(MinecraftServer server) {
        if (loadedFor != server) {
            init(server);
        }
        return apiKey;
    }
}
