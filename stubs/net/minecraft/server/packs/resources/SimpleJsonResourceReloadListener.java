// Stand-in for Minecraft's SimpleJsonResourceReloadListener: loads a folder of JSON files on reload.
package net.minecraft.server.packs.resources;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import host.Notes;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;

public abstract class SimpleJsonResourceReloadListener extends SimplePreparableReloadListener<Map<ResourceLocation, JsonElement>> {
    protected final Gson gson;
    protected final String directory;

    public SimpleJsonResourceReloadListener(Gson gson, String directory) {
        this.gson = gson;
        this.directory = directory;
    }

    // Parses every <directory>/*.json, keyed by id without the directory and ".json". A file that fails to
    // parse or is empty is left out; the game logs it, the host notes it as failed.
    @Override
    protected Map<ResourceLocation, JsonElement> m_5944_(ResourceManager manager, ProfilerFiller profiler) {
        Map<ResourceLocation, JsonElement> files = new HashMap<>();
        for (ResourceLocation location : manager.m_6540_(directory, name -> name.endsWith(".json"))) {
            String path = location.m_135815_();
            ResourceLocation id = new ResourceLocation(location.m_135827_(), path.substring(directory.length() + 1, path.length() - 5));
            try (Reader reader = new BufferedReader(new InputStreamReader(manager.m_142591_(location).m_6679_(), StandardCharsets.UTF_8))) {
                JsonElement json = gson.fromJson(reader, JsonElement.class);
                if (json != null) {
                    // A later file with the same id replaces the earlier one here, unlike the
                    // game, which throws IllegalStateException.
                    files.put(id, json);
                }
            } catch (IllegalArgumentException | IOException | JsonParseException e) {
                Notes.failed("parsing data file " + id + " from " + location, e);
            }
        }
        return files;
    }
}
