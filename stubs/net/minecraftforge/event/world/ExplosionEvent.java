// Stand-in for Forge's ExplosionEvent: an explosion starting (cancelable) or detonating (affected lists editable).
package net.minecraftforge.event.world;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class ExplosionEvent extends Event {
    private final Level world;
    private final Explosion explosion;

    public ExplosionEvent(Level world, Explosion explosion) {
        this.world = world;
        this.explosion = explosion;
    }

    public Level getWorld() {
        return world;
    }

    public Explosion getExplosion() {
        return explosion;
    }

    @Cancelable
    public static class Start extends ExplosionEvent {
        public Start(Level world, Explosion explosion) {
            super(world, explosion);
        }
    }

    public static class Detonate extends ExplosionEvent {
        /**
         * Held as its own list here, whereas Forge's Detonate returns the explosion's own block
         * list, so edits there change what the explosion destroys.
         */
        private final List<BlockPos> affectedBlocks;
        private final List<Entity> entityList;

        public Detonate(Level world, Explosion explosion, List<BlockPos> affectedBlocks, List<Entity> entityList) {
            super(world, explosion);
            this.affectedBlocks = affectedBlocks;
            this.entityList = entityList;
        }

        public List<BlockPos> getAffectedBlocks() {
            return affectedBlocks;
        }

        public List<Entity> getAffectedEntities() {
            return entityList;
        }
    }
}
