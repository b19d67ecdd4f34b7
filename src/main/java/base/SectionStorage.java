/*
 * Keeps land claims for one level in three linked indexes: registered owners by UUID, the claims
 * of each owner, and the claims stored under each packed section key. The section index serves
 * both position lookups and per-chunk network sync. Claiming and releasing walk a claim's bounds
 * section by section through scanSectionRange, which hands the remainder to tickScheduler once it
 * passes maxScanSteps, so those futures finish only as tick keeps calling runNext; clearQueued
 * splits block removal the same way. Section edits add their chunk to dirtyChunks, and tick sends
 * each dirty chunk to the players tracking it and then empties the set. Lookups and a periodic
 * integrity pass check base owners through BaseAccess and remove invalid or duplicate ones as a
 * side effect.
 */
package base;

import network2.ChunkLandPacket;
import network2.OwnerAddedPacket;
import network2.OwnerRemovedPacket;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;
import com.mojang.logging.LogUtils;
import com.lorvolia.mod.config.RaidServerConfig;
import com.lorvolia.mod.util.TaskQueue;

import io.netty.buffer.Unpooled;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2ObjectLinkedOpenHashMap;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.function.LongFunction;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraftforge.network.PacketDistributor;

import network.NetworkChannel2;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public class SectionStorage implements BaseRegistry {
    private static final Logger logger = LogUtils.getLogger();
    /**
     * Sections one scanSectionRange call visits, rounded up to whole X slabs, before the rest goes
     * to a later tick.
     */
    private static final int maxScanSteps = 1_000;
    /**
     * Blocks one clearQueued call removes before the rest of the queue goes to a later tick. The
     * check follows each removal, so a call clears maxDrainSteps + 2 blocks, 8,194, before
     * deferring.
     */
    public static final int maxDrainSteps = 8_192;

    protected final Level level;
    /**
     * Keyed by packed section coordinates, so each entry covers one section, and a chunk column
     * can hold one entry per section Y.
     */
    protected final Long2ObjectMap<LandClaims> chunkClaims = new Long2ObjectOpenHashMap<>();
    /**
     * A linked map, so getOwners, serialization and the integrity pass see owners in insertion
     * order.
     */
    protected final Map<UUID, LandOwner> ownersById = new Object2ObjectLinkedOpenHashMap<>();
    /**
     * One owner can hold several claims. Putting the same owner and claim pair twice keeps a
     * single entry, and get returns an empty collection for an unknown owner.
     */
    protected final Multimap<UUID, BaseClaim> claimsByOwner = LinkedHashMultimap.create();

    /**
     * Holds the deferred remainders of section scans and block clearing; tick calls runNext on it
     * every tick.
     */
    private final TaskQueue tickScheduler = new TaskQueue();
    /**
     * Chunks whose section claims changed since the last tick. Being a set, several edits in one
     * tick still produce one packet per chunk.
     */
    private final Set<ChunkPos> dirtyChunks = new HashSet<>();

    public SectionStorage(Level level) {
        this.level = level;
    }

    @Override
    public void tick(BooleanSupplier hasTimeLeft) {
        // Deferred work runs first, so any sections it edits are marked dirty in time for this
        // tick's sync below.
        tickScheduler.runNext();
        if (!this.level.f_46443_) {
            tickCounter++;
            // The configured seconds times 20 ticks; for example, 60 seconds gives 1,200 ticks
            // between validateIntegrity calls.
            long integrityCheckTicks = RaidServerConfig.BASE_INTEGRITY_CHECK_INTERVAL_SECONDS.get() * 20L;
            // Uses >= so that lowering the interval in config still triggers a check when the
            // counter is already past the new value.
            if (tickCounter >= integrityCheckTicks) {
                tickCounter = 0;
                validateIntegrity();
            }
        }

        if (!level.m_5776_()) {
            for (var chunkPos : dirtyChunks) {
                // A null chunk skips the packet, and the clear at the end still drops it from the
                // set, so that change is not resent later.
                var chunk = ((ServerLevel) this.level).m_7726_().m_7131_(chunkPos.f_45578_, chunkPos.f_45579_);
                if (chunk == null) {
                    continue;
                }

                // A fresh buffer for each chunk; the finally block releases it even if writeChunk
                // or send throws.
                var buf = new FriendlyByteBuf(Unpooled.buffer());
                try {
                    writeChunk(chunkPos, buf);
                    // Copies the written bytes into an array so the packet holds data that
                    // outlives the released buffer; the packet then goes to every player tracking
                    // the chunk.
                    byte[] data = new byte[buf.readableBytes()];
                    buf.readBytes(data);
                    NetworkChannel2.PLAY.getSimpleChannel().send(PacketDistributor.TRACKING_CHUNK.with(() -> chunk), new ChunkLandPacket(chunkPos, data));
                } finally {
                    buf.release();
                }
            }
        }

        // Clears outside the guard, so when m_5776_ is true the marked chunks are dropped without
        // being sent.
        dirtyChunks.clear();
    }

    @Override
    public void addOwner(LandOwner owner) {
        // On a duplicate ID, when level.f_46443_ is set, the new owner silently replaces the old
        // one; otherwise registering the same ID twice throws.
        if (ownersById.containsKey(owner.getId())) {
            if (level.f_46443_) {
                ownersById.put(owner.getId(), owner);
                return;
            }
            throw new IllegalStateException("Duplicate land owner with ID: " + owner.getId());
        }

        // After storing the owner, every player in the level gets an OwnerAddedPacket and
        // BaseSyncHandler.syncAll runs with the server from m_142572_.
        ownersById.put(owner.getId(), owner);
        if (!level.f_46443_) {
            level.m_6907_().forEach(player -> NetworkChannel2.PLAY.getSimpleChannel().send(PacketDistributor.PLAYER.with(() -> (ServerPlayer) player), new OwnerAddedPacket(owner)));
            if (level instanceof ServerLevel serverLevel) {
                BaseSyncHandler.syncAll(serverLevel.m_142572_());
            }
        }
    }

    @Override
    public void removeOwner(UUID owner) {
        LandOwner removed = ownersById.remove(owner);
        // The packets and the sync go out whether or not the ID was registered.
        if (!level.f_46443_) {
            level.m_6907_().forEach(player -> NetworkChannel2.PLAY.getSimpleChannel().send(PacketDistributor.PLAYER.with(() -> (ServerPlayer) player), new OwnerRemovedPacket(owner)));
            if (level instanceof ServerLevel serverLevel) {
                BaseSyncHandler.syncAll(serverLevel.m_142572_());
            }
        }

        // Copies the claims first because releaseLand removes each claim from claimsByOwner when
        // its scan completes, which can happen during this loop. The returned futures are not
        // awaited, so large claims may still be releasing after this method returns.
        Collection<BaseClaim> claims = claimsByOwner.get(owner);
        if (claims != null) {
            for (BaseClaim claim : List.copyOf(claims)) {
                releaseLand(claim);
            }
        }
    }

    @Override
    public Collection<LandOwner> getOwners() {
        // Returns a snapshot, so callers can add or remove owners while iterating over it.
        return List.copyOf(ownersById.values());
    }

    @Override
    public Optional<LandOwner> getOwner(UUID id) {
        LandOwner owner = ownersById.get(id);
        // Only for a BaseLandOwner on a ServerLevel: an INVALID base is removed through BaseAccess
        // and reported as absent, so this read can change the registry.
        if (owner instanceof BaseLandOwner baseLandOwner && this.level instanceof ServerLevel serverLevel) {
            if (BaseAccess.getValidity(serverLevel, baseLandOwner) == BaseAccess.BaseValidity.INVALID) {
                BaseAccess.removeBase(serverLevel, baseLandOwner.getId(), BaseRemovalReason.INTEGRITY_REPAIR);
                return Optional.empty();
            }
        }
        return Optional.ofNullable(owner);
    }

    @Override
    public Optional<LandOwner> findOwnedBase(UUID playerId) {
        BaseLandOwner validOwner = null;
        // Iterates a copy so that removals made inside the loop cannot disturb the iteration.
        for (LandOwner owner : List.copyOf(ownersById.values())) {
            if (owner instanceof BaseLandOwner baseLandOwner && baseLandOwner.getOwnerId().equals(playerId)) {
                if (this.level instanceof ServerLevel serverLevel) {
                    BaseAccess.BaseValidity validity = BaseAccess.getValidity(serverLevel, baseLandOwner);
                    if (validity == BaseAccess.BaseValidity.INVALID) {
                        BaseAccess.removeBase(serverLevel, baseLandOwner.getId(), BaseRemovalReason.INTEGRITY_REPAIR);
                        continue;
                    }

                    // The first non-INVALID base in insertion order is kept. A later VALID base is
                    // removed as a duplicate, and a later base with any other validity is neither
                    // kept nor removed; for example, with A and B both VALID, A stays and B is
                    // removed.
                    if (validOwner == null) {
                        validOwner = baseLandOwner;
                    } else if (validity == BaseAccess.BaseValidity.VALID) {
                        logger.warn("Duplicate valid bases for owner {}: keeping {}, removing {}", playerId, validOwner.getId(), baseLandOwner.getId());
                        BaseAccess.removeBase(serverLevel, baseLandOwner.getId(), BaseRemovalReason.DUPLICATE_OWNER);
                    }
                } else {
                    // On a level that is not a ServerLevel there are no validity checks, and the
                    // first base the player owns, in insertion order, is returned.
                    return Optional.of(baseLandOwner);
                }
            }
        }

        return Optional.ofNullable(validOwner);
    }

    @Override
    public void validateIntegrity() {
        // Runs only on a ServerLevel; otherwise nothing is checked.
        if (!(this.level instanceof ServerLevel serverLevel)) {
            return;
        }

        Set<UUID> seenOwners = new HashSet<>();
        for (LandOwner registryOwner : List.copyOf(ownersById.values())) {
            if (registryOwner instanceof BaseLandOwner baseLandOwner) {
                BaseAccess.BaseValidity validity = BaseAccess.getValidity(serverLevel, baseLandOwner);
                if (validity == BaseAccess.BaseValidity.INVALID) {
                    BaseAccess.removeBase(serverLevel, baseLandOwner.getId(), BaseRemovalReason.INVALID_SAVED_DATA);
                    continue;
                }

                // Only VALID bases count toward the one-base-per-player rule. The first VALID base
                // seen for a player stays and later ones are removed, while other non-INVALID
                // bases are left alone.
                if (validity == BaseAccess.BaseValidity.VALID && !seenOwners.add(baseLandOwner.getOwnerId())) {
                    logger.warn("Duplicate base ownership detected for {} at {}", baseLandOwner.getOwnerId(), baseLandOwner.getBlockPos());
                    BaseAccess.removeBase(serverLevel, baseLandOwner.getId(), BaseRemovalReason.DUPLICATE_OWNER);
                }
            }
        }

        // Second pass: any claim whose owner is no longer registered triggers removeOwner, which
        // releases all of that owner's claims. An owner with several stale claims in the snapshot
        // is removed once per claim, and packets are sent each time.
        for (BaseClaim claim : List.copyOf(claimsByOwner.values())) {
            if (!ownersById.containsKey(claim.ownerId())) {
                logger.warn("Integrity check removed stale claimed radius for missing base {}", claim.ownerId());
                removeOwner(claim.ownerId());
            }
        }
    }

    /**
     * Ticks since the last integrity check; it advances only while level.f_46443_ is false.
     */
    private long tickCounter;

    // Checks the section's lowest block Y against the level's build height
    protected boolean isOutOfBounds(long sectionPos) {
        int y = SectionPos.m_123223_(SectionPos.m_123225_(sectionPos));
        return this.level.m_151562_(y);
    }

    /**
     * Packs chunk x, section y and chunk z into the same long key that chunkClaims uses.
     */
    protected static long packSectionKey(ChunkPos pos, int y) {
        return SectionPos.m_123209_(pos.f_45578_, y, pos.f_45579_);
    }

    @Nullable
    protected LandClaims getSection(long sectionPosLong) {
        return chunkClaims.get(sectionPosLong);
    }

    /**
     * Converts the section key to its chunk position, so an edit to any section of a column marks
     * the same chunk.
     */
    protected void markDirty(long sectionPosLong) {
        dirtyChunks.add(SectionPos.m_123184_(sectionPosLong).m_123251_());
    }

    // --- Land Claims ---

    @Override
    public CompletionStage<RegistrationResult> claimLand(BaseClaim claim) {
        // Precondition: the owner must already be registered; otherwise this throws before any
        // section is touched.
        if (!ownersById.containsKey(claim.ownerId())) {
            throw new IllegalStateException("Land owner must be registered before claiming land");
        }

        // Sections are tested in order. The first out-of-bounds or already-claimed section stops
        // the scan with that result, and the sections visited before it keep the claim until the
        // release below.
        return scanSections(claim.bounds(), pos -> {
            if (isOutOfBounds(pos)) {
                return Optional.of(RegistrationResult.OUT_OF_BOUNDS);
            }

            LandClaims landClaims = getSection(pos);
            if (landClaims == null) {
                // Creates the section entry on demand; the entry remains in chunkClaims even if
                // the claim is later rejected or released.
                landClaims = new LandClaims();
                chunkClaims.put(pos, landClaims);
            }

            // A false return from addClaim means this section refuses the claim, and the scan ends
            // with ALREADY_CLAIMED.
            if (!landClaims.addClaim(claim)) {
                return Optional.of(RegistrationResult.ALREADY_CLAIMED);
            }

            markDirty(pos);
            return Optional.empty();
        }, RegistrationResult.SUCCESS).thenCompose(res -> {
            // On success, the claim is indexed by owner only after every section has accepted it.
            // On failure, releaseLand undoes the sections already written, and the original
            // failure result is passed on.
            if (res == RegistrationResult.SUCCESS) {
                claimsByOwner.put(claim.ownerId(), claim);
                return CompletableFuture.completedFuture(RegistrationResult.SUCCESS);
            } else {
                return releaseLand(claim).thenApply(v -> res);
            }
        });
    }

    /**
     * Removes the claim from claimsByOwner once the section scan finishes, whatever its result or
     * exception.
     */
    public CompletionStage<Boolean> releaseLand(BaseClaim claim) {
        // Walks the same sections as claimLand. The first section with no entry stops the scan
        // with false, so sections after such a gap keep the claim; a full walk yields true.
        return this.scanSections(claim.bounds(), pos -> {
            var existing = getSection(pos);
            if (existing == null) {
                return Optional.of(false);
            }

            existing.removeClaim(claim);
            markDirty(pos);

            return Optional.empty();
        }, true).whenComplete((v, th) -> claimsByOwner.remove(claim.ownerId(), claim));
    }

    @Override
    public void releaseAllLand(UUID owner) {
        // Runs the same release loop as removeOwner, but the owner stays registered and no packets
        // are sent.
        Collection<BaseClaim> claims = claimsByOwner.get(owner);
        if (claims != null) {
            for (BaseClaim claim : List.copyOf(claims)) {
                releaseLand(claim);
            }
        }
    }

    @Override
    public Optional<BaseClaim> getClaimAt(BlockPos pos) {
        // Finds the section that contains pos, then asks its LandClaims which claim covers that
        // exact block.
        LandClaims landClaims = getSection(SectionPos.m_175568_(pos));
        BaseClaim claim = landClaims == null ? null : landClaims.findClaim(pos);
        // When level.f_46443_ is set, the stored claim is returned without any owner checks.
        if (claim == null || level.f_46443_) {
            return Optional.ofNullable(claim);
        }

        LandOwner owner = ownersById.get(claim.ownerId());
        // A claim whose owner is gone counts as stale: removeOwner releases all of that owner's
        // claims, and this lookup returns empty.
        if (owner == null) {
            logger.warn("Position lookup removed stale claimed radius for missing base {} at {}", claim.ownerId(), pos);
            removeOwner(claim.ownerId());
            return Optional.empty();
        }

        if (owner instanceof BaseLandOwner baseLandOwner && this.level instanceof ServerLevel serverLevel) {
            if (BaseAccess.getValidity(serverLevel, baseLandOwner) == BaseAccess.BaseValidity.INVALID) {
                BaseAccess.removeBase(serverLevel, baseLandOwner.getId(), BaseRemovalReason.INTEGRITY_REPAIR);
                return Optional.empty();
            }
        }

        return Optional.of(claim);
    }

    @Override
    public boolean isClaimed(BlockPos pos) {
        // Goes through getClaimAt, so it can also remove stale or invalid owners.
        return getClaimAt(pos).isPresent();
    }

    @Override
    public boolean overlapsClaim(BoundingBox box) {
        // Tests every section key in the box's section range and checks each claim stored there
        // for intersection with the box. The first claim with a registered, non-INVALID owner
        // returns true.
        for (int x = SectionPos.m_123171_(box.m_162395_()); x <= SectionPos.m_123171_(box.m_162399_()); x++) {
            for (int y = SectionPos.m_123171_(box.m_162396_()); y <= SectionPos.m_123171_(box.m_162400_()); y++) {
                for (int z = SectionPos.m_123171_(box.m_162398_()); z <= SectionPos.m_123171_(box.m_162401_()); z++) {
                    long key = SectionPos.m_123209_(x, y, z);
                    LandClaims sectionClaims = getSection(key);
                    if (sectionClaims == null) {
                        continue;
                    }
                    // Iterates a copy because removeOwner and removeBase below can remove claims
                    // from this section during the loop.
                    for (BaseClaim claim : List.copyOf(sectionClaims.getLandClaims())) {
                        if (!claim.bounds().m_71049_(box)) {
                            continue;
                        }

                        LandOwner owner = ownersById.get(claim.ownerId());
                        // For a missing owner, its claims are released and the search continues
                        // with the remaining claims.
                        if (owner == null) {
                            removeOwner(claim.ownerId());
                            continue;
                        }

                        if (owner instanceof BaseLandOwner baseLandOwner && this.level instanceof ServerLevel serverLevel) {
                            if (BaseAccess.getValidity(serverLevel, baseLandOwner) == BaseAccess.BaseValidity.INVALID) {
                                BaseAccess.removeBase(serverLevel, baseLandOwner.getId(), BaseRemovalReason.INTEGRITY_REPAIR);
                                continue;
                            }
                        }

                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public Optional<LandOwner> getOwnerAt(BlockPos pos) {
        // getOwner already drops INVALID bases. The check below also rejects a base with any
        // validity other than VALID, so on a ServerLevel only VALID bases are returned.
        LandOwner owner = getClaimAt(pos).flatMap(c -> getOwner(c.ownerId())).orElse(null);
        if (owner instanceof BaseLandOwner baseLandOwner && this.level instanceof ServerLevel serverLevel) {
            return BaseAccess.getValidity(serverLevel, baseLandOwner) == BaseAccess.BaseValidity.VALID ? Optional.of(baseLandOwner) : Optional.empty();
        }
        return Optional.ofNullable(owner);
    }

    // --- Block operations ---

    @Override
    public CompletionStage<Void> clearBlocks(Collection<BlockPos> blocks) {
        // Maps each position through m_7949_ into a new queue, so the caller's collection is not
        // drained. The future completes once every block is cleared, possibly several ticks later.
        return this.clearQueued(new ArrayDeque<>(blocks.stream().map(BlockPos::m_7949_).toList()));
    }

    // --- Serialization ---

    @Override
    public CompoundTag serializeNBT() {
        // Writes two lists: owners with their UUIDs, and a claim list per owner. chunkClaims is
        // not saved, because deserializeNBT rebuilds it from the claims.
        var tag = new CompoundTag();

        var ownerList = new ListTag();
        ownersById.forEach((id, owner) -> {
            var ownerTag = new CompoundTag();
            ownerTag.m_128362_("ownerId", id);
            // A codec error is logged and thrown, so one owner that fails to encode aborts the
            // whole save.
            ownerTag.m_128365_("owner", LandOwner.CODEC.encodeStart(NbtOps.f_128958_, owner).getOrThrow(false, logger::error));
            ownerList.add(ownerTag);
        });
        tag.m_128365_("landOwners", ownerList);

        var claimList = new ListTag();
        this.claimsByOwner.asMap().forEach((ownerId, claims) -> {
            var claimTag = new CompoundTag();
            claimTag.m_128362_("ownerId", ownerId);
            claimTag.m_128365_("landClaims", claims.stream()
                .map(l -> BaseClaim.CODEC.encodeStart(NbtOps.f_128958_, l).getOrThrow(false, logger::error))
                .collect(Collectors.toCollection(ListTag::new)));
            claimList.add(claimTag);
        });
        tag.m_128365_("landClaims", claimList);

        return tag;
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        // Clears all three indexes first, so loading replaces the current state instead of merging
        // with it.
        this.ownersById.clear();
        this.claimsByOwner.clear();
        this.chunkClaims.clear();

        var ownerList = tag.m_128437_("landOwners", ListTag.f_178203_);
        for (int i = 0; i < ownerList.size(); i++) {
            var ownerTag = ownerList.m_128728_(i);
            // Each owner is stored under the saved UUID key, not under the ID inside the decoded
            // owner.
            this.ownersById.put(ownerTag.m_128342_("ownerId"), LandOwner.CODEC.parse(NbtOps.f_128958_, ownerTag.m_128423_("owner")).getOrThrow(false, logger::error));
        }

        var claimList = tag.m_128437_("landClaims", ListTag.f_178203_);
        for (int i = 0; i < claimList.size(); i++) {
            var claimTag = claimList.m_128728_(i);

            var owner = claimTag.m_128342_("ownerId");
            final var claims = claimTag.m_128437_("landClaims", ListTag.f_178203_);
            for (int j = 0; j < claims.size(); j++) {
                // Each claim goes back into claimsByOwner under the list's owner and into the
                // section index through indexClaim. Owners are not checked here, so claims for
                // unknown owners load too, and the next integrity check removes them.
                final var claim = BaseClaim.CODEC.parse(NbtOps.f_128958_, claims.get(j)).getOrThrow(false, logger::error);
                this.claimsByOwner.put(owner, claim);
                indexClaim(claim);
            }
        }
    }

    @Override
    public void onLoad() {

    }

    // --- Chunk sync ---

    @Override
    public void writeChunk(ChunkPos pos, FriendlyByteBuf buf) {
        // For each section Y from m_151560_ up to but not including m_151561_, writes a true flag,
        // the Y value and the LandClaims encoding, then a final false. For example, claims in
        // sections 2 and 5 produce true, 2, data, true, 5, data, false.
        for (int i = level.m_151560_(); i < level.m_151561_(); i++) {
            var sectionPos = packSectionKey(pos, i);
            var section = chunkClaims.get(sectionPos);
            if (section == null) {
                continue;
            }

            buf.writeBoolean(true);
            buf.m_130130_(i);
            buf.m_130059_(LandClaims.CODEC, section);
        }

        buf.writeBoolean(false);
    }

    @Override
    public void readChunk(ChunkPos pos, FriendlyByteBuf buf) {
        // Reads entries in writeChunk's layout until the false flag and stores each section under
        // its packed key. Sections already in chunkClaims that are absent from the buffer are left
        // as they were.
        while (buf.readBoolean()) {
            var sectionPos = packSectionKey(pos, buf.m_130242_());
            if (!isOutOfBounds(sectionPos)) {
                chunkClaims.put(sectionPos, buf.m_130057_(LandClaims.CODEC));
            }
        }
    }

    @Override
    public void onChunkUnload(ChunkPos pos) {

    }

    @Override
    public void close() {

    }

    private void indexClaim(BaseClaim claim) {
        // Works like claimLand's scan but runs synchronously and without checks: out-of-bounds
        // sections are skipped and addClaim's result is ignored, so loading never stops partway
        // through.
        forEachSection(claim.bounds(), sectionPos -> {
            if (isOutOfBounds(sectionPos)) {
                return;
            }

            this.chunkClaims.computeIfAbsent(sectionPos, pos -> new LandClaims()).addClaim(claim);
        });
    }

    // Scans the sections of a box, deferring the rest to a later tick after maxScanSteps sections
    private <T> CompletionStage<T> scanSections(BoundingBox box, LongFunction<Optional<T>> testFunction, T orElse) {
        var minX = SectionPos.m_123171_(box.m_162395_());
        var minY = SectionPos.m_123171_(box.m_162396_());
        var minZ = SectionPos.m_123171_(box.m_162398_());

        var maxX = SectionPos.m_123171_(box.m_162399_());
        var maxY = SectionPos.m_123171_(box.m_162400_());
        var maxZ = SectionPos.m_123171_(box.m_162401_());

        // Converts the box corners to section coordinates; the range is inclusive at both ends.
        return this.scanSectionRange(minX, minY, minZ, maxX, maxY, maxZ, testFunction, orElse);
    }

    private <T> CompletionStage<T> scanSectionRange(int x, int y, int z, int maxX, int maxY, int maxZ, LongFunction<Optional<T>> testFunction, T orElse) {
        // count covers only this call, so a deferred call starts again from zero. For slabs 3
        // sections tall and 3 deep (9 each), the check still passes after 111 slabs (999
        // sections), the 112th slab brings the count to 1,008, and the call defers before the
        // 113th slab.
        int count = 0;

        for (int cX = x; cX <= maxX; cX++) {
            // The check runs before each X slab, once more than maxScanSteps sections have been
            // tested, so a deferred call restarts with the full Y and Z range.
            if (count > maxScanSteps) {
                final int finalCX = cX;
                // The deferred call returns its own stage, and thenCompose(identity) flattens it,
                // so the later call's result, whether an early match or orElse, completes the
                // outer stage.
                return this.tickScheduler.supplyAsync(() -> this.scanSectionRange(finalCX, y, z, maxX, maxY, maxZ, testFunction, orElse))
                        .thenCompose(Function.identity());
            }
            for (int cY = y; cY <= maxY; cY++) {
                for (int cZ = z; cZ <= maxZ; cZ++) {
                    count++;

                    var result = testFunction.apply(SectionPos.m_123209_(cX, cY, cZ));
                    // A present result ends the scan at once with that value, and later sections
                    // are not visited.
                    if (result.isPresent()) {
                        return CompletableFuture.completedFuture(result.get());
                    }
                }
            }
        }

        // orElse is returned only when every section produced an empty result.
        return CompletableFuture.completedFuture(orElse);
    }

    private void forEachSection(BoundingBox box, PositionConsumer consumer) {
        // Covers the same inclusive section range as scanSections, all in one call with no step
        // limit.
        for (int x = SectionPos.m_123171_(box.m_162395_()); x <= SectionPos.m_123171_(box.m_162399_()); x++) {
            for (int y = SectionPos.m_123171_(box.m_162396_()); y <= SectionPos.m_123171_(box.m_162400_()); y++) {
                for (int z = SectionPos.m_123171_(box.m_162398_()); z <= SectionPos.m_123171_(box.m_162401_()); z++) {
                    consumer.accept(SectionPos.m_123209_(x, y, z));
                }
            }
        }
    }

    // Drains the queue, deferring the rest to a later tick after maxDrainSteps blocks
    private CompletionStage<Void> clearQueued(Queue<BlockPos> posQueue) {
        var pos = posQueue.poll();
        for (int count = 0; pos != null; pos = posQueue.poll(), count++) {
            var state = this.level.m_8055_(pos);

            if (!state.m_60795_()) {
                // 2001: block break particles and sound
                this.level.m_46796_(2001, pos, Block.m_49956_(state));
            }

            // The block is replaced whether or not the event above fired.
            this.level.m_7731_(pos, Blocks.f_50016_.m_49966_(), Block.f_152394_ | Block.f_152397_ | Block.f_152398_);

            // Checked after the block at this count is cleared, so the queue holds only the
            // unprocessed tail when the deferred call takes over.
            if (count > maxDrainSteps) {
                // schedule the rest for a later tick
                return this.tickScheduler.supplyAsync(() -> clearQueued(posQueue))
                        .thenCompose(Function.identity());
            }
        }

        // Reached only once the queue is empty.
        return CompletableFuture.completedFuture(null);
    }

    @FunctionalInterface
    private interface PositionConsumer {
        void accept(long section);
    }
}
