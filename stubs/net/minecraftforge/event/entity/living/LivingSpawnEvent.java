// Stand-in for Forge's LivingSpawnEvent: a mob spawning at a position; CheckSpawn allows/denies, SpecialSpawn can cancel.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.HasResult;

public class LivingSpawnEvent extends LivingEvent {
    private final LevelAccessor world;
    private final double x;
    private final double y;
    private final double z;

    public LivingSpawnEvent(Mob entity, LevelAccessor world, double x, double y, double z) {
        super(entity);
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public LevelAccessor getWorld() {
        return world;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    @HasResult
    public static class CheckSpawn extends LivingSpawnEvent {
        /**
         * No spawner is kept, so unlike Forge's CheckSpawn this stub cannot say which spawner
         * block produced the mob.
         */
        private final MobSpawnType spawnReason;

        public CheckSpawn(Mob entity, LevelAccessor world, double x, double y, double z, MobSpawnType spawnReason) {
            super(entity, world, x, y, z);
            this.spawnReason = spawnReason;
        }

        public MobSpawnType getSpawnReason() {
            return spawnReason;
        }
    }

    @Cancelable
    public static class SpecialSpawn extends LivingSpawnEvent {
        private final MobSpawnType spawnReason;

        public SpecialSpawn(Mob entity, LevelAccessor world, double x, double y, double z, MobSpawnType spawnReason) {
            super(entity, world, x, y, z);
            this.spawnReason = spawnReason;
        }

        public MobSpawnType getSpawnReason() {
            return spawnReason;
        }
    }
}
