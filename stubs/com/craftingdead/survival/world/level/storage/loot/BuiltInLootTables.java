// Stand-in for CraftingDead Survival's BuiltInLootTables: ids of the survival mod's loot tables.
package com.craftingdead.survival.world.level.storage.loot;

import net.minecraft.resources.ResourceLocation;

public class BuiltInLootTables {

    public static final ResourceLocation MEDICAL_SUPPLY_DROP =
            new ResourceLocation("craftingdeadsurvival", "supply_drops/medical");

    public static final ResourceLocation MILITARY_SUPPLY_DROP =
            new ResourceLocation("craftingdeadsurvival", "supply_drops/military");
}
