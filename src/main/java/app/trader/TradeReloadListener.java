/*
 * Reads trade definitions from JSON under the trades folder, validates each entry and publishes
 * them as one immutable list that select draws offers from. On reload, files outside the
 * tcdeuaddons namespace or without a trades array are ignored, and bad entries are logged and
 * dropped. The whole list is then swapped at once. select filters that list by level and chance,
 * then makes weighted picks until the pool is empty or the requested count is reached.
 */
package app.trader;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import addons2.AddonsMod;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.NotNull;

/** Loads custom trader trades from the {@code trades} JSON files in the mod's own namespace. */
public final class TradeReloadListener extends SimpleJsonResourceReloadListener {
    private static final Gson GSON = new GsonBuilder().create();
    /**
     * Replaced as a whole on reload and never mutated, so a select running during a reload sees
     * either the old list or the new one.
     */
    private static volatile List<TradeEntry> entries = List.of();

    public TradeReloadListener() {
        super(GSON, "trades");
    }

    @Override
    protected void m_5787_(@NotNull Map<ResourceLocation, JsonElement> objects,
            @NotNull ResourceManager resourceManager, @NotNull ProfilerFiller profiler) {
        List<TradeEntry> parsed = new ArrayList<>();
        objects.forEach((location, element) -> {
            // Files from other namespaces, or whose root is not an object, contribute nothing.
            if (!location.m_135827_().equals("tcdeuaddons") || !element.isJsonObject()) {
                return;
            }
            JsonArray array = element.getAsJsonObject().getAsJsonArray("trades");
            if (array == null) {
                return;
            }
            for (JsonElement entry : array) {
                // A malformed entry is logged and skipped without discarding the rest of the file;
                // this includes a missing result or price that throws.
                try {
                    TradeEntry trade = parse(entry.getAsJsonObject());
                    if (trade != null) parsed.add(trade);
                } catch (RuntimeException exception) {
                    AddonsMod.LOGGER.error("Invalid custom trader entry in {}: {}", location, exception.getMessage());
                }
            }
        });
        entries = List.copyOf(parsed);
        AddonsMod.LOGGER.info("Loaded {} custom trader trades", entries.size());
    }

    private static TradeEntry parse(JsonObject json) {
        String id = json.has("id") ? json.get("id").getAsString() : "unnamed";
        JsonObject resultObject = json.has("result") && json.get("result").isJsonObject()
                ? json.getAsJsonObject("result") : null;
        // result may be an object with item and an optional count, or a plain item id string.
        String itemId = resultObject != null ? resultObject.get("item").getAsString()
                : json.get("result").getAsString();
        ResourceLocation itemLocation = ResourceLocation.m_135820_(itemId);
        Item result = itemLocation == null ? null : ForgeRegistries.ITEMS.getValue(itemLocation);
        // A null location, a null registry lookup or the Items.f_41852_ item all count as unknown
        // and skip the trade.
        if (result == null || result == Items.f_41852_) {
            AddonsMod.LOGGER.error("Skipping custom trader trade {}: unknown result item {}", id, itemId);
            return null;
        }
        // The count comes from result.count first, then from top-level result_count, and is
        // otherwise exactly one.
        Range resultCount = resultObject != null && resultObject.has("count")
                ? parseRange(resultObject.get("count"), 1)
                : json.has("result_count") ? parseRange(json.get("result_count"), 1) : new Range(1, 1);
        // scrap_metal_price wins over price.count; with neither present this throws, and the
        // caller skips the entry.
        int price = json.has("scrap_metal_price") ? json.get("scrap_metal_price").getAsInt()
                : json.getAsJsonObject("price").get("count").getAsInt();
        int weight = json.has("weight") ? json.get("weight").getAsInt() : 1;
        double chance = json.has("chance") ? json.get("chance").getAsDouble() : 1.0D;
        Range maxUses = json.has("max_uses") ? parseRange(json.get("max_uses"), 1) : new Range(1, 1);
        int experience = json.has("experience") ? json.get("experience").getAsInt() : 0;
        int requiredLevel = json.has("required_level") ? json.get("required_level").getAsInt() : 1;
        boolean allowDuplicates = json.has("allow_duplicates") && json.get("allow_duplicates").getAsBoolean();
        // Bounds are a count from 1 up to the item's m_41459_ value, a price of 1 to 120 so that
        // two 60-item slots cover it, a positive weight, a chance within 0..1, at least one use
        // and a level of at least 1.
        if (resultCount.min() <= 0 || resultCount.max() > result.m_41459_() || price <= 0
                || price > 120 || weight <= 0 || chance < 0 || chance > 1 || maxUses.min() <= 0
                || requiredLevel <= 0) {
            AddonsMod.LOGGER.error("Skipping invalid custom trader trade {}", id);
            return null;
        }
        // Negative experience is clamped to 0 rather than rejected.
        return new TradeEntry(id, result, resultCount, price, weight, chance, maxUses,
                Math.max(0, experience), requiredLevel, allowDuplicates);
    }

    /**
     * A number gives a fixed range, while an object's missing min takes defaultValue and a missing
     * max takes min, so {"max":5} with default 1 is 1..5. A max below min throws from Range, and
     * the entry is skipped.
     */
    private static Range parseRange(JsonElement element, int defaultValue) {
        if (element == null) {
            return new Range(defaultValue, defaultValue);
        }
        if (element.isJsonPrimitive()) {
            int value = element.getAsInt();
            return new Range(value, value);
        }
        JsonObject json = element.getAsJsonObject();
        int min = json.has("min") ? json.get("min").getAsInt() : defaultValue;
        int max = json.has("max") ? json.get("max").getAsInt() : min;
        return new Range(min, max);
    }

    /** Weighted random selection with optional per-trade uniqueness. */
    public static List<MerchantOffer> select(Random random, int maxOffers) {
        // Only entries with required level 1 or lower are eligible here, and each entry rolls its
        // chance once per call: 0.25 passes when nextDouble lands at or below 0.25.
        List<TradeEntry> candidates = new ArrayList<>(entries.stream()
                .filter(entry -> entry.requiredLevel() <= 1)
                .filter(entry -> random.nextDouble() <= entry.chance())
                .toList());
        List<MerchantOffer> offers = new ArrayList<>();
        while (!candidates.isEmpty() && offers.size() < maxOffers) {
            int total = candidates.stream().mapToInt(TradeEntry::weight).sum();
            // With weights 3 and 1 the total is 4; a roll of 0 to 2 drops below zero on the first
            // entry and a roll of 3 only on the second, so the loop always chooses before running
            // out.
            int selected = random.nextInt(total);
            TradeEntry chosen = candidates.get(0);
            for (TradeEntry candidate : candidates) {
                selected -= candidate.weight();
                if (selected < 0) {
                    chosen = candidate;
                    break;
                }
            }
            offers.add(chosen.createOffer(random));
            // Entries that allow duplicates stay in the pool, so the loop can fill all maxOffers
            // slots from them; a maxOffers of 0 or less returns an empty list.
            if (!chosen.allowDuplicates()) candidates.remove(chosen);
        }
        return offers;
    }
}
