// Stand-in for Minecraft's Language: loads translation tables from JSON.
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
    // Reads a flat JSON object of key -> text.
    public static void m_128108_(InputStream in, BiConsumer<String, String> output) {
        JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : json.entrySet()) output.accept(e.getKey(), e.getValue().getAsString());
    }
}
