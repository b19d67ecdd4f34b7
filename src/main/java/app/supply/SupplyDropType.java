/*
 * Lists the supply drop kinds, each with a selection weight, a loot table and a team colour; the
 * five weights total 100.
 */
package app.supply;

import com.craftingdead.survival.world.level.storage.loot.BuiltInLootTables;

import java.util.Locale;

import net.minecraft.resources.ResourceLocation;
import supply.SupplyTeam;

public enum SupplyDropType {
    MEDICAL(30, BuiltInLootTables.MEDICAL_SUPPLY_DROP, SupplyTeam.RED),
    MILITARY(20, BuiltInLootTables.MILITARY_SUPPLY_DROP, SupplyTeam.GREEN),
    /**
     * The last three kinds use loot tables in the tcdeuaddons namespace; the first two use ones
     * from BuiltInLootTables.
     */
    CIVILIAN(35, new ResourceLocation("tcdeuaddons", "supply_drops/civilian"), SupplyTeam.CIVILIAN),
    BUILDER(10, new ResourceLocation("tcdeuaddons", "supply_drops/builder"), SupplyTeam.BUILDER),
    ARMORY(5, new ResourceLocation("tcdeuaddons", "supply_drops/armory"), SupplyTeam.ARMORY);

    private final int lootWeight;
    private final net.minecraft.resources.ResourceLocation lootTable;
    private final SupplyTeam color;

    SupplyDropType(int lootWeight, net.minecraft.resources.ResourceLocation lootTable, SupplyTeam color) {
        this.lootWeight = lootWeight;
        this.lootTable = lootTable;
        this.color = color;
    }

    public int weight() {
        return this.lootWeight;
    }

    public net.minecraft.resources.ResourceLocation getLootTable() {
        return this.lootTable;
    }

    public SupplyTeam getColor() {
        return this.color;
    }

    public String getTranslationKey() {
        // Locale.ROOT keeps the lowercasing independent of the system locale, so MILITARY always
        // becomes supply_drop.type.military.
        return "supply_drop.type." + this.name().toLowerCase(Locale.ROOT);
    }
}
