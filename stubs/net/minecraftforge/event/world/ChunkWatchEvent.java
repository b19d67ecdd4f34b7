// Stand-in for Forge's ChunkWatchEvent: a player started (Watch) tracking a chunk of a server level.
package net.minecraftforge.event.world;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.eventbus.api.Event;

public class ChunkWatchEvent extends Event {
    private final ServerLevel world;
    private final ServerPlayer player;
    private final ChunkPos pos;

    public ChunkWatchEvent(ServerPlayer player, ChunkPos pos, ServerLevel world) {
        this.player = player;
        this.pos = pos;
        this.world = world;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public ChunkPos getPos() {
        return pos;
    }

    public ServerLevel getWorld() {
        return world;
    }

    /**
     * Only Watch exists here; Forge also has UnWatch, fired when the player stops tracking the
     * chunk.
     */
    public static class Watch extends ChunkWatchEvent {
        public Watch(ServerPlayer player, ChunkPos pos, ServerLevel world) {
            super(player, pos, world);
        }
    }
}
