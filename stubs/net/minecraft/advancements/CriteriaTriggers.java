// Stand-in for Minecraft's CriteriaTriggers: the advancement triggers.
package net.minecraft.advancements;

import net.minecraft.advancements.critereon.LootTableTrigger;

public class CriteriaTriggers {
    public static final LootTableTrigger f_10563_ = new LootTableTrigger();
}
