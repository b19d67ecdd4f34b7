/*
 * Caches four sets of candidate values, named sulfur, metal, rock and stick, computed for one
 * world seed and X/Z range, along with a distribution seed. install copies them from a
 * WelmeDorData and leaves each array sorted ascending without duplicates. matches tells whether
 * the cache fits a requested seed and range. Saved data carries a format number, and load turns
 * any other format into an empty, incomplete instance.
 */
package addons.core;

import java.util.Arrays;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.NotNull;

public final class CandidateData extends SavedData {
    /**
     * Written with every save; load drops data whose Format differs, so a change to the saved
     * layout needs a new value.
     */
    public static final int FORMAT_VERSION = 2;

    /**
     * Set only by install or by a load of the current format; while false, matches always returns
     * false.
     */
    private boolean complete;
    private long worldSeed;
    private long distributionSeed;
    private int minX;
    private int maxX;
    private int minZ;
    private int maxZ;
    private long[] sulfurCandidates = new long[0];
    private long[] metalCandidates = new long[0];
    private long[] rockCandidates = new long[0];
    private long[] stickCandidates = new long[0];

    /**
     * True only when complete and the seed and all four bounds equal the request; distributionSeed
     * and the arrays are not compared.
     */
    public boolean matches(long requestedWorldSeed, int requestedMinX, int requestedMaxX,
                           int requestedMinZ, int requestedMaxZ) {
        return this.complete && this.worldSeed == requestedWorldSeed
                && this.minX == requestedMinX && this.maxX == requestedMaxX
                && this.minZ == requestedMinZ && this.maxZ == requestedMaxZ;
    }

    public long distributionSeed() { return this.distributionSeed; }

    /**
     * Returns the stored array itself, not a copy; after install it is sorted ascending with no
     * duplicates.
     */
    public long[] sulfurCandidates() { return this.sulfurCandidates; }

    public long[] metalCandidates() { return this.metalCandidates; }

    public long[] rockCandidates() { return this.rockCandidates; }

    public long[] stickCandidates() { return this.stickCandidates; }

    /**
     * Takes every value from data, sorts the received arrays in place and removes duplicates, then
     * marks the cache complete and flags it for saving.
     */
    public void install(WelmeDorData data) {
        this.complete = true;
        this.worldSeed = data.worldSeed();
        this.distributionSeed = data.distributionSeed();
        this.minX = data.minX();
        this.maxX = data.maxX();
        this.minZ = data.minZ();
        this.maxZ = data.maxZ();
        this.sulfurCandidates = data.sulfurCandidates();
        this.metalCandidates = data.metalCandidates();
        this.rockCandidates = data.rockCandidates();
        this.stickCandidates = data.stickCandidates();
        Arrays.sort(this.sulfurCandidates);
        Arrays.sort(this.metalCandidates);
        this.sulfurCandidates = unique(this.sulfurCandidates);
        this.metalCandidates = unique(this.metalCandidates);
        Arrays.sort(this.rockCandidates);
        Arrays.sort(this.stickCandidates);
        this.rockCandidates = unique(this.rockCandidates);
        this.stickCandidates = unique(this.stickCandidates);
        this.m_77762_();
    }

    // Removes adjacent duplicates from a sorted array, compacting it in place.
    private static long[] unique(long[] values) {
        // A 0- or 1-element array comes back as the same object. With [3, 3, 5, 7, 7] the loop
        // writes 3, 5, 7 into the first three slots, unique ends at 3, and the result is [3, 5,
        // 7].
        if (values.length < 2) {
            return values;
        }
        int unique = 1;
        for (int index = 1; index < values.length; index++) {
            // Compares with the last kept value, not the previous slot, since slots before index
            // may already have been overwritten.
            if (values[index] != values[unique - 1]) {
                values[unique++] = values[index];
            }
        }
        return Arrays.copyOf(values, unique);
    }

    @Override
    @NotNull
    public CompoundTag m_7176_(@NotNull CompoundTag tag) {
        tag.m_128405_("Format", FORMAT_VERSION);
        tag.m_128379_("Complete", this.complete);
        tag.m_128356_("WorldSeed", this.worldSeed);
        tag.m_128356_("DistributionSeed", this.distributionSeed);
        tag.m_128405_("MinX", this.minX);
        tag.m_128405_("MaxX", this.maxX);
        tag.m_128405_("MinZ", this.minZ);
        tag.m_128405_("MaxZ", this.maxZ);
        tag.m_128388_("Sulfur", this.sulfurCandidates);
        tag.m_128388_("Metal", this.metalCandidates);
        tag.m_128388_("Rock", this.rockCandidates);
        tag.m_128388_("Stick", this.stickCandidates);
        return tag;
    }

    /**
     * A Format other than FORMAT_VERSION yields a new instance with complete false, which matches
     * rejects; otherwise every array comes back in the order it was saved.
     */
    public static CandidateData load(CompoundTag tag) {
        CandidateData data = new CandidateData();
        if (tag.m_128451_("Format") != FORMAT_VERSION) {
            return data;
        }
        data.complete = tag.m_128471_("Complete");
        data.worldSeed = tag.m_128454_("WorldSeed");
        data.distributionSeed = tag.m_128454_("DistributionSeed");
        data.minX = tag.m_128451_("MinX");
        data.maxX = tag.m_128451_("MaxX");
        data.minZ = tag.m_128451_("MinZ");
        data.maxZ = tag.m_128451_("MaxZ");
        // Each array is copied, so this instance does not share the tag's array.
        data.sulfurCandidates = Arrays.copyOf(tag.m_128467_("Sulfur"), tag.m_128467_("Sulfur").length);
        data.metalCandidates = Arrays.copyOf(tag.m_128467_("Metal"), tag.m_128467_("Metal").length);
        data.rockCandidates = Arrays.copyOf(tag.m_128467_("Rock"), tag.m_128467_("Rock").length);
        data.stickCandidates = Arrays.copyOf(tag.m_128467_("Stick"), tag.m_128467_("Stick").length);
        return data;
    }
}
