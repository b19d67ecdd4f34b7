// Stand-in for Minecraft's Boat: the boat.
package net.minecraft.world.entity.vehicle;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Boat extends Entity {
    /**
     * The game's constructor also makes boats block building.
     */
    public Boat(EntityType<? extends Boat> type, Level level) {
        super(type, level);
    }
}
