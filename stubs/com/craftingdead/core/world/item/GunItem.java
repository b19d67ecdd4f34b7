// Stand-in for CraftingDead's GunItem: an item whose gun stats come from a GunConfiguration registry entry.
package com.craftingdead.core.world.item;

import com.craftingdead.core.world.item.gun.GunConfiguration;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;

public class GunItem extends Item {

    private final ResourceKey<GunConfiguration> configurationKey;

    public GunItem(Properties properties, ResourceKey<GunConfiguration> configurationKey) {
        super(properties);
        this.configurationKey = configurationKey;
    }

    public GunConfiguration getConfiguration(Registry<GunConfiguration> registry) {
        return registry.m_7745_(this.configurationKey.m_135782_());
    }
}
