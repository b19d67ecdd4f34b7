/*
 * Loads the announcement list from announcements.json in the world's addons folder, copying the
 * bundled resource there the first time the file is missing. Each load re-checks the file and
 * parses it again only when its path, modification time or size differ from the last successful
 * parse, so repeated calls are cheap. A rejected, unreadable, malformed or empty file falls back
 * to the announcements parsed once from the bundled resource when the class initialises. Each
 * parsed entry maps lowercased language keys to non-blank text, and Announcement.text picks one of
 * them for a requested language.
 */
package app.supply;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

import addons2.AddonsMod;

final class AnnouncementLoader {
    private static final String ANNOUNCEMENTS_FILE = "announcements.json";
    private static final String RESOURCE_PATH = "data/tcdeuaddons/announcement/announcements.json";
    /**
     * Upper size bound of 1 MiB (1,048,576 bytes); a larger file is rejected before it is read.
     */
    private static final long MAX_FILE_BYTES = 1024L * 1024L;
    /**
     * Parsed once when the class initialises; if the bundled resource cannot be read this is an
     * empty list, and every fallback then returns no announcements.
     */
    private static final List<Announcement> defaultAnnouncements = loadDefaults();
    /**
     * lastPath, lastModifiedMillis, lastSize and cachedAnnouncements form the cache key and value
     * and are only written together after a non-empty parse; the Long.MIN_VALUE starts and the
     * null cache force the first load to parse.
     */
    private static Path lastPath;
    private static long lastModifiedMillis = Long.MIN_VALUE;
    private static long lastSize = Long.MIN_VALUE;
    private static List<Announcement> cachedAnnouncements;

    /**
     * Synchronized because the cache fields are static and are written as a group.
     */
    static synchronized List<Announcement> load(MinecraftServer server) {
        Path path = server.m_129843_(LevelResource.f_78182_).resolve("addons").resolve(ANNOUNCEMENTS_FILE);
        try {
            // The copy happens only when the file is absent, so an edited file is never
            // overwritten.
            if (Files.notExists(path)) {
                Files.createDirectories(path.getParent());
                try (InputStream source = AnnouncementLoader.class.getClassLoader().getResourceAsStream(RESOURCE_PATH)) {
                    if (source == null) throw new IOException("Missing announcement resource " + RESOURCE_PATH);
                    Files.copy(source, path);
                }
            }
            // Symbolic links, directories and other non-regular entries are refused, as is
            // anything over MAX_FILE_BYTES.
            if (Files.isSymbolicLink(path) || !Files.isRegularFile(path, LinkOption.NOFOLLOW_LINKS) || Files.size(path) > MAX_FILE_BYTES) {
                AddonsMod.LOGGER.warn("{} must be a regular non-symbolic file no larger than {} bytes. Using default announcements.", path, MAX_FILE_BYTES);
                return defaultAnnouncements;
            }
            long modifiedTime = Files.getLastModifiedTime(path).toMillis();
            long size = Files.size(path);
            // Cache hit needs the same path, modification time and size as the last successful
            // parse; an edit that keeps both time and size unchanged is not noticed.
            if (path.equals(lastPath) && modifiedTime == lastModifiedMillis && size == lastSize && cachedAnnouncements != null) return cachedAnnouncements;

            JsonObject root = JsonParser.parseString(Files.readString(path, StandardCharsets.UTF_8)).getAsJsonObject();
            List<Announcement> parsed = parseAnnouncements(root);
            // An empty result is not cached, so the file is parsed again on every call until it
            // yields at least one announcement.
            if (parsed.isEmpty()) {
                AddonsMod.LOGGER.warn("{} contains no valid announcements. Using defaults.", path);
                return defaultAnnouncements;
            }
            lastPath = path;
            lastModifiedMillis = modifiedTime;
            lastSize = size;
            cachedAnnouncements = parsed;
            return cachedAnnouncements;
        } catch (IOException | RuntimeException e) {
            AddonsMod.LOGGER.warn("Could not load {}. Using default announcements.", path, e);
            return defaultAnnouncements;
        }
    }

    /**
     * Turns each object in the announcements array into an Announcement; a missing array gives an
     * empty list. Non-object elements, non-string values and values blank after trimming are
     * skipped, and an element with nothing left is dropped. Keys are lowercased with Locale.ROOT,
     * so English and english collapse into one entry and the later value wins. The returned list
     * is unmodifiable.
     */
    private static List<Announcement> parseAnnouncements(JsonObject root) {
        JsonArray array = root.getAsJsonArray("announcements");
        List<Announcement> parsed = new ArrayList<>();
        if (array != null) {
            for (JsonElement element : array) {
                if (!element.isJsonObject()) continue;
                Map<String, String> texts = new LinkedHashMap<>();
                for (var entry : element.getAsJsonObject().entrySet()) {
                    if (!entry.getValue().isJsonPrimitive() || !entry.getValue().getAsJsonPrimitive().isString()) continue;
                    String text = entry.getValue().getAsString().trim();
                    if (!text.isEmpty()) texts.put(entry.getKey().toLowerCase(Locale.ROOT), text);
                }
                if (!texts.isEmpty()) parsed.add(new Announcement(Map.copyOf(texts)));
            }
        }
        return List.copyOf(parsed);
    }

    private static List<Announcement> loadDefaults() {
        try (InputStream source = AnnouncementLoader.class.getClassLoader().getResourceAsStream(RESOURCE_PATH)) {
            if (source == null) throw new IOException("Missing announcement resource " + RESOURCE_PATH);
            JsonObject root = JsonParser.parseReader(new InputStreamReader(source, StandardCharsets.UTF_8)).getAsJsonObject();
            return parseAnnouncements(root);
        } catch (IOException | RuntimeException e) {
            AddonsMod.LOGGER.error("Could not load default announcements from {}", RESOURCE_PATH, e);
            return List.of();
        }
    }

    /**
     * Texts are keyed by lowercased language; every instance built by parseAnnouncements has at
     * least one entry, which text relies on.
     */
    record Announcement(Map<String, String> texts) {
        /**
         * Tries the language as given, so callers must pass it lowercase to match, then english,
         * then whichever entry the map yields first. Example: with keys german and english, asking
         * for french returns the english text.
         */
        String text(String language) {
            String exact = texts.get(language);
            if (exact != null) return exact;
            String english = texts.get("english");
            return english != null ? english : texts.values().iterator().next();
        }
    }
}
