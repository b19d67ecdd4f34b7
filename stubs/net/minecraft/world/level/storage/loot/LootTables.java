// Stand-in for Minecraft's LootTables: the loaded loot tables by name, read from data/*/loot_tables on reload.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class LootTables extends SimpleJsonResourceReloadListener {
    private final Map<ResourceLocation, LootTable> f_79190_ = new HashMap<>();

    public LootTables() {
        super(new Gson(), "loot_tables");
    }

    public LootTable m_79217_(ResourceLocation id) {
        return f_79190_.getOrDefault(id, LootTable.f_79105_);
    }

    // Each table hands out one of every registered item entry in its pools; rolls and weights are not drawn.
    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler) {
        f_79190_.clear();
        // No parse error is caught here, so a malformed file, such as a pool without entries or an
        // entry without a type, throws out of the reload; Minecraft's loader logs the error for
        // that table and goes on.
        files.forEach((id, json) -> {
            List<ItemStack> items = new ArrayList<>();
            JsonObject root = json.getAsJsonObject();
            if (root.has("pools")) {
                for (JsonElement pool : root.getAsJsonArray("pools")) {
                    for (JsonElement entry : pool.getAsJsonObject().getAsJsonArray("entries")) {
                        JsonObject object = entry.getAsJsonObject();
                        if (object.has("name") && "minecraft:item".equals(object.get("type").getAsString())) {
                            Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(object.get("name").getAsString()));
                            if (item != null) {
                                items.add(new ItemStack(item));
                            }
                        }
                    }
                }
            }
            f_79190_.put(id, new LootTable(items));
        });
    }
}
