package loot;

import com.craftingdead.survival.world.level.storage.loot.BuiltInLootTables;

import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/**
 * Crafting Dead loot tables that this mod replaces with its own definitions, when the server
 * setting asks for it: each Crafting Dead table maps to the table of the same path in the
 * tcdeuaddons namespace.
 */
public final class LootBoxOverrides {

    /**
     * Map.of builds an unchangeable map and rejects a duplicate key when the class loads.
     */
    private static final Map<ResourceLocation, ResourceLocation> OVERRIDES = Map.of(
            BuiltInLootTables.MEDICAL_SUPPLY_DROP, addonsTable(BuiltInLootTables.MEDICAL_SUPPLY_DROP),
            BuiltInLootTables.MILITARY_SUPPLY_DROP, addonsTable(BuiltInLootTables.MILITARY_SUPPLY_DROP));

    private LootBoxOverrides() {}

    private static ResourceLocation addonsTable(ResourceLocation standard) {
        // Only the path is kept: craftingdeadsurvival:supply_drops/medical becomes
        // tcdeuaddons:supply_drops/medical.
        return new ResourceLocation("tcdeuaddons", standard.m_135815_());
    }

    /**
     * The replacement for a Crafting Dead table; empty for tables that are not replaced.
     */
    public static Optional<ResourceLocation> getOverride(ResourceLocation standardLootBox) {
        return Optional.ofNullable(OVERRIDES.get(standardLootBox));
    }

    /**
     * Every Crafting Dead table mapped to its replacement.
     */
    public static Map<ResourceLocation, ResourceLocation> getAllOverrides() {
        // The map itself is returned; Map.of makes it unchangeable, so callers cannot alter the
        // overrides.
        return OVERRIDES;
    }

    /**
     * A readable name for a Crafting Dead table, e.g. "medical supply drop" for
     * craftingdeadsurvival:supply_drops/medical.
     */
    public static String getDisplayName(ResourceLocation standardLootBox) {
        String path = standardLootBox.m_135815_();
        // For supply_drops/medical the kind is "medical" and the group "supply drops", which gives
        // "medical supply drop". A path with no slash gives only the kind.
        String[] parts = path.split("/");
        String kind = parts[parts.length - 1].replace('_', ' ');
        String group = parts.length > 1 ? parts[parts.length - 2].replace('_', ' ') : "";
        // Drops one trailing s to make the group singular.
        if (group.endsWith("s")) {
            group = group.substring(0, group.length() - 1);
        }
        // Lower-cased last, after the underscores have become spaces.
        return (kind + (group.isEmpty() ? "" : " " + group)).toLowerCase(Locale.ROOT);
    }
}
