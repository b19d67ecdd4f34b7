// Stand-in for Forge's ForgeSpawnEggItem: a spawn egg whose entity type is supplied lazily (e.g. from a RegistryObject).
package net.minecraftforge.common;

import java.util.function.Supplier;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.SpawnEggItem;

public class ForgeSpawnEggItem extends SpawnEggItem {
    public ForgeSpawnEggItem(Supplier<? extends EntityType<? extends Mob>> type, int backgroundColor, int highlightColor,
                             Properties props) {
        // Ignores type, unlike Forge's.
        super(null, backgroundColor, highlightColor, props);
    }
}
