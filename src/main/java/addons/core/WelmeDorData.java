/*
 * Holds the persistent state of a chunk-by-chunk scan over a rectangular block area. That state is
 * the bounds and seeds, a bit per chunk marking completed work, and four lists of packed candidate
 * positions. begin resets everything and derives a row-major chunk grid from the block bounds. A
 * caller walks indices with nextUnscannedIndex, chunkX and chunkZ, records candidates with the add
 * methods, and then marks the index scanned. Candidate counts taken beforehand can be passed to
 * rollbackCandidates to discard one chunk's partial additions. pause, resume and finish only
 * toggle scanning, while cancel zeroes every field.
 */
package addons.core;

import it.unimi.dsi.fastutil.longs.LongArrayList;

import java.util.BitSet;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.NotNull;

public final class WelmeDorData extends SavedData {
    private static final int FORMAT_VERSION = 2;

    /**
     * Read as 0 from saved data that has no Format entry.
     */
    private int formatVersion;
    private boolean scanning;
    private long worldSeed;
    private long distributionSeed;
    private int minX;
    private int maxX;
    private int minZ;
    private int maxZ;
    private int minChunkX;
    private int minChunkZ;
    private int chunkWidth;
    private int chunkHeight;
    /**
     * Bit i is set once grid index i is done. Index i maps to chunk (minChunkX + i % chunkWidth,
     * minChunkZ + i / chunkWidth).
     */
    private BitSet scanned = new BitSet();
    private final LongArrayList sulfur = new LongArrayList();
    private final LongArrayList metal = new LongArrayList();
    private final LongArrayList rock = new LongArrayList();
    private final LongArrayList stick = new LongArrayList();

    public void begin(final long worldSeed, final int minX, final int maxX, final int minZ, final int maxZ) {
        this.formatVersion = FORMAT_VERSION;
        this.scanning = true;
        this.worldSeed = worldSeed;
        // Including System.nanoTime makes the seed differ on every begin, even for the same world
        // seed. It is saved so that a resumed scan reuses the same value.
        this.distributionSeed = worldSeed ^ System.nanoTime() ^ 0x5443444555524553L;
        this.minX = minX;
        this.maxX = maxX;
        this.minZ = minZ;
        this.maxZ = maxZ;
        // The arithmetic shift floors toward negative infinity, so block -1 lands in chunk -1 and
        // block -17 in chunk -2. With minX -20 and maxX 40, minChunkX is -2, maxX >> 4 is 2, and
        // chunkWidth is 5.
        this.minChunkX = minX >> 4;
        this.minChunkZ = minZ >> 4;
        this.chunkWidth = (maxX >> 4) - this.minChunkX + 1;
        this.chunkHeight = (maxZ >> 4) - this.minChunkZ + 1;
        this.scanned.clear();
        this.sulfur.clear();
        this.metal.clear();
        this.rock.clear();
        this.stick.clear();
        this.m_77762_();
    }

    /**
     * True only while no scan is running, and only when the saved scan matches the given seed and
     * bounds and still has unscanned chunks.
     */
    public boolean canResume(final long worldSeed, final int minX, final int maxX, final int minZ, final int maxZ) {
        return !this.scanning && this.hasIncompleteScan(worldSeed, minX, maxX, minZ, maxZ);
    }

    public boolean hasIncompleteScan(final long worldSeed, final int minX, final int maxX, final int minZ, final int maxZ) {
        // The version check rejects data missing it (version 0) or written by older formats, and
        // the width and height checks reject cancelled or empty data.
        return this.formatVersion == FORMAT_VERSION
                && this.chunkWidth > 0
                && this.chunkHeight > 0
                && this.scannedChunks() < this.totalChunks()
                && this.worldSeed == worldSeed
                && this.minX == minX
                && this.maxX == maxX
                && this.minZ == minZ
                && this.maxZ == maxZ;
    }

    public void resume() {
        this.scanning = true;
        this.m_77762_();
    }

    public void pause() {
        this.scanning = false;
        this.m_77762_();
    }

    public void cancel() {
        this.scanning = false;
        this.worldSeed = 0L;
        this.distributionSeed = 0L;
        this.minX = 0;
        this.maxX = 0;
        this.minZ = 0;
        this.maxZ = 0;
        this.minChunkX = 0;
        this.minChunkZ = 0;
        this.chunkWidth = 0;
        this.chunkHeight = 0;
        this.scanned.clear();
        this.sulfur.clear();
        this.metal.clear();
        this.rock.clear();
        this.stick.clear();
        this.m_77762_();
    }

    public boolean isScanning() {
        return this.scanning;
    }

    public int totalChunks() {
        return this.chunkWidth * this.chunkHeight;
    }

    public int scannedChunks() {
        return this.scanned.cardinality();
    }

    /**
     * Returns the lowest clear bit, which equals totalChunks or more once every chunk is done.
     * With a 5 by 3 grid and bits 0 to 14 set, it returns 15, so callers must compare against
     * totalChunks.
     */
    public int nextUnscannedIndex() {
        return this.scanned.nextClearBit(0);
    }

    public boolean isScanned(final int index) {
        return this.scanned.get(index);
    }

    /**
     * Needs chunkWidth above zero, as set by begin; after cancel the width is 0 and the modulo
     * throws ArithmeticException. Index 7 with width 5 and minChunkX -2 gives chunk x 0.
     */
    public int chunkX(final int index) {
        return this.minChunkX + index % this.chunkWidth;
    }

    public int chunkZ(final int index) {
        return this.minChunkZ + index / this.chunkWidth;
    }

    /**
     * Unlike the other mutators, the four add methods do not call m_77762_.
     */
    public void addSulfur(final long position) {
        this.sulfur.add(position);
    }

    public void addMetal(final long position) {
        this.metal.add(position);
    }

    public void addRock(final long position) {
        this.rock.add(position);
    }

    public void addStick(final long position) {
        this.stick.add(position);
    }

    /**
     * These counts serve as the snapshot that rollbackCandidates truncates back to.
     */
    public int sulfurCandidateCount() {
        return this.sulfur.size();
    }

    public int metalCandidateCount() {
        return this.metal.size();
    }

    public int rockCandidateCount() {
        return this.rock.size();
    }

    public int stickCandidateCount() {
        return this.stick.size();
    }

    /**
     * Each list is cut back to its given length. With 12 sulfur entries and sulfurCount 9, entries
     * 9 to 11 are removed. A count at or above the current size leaves that list alone.
     */
    public void rollbackCandidates(final int sulfurCount, final int metalCount, final int rockCount, final int stickCount) {
        if (sulfurCount < this.sulfur.size()) {
            this.sulfur.removeElements(sulfurCount, this.sulfur.size());
        }
        if (metalCount < this.metal.size()) {
            this.metal.removeElements(metalCount, this.metal.size());
        }
        if (rockCount < this.rock.size()) {
            this.rock.removeElements(rockCount, this.rock.size());
        }
        if (stickCount < this.stick.size()) {
            this.stick.removeElements(stickCount, this.stick.size());
        }
        this.m_77762_();
    }

    public void markScanned(final int index) {
        this.scanned.set(index);
        this.m_77762_();
    }

    public void finish() {
        this.scanning = false;
        this.m_77762_();
    }

    public long worldSeed() {
        return this.worldSeed;
    }

    public long distributionSeed() {
        return this.distributionSeed;
    }

    public int minX() {
        return this.minX;
    }

    public int maxX() {
        return this.maxX;
    }

    public int minZ() {
        return this.minZ;
    }

    public int maxZ() {
        return this.maxZ;
    }

    /**
     * Each call returns a new array from toLongArray, so changing it does not alter the stored
     * list.
     */
    public long[] sulfurCandidates() {
        return this.sulfur.toLongArray();
    }

    public long[] metalCandidates() {
        return this.metal.toLongArray();
    }

    public long[] rockCandidates() {
        return this.rock.toLongArray();
    }

    public long[] stickCandidates() {
        return this.stick.toLongArray();
    }

    /**
     * Saves the derived chunk fields too, so load restores them as stored instead of recomputing
     * them from the block bounds. The scanned set is written with BitSet.toLongArray.
     */
    @Override
    public @NotNull CompoundTag m_7176_(final @NotNull CompoundTag tag) {
        tag.m_128379_("Scanning", this.scanning);
        tag.m_128405_("Format", this.formatVersion);
        tag.m_128356_("WorldSeed", this.worldSeed);
        tag.m_128356_("DistributionSeed", this.distributionSeed);
        tag.m_128405_("MinX", this.minX);
        tag.m_128405_("MaxX", this.maxX);
        tag.m_128405_("MinZ", this.minZ);
        tag.m_128405_("MaxZ", this.maxZ);
        tag.m_128405_("MinChunkX", this.minChunkX);
        tag.m_128405_("MinChunkZ", this.minChunkZ);
        tag.m_128405_("ChunkWidth", this.chunkWidth);
        tag.m_128405_("ChunkHeight", this.chunkHeight);
        tag.m_128388_("Scanned", this.scanned.toLongArray());
        tag.m_128388_("Sulfur", this.sulfur.toLongArray());
        tag.m_128388_("Metal", this.metal.toLongArray());
        tag.m_128388_("Rock", this.rock.toLongArray());
        tag.m_128388_("Stick", this.stick.toLongArray());
        return tag;
    }

    /**
     * Absent keys read as zero, false or empty arrays, which hasIncompleteScan then rejects
     * through its version and size checks. BitSet.valueOf reverses the toLongArray encoding used
     * in m_7176_.
     */
    public static WelmeDorData load(final CompoundTag tag) {
        final WelmeDorData data = new WelmeDorData();
        data.formatVersion = tag.m_128451_("Format");
        data.scanning = tag.m_128471_("Scanning");
        data.worldSeed = tag.m_128454_("WorldSeed");
        data.distributionSeed = tag.m_128454_("DistributionSeed");
        data.minX = tag.m_128451_("MinX");
        data.maxX = tag.m_128451_("MaxX");
        data.minZ = tag.m_128451_("MinZ");
        data.maxZ = tag.m_128451_("MaxZ");
        data.minChunkX = tag.m_128451_("MinChunkX");
        data.minChunkZ = tag.m_128451_("MinChunkZ");
        data.chunkWidth = tag.m_128451_("ChunkWidth");
        data.chunkHeight = tag.m_128451_("ChunkHeight");
        data.scanned = BitSet.valueOf(tag.m_128467_("Scanned"));
        data.sulfur.addElements(0, tag.m_128467_("Sulfur"));
        data.metal.addElements(0, tag.m_128467_("Metal"));
        data.rock.addElements(0, tag.m_128467_("Rock"));
        data.stick.addElements(0, tag.m_128467_("Stick"));
        return data;
    }
}
