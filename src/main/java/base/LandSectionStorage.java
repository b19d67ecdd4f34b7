/*
 * Keeps land claim sections in one NBT file per chunk, loading a whole chunk column lazily the
 * first time any of its sections is asked for. Marking a section dirty queues its chunk; tick
 * writes queued chunks oldest first while time remains, and flush, saveAll and close write them on
 * demand. Entries in chunkClaims for every section height of a loaded chunk, null where nothing is
 * stored, tell getSection the chunk was already read.
 */
package base;

import com.mojang.logging.LogUtils;

import it.unimi.dsi.fastutil.objects.ObjectLinkedOpenHashSet;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.SortedSet;
import java.util.function.BooleanSupplier;

import net.minecraft.core.SectionPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public class LandSectionStorage extends SectionStorage {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final Path directory;
    /**
     * Linked hash set, so first() is the oldest queued chunk and a chunk marked dirty twice is
     * queued once.
     */
    private final SortedSet<ChunkPos> pendingChunks = new ObjectLinkedOpenHashSet<>();
    public LandSectionStorage(Level level, Path regionDir, boolean flush) {
        super(level);
        this.directory = regionDir;
    }
    @Override
    public void tick(BooleanSupplier keepTicking) {
        super.tick(keepTicking);
        // Each pass saves one chunk and rechecks keepTicking, so a busy tick leaves the rest for
        // later ticks.
        while (!this.pendingChunks.isEmpty() && keepTicking.getAsBoolean()) {
            this.saveChunk(this.pendingChunks.first());
        }
    }
    @Nullable
    @Override
    protected LandClaims getSection(long sectionKey) {
        if (this.isOutOfBounds(sectionKey)) return null;
        // Only the first access to a chunk reads disk; later misses find the null entries and
        // return null.
        if (!this.chunkClaims.containsKey(sectionKey)) this.loadChunk(SectionPos.m_123184_(sectionKey).m_123251_());
        return this.chunkClaims.get(sectionKey);
    }

    private void loadChunk(ChunkPos pPos) {
        CompoundTag tag;
        try {
            Path path = this.chunkFile(pPos);
            // A missing file leaves tag null, so the chunk is registered as wholly empty.
            tag = Files.exists(path) ? NbtIo.m_128937_(path.toFile()) : null;
        } catch (Exception exception) {
            LOGGER.error("Error reading chunk {} data from disk", pPos, exception);
            // Returns before any entry is put, so the next getSection for this chunk tries the
            // read again.
            return;
        }
        // Every height in [m_151560_, m_151561_) gets an entry, so sections absent from the file
        // stay null.
        for (int y = this.level.m_151560_(); y < this.level.m_151561_(); y++) this.chunkClaims.put(packSectionKey(pPos, y), null);
        if (tag != null) this.readSections(pPos, tag);
    }

    private void readSections(ChunkPos pPos, CompoundTag pTag) {
        ListTag listtag = pTag.m_128437_("sections", Tag.f_178203_);
        for (int i = 0; i < listtag.size(); i++) {
            CompoundTag compoundtag = listtag.m_128728_(i);
            int sectionY = compoundtag.m_128451_("sectionY");
            // Stored sections outside the level's current height range are skipped.
            if (sectionY < this.level.m_151560_() || sectionY >= this.level.m_151561_()) continue;
            long sectionKey = packSectionKey(pPos, sectionY);
            // A section that fails to parse is logged and thrown; entries already put stay in
            // chunkClaims.
            LandClaims section = LandClaims.CODEC.parse(NbtOps.f_128958_, compoundtag.m_128469_("section")).getOrThrow(false, LOGGER::error);
            this.chunkClaims.put(sectionKey, section);
        }
    }

    private void saveChunk(ChunkPos pPos) {
        // Removed before writing, so saveAll and tick always make progress and a failing write is
        // logged once, not requeued.
        this.pendingChunks.remove(pPos);
        CompoundTag tag = new CompoundTag();
        ListTag listtag = new ListTag();
        for (int y = this.level.m_151560_(); y < this.level.m_151561_(); y++) {
            long sectionKey = packSectionKey(pPos, y);
            LandClaims section = this.chunkClaims.get(sectionKey);
            // Null sections are omitted; a chunk with none still writes an empty sections list.
            if (section != null) {
                CompoundTag compoundtag = new CompoundTag();
                compoundtag.m_128405_("sectionY", y);
                compoundtag.m_128365_("section", LandClaims.CODEC.encodeStart(NbtOps.f_128958_, section).getOrThrow(false, LOGGER::error));
                listtag.add(compoundtag);
            }
        }
        tag.m_128365_("sections", listtag);
        try {
            Files.createDirectories(this.directory);
            NbtIo.m_128944_(tag, this.chunkFile(pPos).toFile());
        } catch (IOException ioexception) {
            LOGGER.error("Error writing chunk {} land data to disk", pPos, ioexception);
        }
    }

    @Override
    protected void markDirty(long sectionKey) {
        super.markDirty(sectionKey);
        // Only sections holding data queue their chunk; a null entry just logs a warning.
        if (this.chunkClaims.get(sectionKey) != null) this.pendingChunks.add(SectionPos.m_123184_(sectionKey).m_123251_());
        else LOGGER.warn("No land section data for position: {}", SectionPos.m_123184_(sectionKey));
    }

    public void flush(ChunkPos pPos) {
        // Writes immediately only if the chunk is queued; otherwise nothing happens.
        if (this.pendingChunks.contains(pPos)) this.saveChunk(pPos);
    }

    public void saveAll() {
        while (!this.pendingChunks.isEmpty()) this.saveChunk(this.pendingChunks.first());
    }

    @Override
    public void close() {
        // Everything still queued is written before the storage is closed.
        this.saveAll();
    }

    private Path chunkFile(ChunkPos pPos) {
        // The two ChunkPos fields joined by an underscore: values 3 and -7 give 3_-7.dat.
        return this.directory.resolve(pPos.f_45578_ + "_" + pPos.f_45579_ + ".dat");
    }
}
