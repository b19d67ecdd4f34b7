package base;

import java.util.Collection;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletionStage;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * The land registry of one level: its land owners, the land they claim, and the chunk data sent
 * to clients.
 */
public interface BaseRegistry {

    /**
     * hasTimeLeft reports whether this tick still has time, so queued work can stop early and go
     * on in the next tick.
     */
    void tick(BooleanSupplier hasTimeLeft);

    void addOwner(LandOwner owner);

    /**
     * Removes the owner and releases all of its land.
     */
    void removeOwner(UUID owner);

    Collection<LandOwner> getOwners();

    Optional<LandOwner> getOwner(UUID id);

    /**
     * The base owned by the player, if any.
     */
    Optional<LandOwner> findOwnedBase(UUID playerId);

    void validateIntegrity();

    /**
     * The owner must be registered first. Completes with SUCCESS once every section of the box is
     * claimed; on any other result nothing of the claim is kept.
     */
    CompletionStage<RegistrationResult> claimLand(BaseClaim claim);

    void releaseAllLand(UUID owner);

    Optional<BaseClaim> getClaimAt(BlockPos pos);

    boolean isClaimed(BlockPos pos);

    boolean overlapsClaim(BoundingBox box);

    Optional<LandOwner> getOwnerAt(BlockPos pos);

    /**
     * Turns the blocks to air, spread over ticks when there are many.
     */
    CompletionStage<Void> clearBlocks(Collection<BlockPos> blocks);

    CompoundTag serializeNBT();

    void deserializeNBT(CompoundTag tag);

    void onLoad();

    void writeChunk(ChunkPos pos, FriendlyByteBuf buf);

    void readChunk(ChunkPos pos, FriendlyByteBuf buf);

    void onChunkUnload(ChunkPos pos);

    void close();

    /**
     * The registry is saved with its level's capability data on every level save, so a change
     * needs no flag; callers mark changes here all the same.
     */
    default void setDirty() {
    }

    /**
     * claimLand completes with one of these; only SUCCESS leaves any of the claim in place.
     */
    enum RegistrationResult {
        SUCCESS,
        OUT_OF_BOUNDS,
        ALREADY_CLAIMED
    }
}
