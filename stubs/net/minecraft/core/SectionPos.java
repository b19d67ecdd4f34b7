// Stand-in for Minecraft's SectionPos: a 16x16x16 section position and coordinate helpers.
package net.minecraft.core;

import net.minecraft.world.level.ChunkPos;

public class SectionPos extends Vec3i {
    SectionPos(int x, int y, int z) {
        super(x, y, z);
    }

    public static int m_123171_(int block) {
        return block >> 4;
    }

    public static int m_123223_(int section) {
        return section << 4;
    }

    public static long m_123209_(int x, int y, int z) {
        return ((long) (x & 0x3FFFFF) << 42) | ((long) (z & 0x3FFFFF) << 20) | (y & 0xFFFFF);
    }

    public static long m_175568_(BlockPos pos) {
        return m_123209_(m_123171_(pos.m_123341_()), m_123171_(pos.m_123342_()),
                m_123171_(pos.m_123343_()));
    }

    public static int x(long packed) {
        return (int) (packed >> 42);
    }

    public static int m_123225_(long packed) {
        return (int) (packed << 44 >> 44);
    }

    public static int z(long packed) {
        return (int) (packed << 22 >> 42);
    }

    public static SectionPos m_123184_(long packed) {
        return new SectionPos(x(packed), m_123225_(packed), z(packed));
    }

    public ChunkPos m_123251_() {
        return new ChunkPos(m_123341_(), m_123343_());
    }
}
