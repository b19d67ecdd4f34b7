// Stand-in for Minecraft's ChunkMap: the server's loaded-chunk and entity tracker.
package net.minecraft.server.level;

import net.minecraft.world.entity.Entity;

public class ChunkMap {
    public class TrackedEntity {
        final Entity f_140472_;

        public TrackedEntity(Entity entity) {
            this.f_140472_ = entity;
        }
    }
}
