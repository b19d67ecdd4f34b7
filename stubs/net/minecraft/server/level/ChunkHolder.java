// Stand-in for Minecraft's ChunkHolder: a chunk slot of the chunk map; here only its load-failure marker.
package net.minecraft.server.level;

public class ChunkHolder {
    public interface ChunkLoadingFailure {
        ChunkLoadingFailure UNLOADED = new ChunkLoadingFailure() {
            @Override
            public String toString() {
                return "UNLOADED";
            }
        };
    }
}
