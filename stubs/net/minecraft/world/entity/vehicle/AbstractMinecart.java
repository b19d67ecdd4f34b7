// Stand-in for Minecraft's AbstractMinecart: a minecart.
package net.minecraft.world.entity.vehicle;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class AbstractMinecart extends Entity {
    /**
     * The game's constructor also makes carts block building; this one only calls super.
     */
    protected AbstractMinecart(EntityType<?> type, Level level) {
        super(type, level);
    }
}
