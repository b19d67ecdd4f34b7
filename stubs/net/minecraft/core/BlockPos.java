// Stand-in for Minecraft's BlockPos: an immutable x/y/z block position.
package net.minecraft.core;

import java.util.stream.Stream;
import net.minecraft.world.level.block.Rotation;

public class BlockPos extends Vec3i {
    public static final BlockPos f_121853_ = new BlockPos(0, 0, 0);

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    public BlockPos(double x, double y, double z) {
        this((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public static long m_121882_(int x, int y, int z) {
        return ((long) (x & 0x3FFFFFF) << 38) | ((long) (z & 0x3FFFFFF) << 12) | (y & 0xFFF);
    }

    public static BlockPos m_122022_(long packed) {
        int x = (int) (packed >> 38);
        int y = (int) (packed << 52 >> 52);
        int z = (int) (packed << 26 >> 38);
        return new BlockPos(x, y, z);
    }

    public long m_121878_() {
        return m_121882_(m_123341_(), m_123342_(), m_123343_());
    }

    /**
     * Every position is built up front, so a large box holds all of them in memory at once; the
     * game's stream makes them lazily.
     */
    public static Stream<BlockPos> m_121886_(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        Stream.Builder<BlockPos> out = Stream.builder();
        for (int x = minX; x <= maxX; x++)
            for (int y = minY; y <= maxY; y++)
                for (int z = minZ; z <= maxZ; z++)
                    out.add(new BlockPos(x, y, z));
        return out.build();
    }

    /**
     * Each step yields a new immutable BlockPos here, so keeping one is fine; the game's iterator
     * reuses one MutableBlockPos, and callers there must copy a position before storing it.
     */
    public static Iterable<BlockPos> m_121940_(BlockPos from, BlockPos to) {
        return () -> m_121886_(Math.min(from.m_123341_(), to.m_123341_()), Math.min(from.m_123342_(), to.m_123342_()),
                Math.min(from.m_123343_(), to.m_123343_()), Math.max(from.m_123341_(), to.m_123341_()),
                Math.max(from.m_123342_(), to.m_123342_()), Math.max(from.m_123343_(), to.m_123343_())).iterator();
    }

    public BlockPos m_142082_(int dx, int dy, int dz) {
        return new BlockPos(m_123341_() + dx, m_123342_() + dy, m_123343_() + dz);
    }

    public BlockPos m_141952_(Vec3i v) {
        return m_142082_(v.m_123341_(), v.m_123342_(), v.m_123343_());
    }

    public BlockPos m_142300_(Direction d) {
        return m_142082_(d.m_122429_(), d.m_122430_(), d.m_122431_());
    }

    public BlockPos m_7494_() {
        return m_142300_(Direction.UP);
    }

    public BlockPos m_6630_(int distance) {
        return m_142082_(0, distance, 0);
    }

    public BlockPos m_7495_() {
        return m_142300_(Direction.DOWN);
    }

    public BlockPos m_7954_(Rotation rotation) {
        int x = m_123341_(), y = m_123342_(), z = m_123343_();
        return switch (rotation.name()) {
            case "CLOCKWISE_90" -> new BlockPos(-z, y, x);
            case "CLOCKWISE_180" -> new BlockPos(-x, y, -z);
            case "COUNTERCLOCKWISE_90" -> new BlockPos(z, y, -x);
            default -> this;
        };
    }

    public BlockPos m_7949_() {
        return this;
    }

    public MutableBlockPos m_122032_() {
        return new MutableBlockPos(m_123341_(), m_123342_(), m_123343_());
    }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() {
            this(0, 0, 0);
        }

        public MutableBlockPos(int x, int y, int z) {
            super(x, y, z);
        }

        public MutableBlockPos m_122178_(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        public MutableBlockPos m_122173_(Direction d) {
            return m_122178_(x + d.m_122429_(), y + d.m_122430_(), z + d.m_122431_());
        }

        @Override
        public BlockPos m_7949_() {
            return new BlockPos(x, y, z);
        }
    }
}
