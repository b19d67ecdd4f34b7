// Stand-in for Minecraft's Language: loads translation tables from JSON; the language in use gives a key's text.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BiConsumer;

public abstract class Language {
    // The game's default is its own en_us table, which is not here: until one is injected a key stands for itself.
    private static volatile Language instance = new Language() {
        @Override
        public String m_6834_(String key) {
            return key;
        }
    };

    // Reads a flat JSON object of key -> text.
    public static void m_128108_(InputStream in, BiConsumer<String, String> output) {
        // Text is kept as is, while Minecraft's rewrites %d and %f codes to %s.
        JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : json.entrySet()) output.accept(e.getKey(), e.getValue().getAsString());
    }

    public static Language m_128107_() {
        return instance;
    }

    // The loaded language replaces the one in use (Forge's on a server, the client's in a client).
    public static void m_128114_(Language language) {
        instance = language;
    }

    // The key's text, or the key itself.
    public abstract String m_6834_(String key);
}
