// Stand-in for Minecraft's MinecartChest: the chest minecart.
package net.minecraft.world.entity.vehicle;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class MinecartChest extends AbstractMinecart {
    public MinecartChest(EntityType<? extends MinecartChest> type, Level level) {
        super(type, level);
    }
}
