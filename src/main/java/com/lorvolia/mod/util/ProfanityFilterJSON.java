package com.lorvolia.mod.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import addons2.AddonsMod;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Banned words for names and signs. The server reads them from addons/profanity_filter.json in
 * the world folder and sends them to each client on login; the client checks text against its
 * copy.
 */
public final class ProfanityFilterJSON {
    private static final String FILE_NAME = "profanity_filter.json";
    /**
     * Written when the file is missing, so a new world starts with no banned words.
     */
    private static final String DEFAULT_CONTENT = "{\n  \"bannedWords\": []\n}\n";

    /**
     * Both lists are replaced whole with unmodifiable lists, so a reader sees either the old list
     * or the new one, never one half built.
     */
    private static volatile List<String> serverBannedWords = List.of();
    private static volatile List<String> clientBannedWords = List.of();

    /**
     * A missing file is created empty. An unreadable file keeps the words loaded before.
     */
    public static void load(ServerLevel level) {
        Path path = level.m_142572_().m_129843_(LevelResource.f_78182_).resolve("addons").resolve(FILE_NAME);
        try {
            if (Files.notExists(path)) {
                Files.createDirectories(path.getParent());
                Files.writeString(path, DEFAULT_CONTENT, StandardCharsets.UTF_8);
            }
            // A root that is not a JSON object throws a RuntimeException, which is caught below,
            // so the old words are kept.
            JsonObject root = JsonParser.parseString(Files.readString(path, StandardCharsets.UTF_8)).getAsJsonObject();
            // A missing bannedWords key gives null, which parses to an empty list and clears the
            // words. A key that is not an array throws and keeps the old words.
            serverBannedWords = parse(root.getAsJsonArray("bannedWords"));
        } catch (IOException | RuntimeException e) {
            AddonsMod.LOGGER.warn("Could not load {}", path, e);
        }
    }

    public static List<String> getServerBannedWords() {
        return serverBannedWords;
    }

    /**
     * Replaces the client's copy with the list the server sent.
     */
    public static void setClientBannedWords(List<String> words) {
        // Normalised the same way as on the server, so a word the server sent as "Bad " is checked
        // as "bad".
        List<String> normalized = new ArrayList<>();
        for (String word : words) {
            addWord(normalized, word);
        }
        clientBannedWords = List.copyOf(normalized);
    }

    /**
     * Case-insensitive; a banned word anywhere in the text counts, so "xBADx" matches "bad".
     */
    public static boolean isBannedWordClient(String text) {
        if (text == null || text.isBlank()) {
            return false;
        }
        // Locale.ROOT makes case folding independent of the default locale, so "I" always becomes
        // "i".
        String lower = text.toLowerCase(Locale.ROOT);
        for (String word : clientBannedWords) {
            if (lower.contains(word)) {
                return true;
            }
        }
        return false;
    }

    private static List<String> parse(JsonArray array) {
        List<String> words = new ArrayList<>();
        if (array != null) {
            for (JsonElement element : array) {
                // Numbers, objects and nulls in the array are skipped silently.
                if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
                    addWord(words, element.getAsString());
                }
            }
        }
        return List.copyOf(words);
    }

    private static void addWord(List<String> words, String word) {
        // Blank entries are dropped; they would match every text.
        if (word != null && !word.isBlank()) {
            String normalized = word.trim().toLowerCase(Locale.ROOT);
            // Duplicates are counted after trimming and lowering case, so "Bad" and " bad" leave
            // one entry.
            if (!words.contains(normalized)) {
                words.add(normalized);
            }
        }
    }
}
