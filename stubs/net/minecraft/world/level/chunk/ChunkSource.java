// Stand-in for Minecraft's ChunkSource: looks up a level's loaded chunks.
package net.minecraft.world.level.chunk;

public abstract class ChunkSource {
    public abstract LevelChunk m_7131_(int chunkX, int chunkZ);
}
