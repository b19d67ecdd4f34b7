// Stand-in for Minecraft's Stats: the statistic types.
package net.minecraft.stats;

import net.minecraft.world.item.Item;

public class Stats {
    public static final StatType<Item> f_12984_ = new StatType<>("f_12984_");
}
