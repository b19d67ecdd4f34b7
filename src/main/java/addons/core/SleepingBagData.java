/*
 * Keeps every placed sleeping bag as an entry tied to an owner, a base and its foot and head
 * blocks, in one instance shared by the whole server through the overworld's storage. A
 * dimension-and-position index lets block events find the bag at a position, and addEntry and
 * removeEntry keep that index in step with the main map. Respawning takes two calls:
 * requestRespawn checks the bag and records a pending request, then completePendingRespawn
 * re-checks it, teleports the player and starts a cooldown scaled by permission tier. Most public
 * methods first drop bags whose blocks, base or level no longer hold up, and every change calls
 * m_77762_ and resends the list to each affected owner who is online.
 */
package addons.core;

import network2.SleepingBagSyncPacket;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.permission.PermissionAPI;

import network.NetworkChannel2;
import permissions.PermissionNodes;
import base.BaseLandOwner;
import base.BasePermission;
import base.LevelExtension;
import raid.damage.RaidBalance;
import blocks.BlockRegistry;
import com.lorvolia.mod.util.TimeWindows;

import org.jetbrains.annotations.Nullable;

public class SleepingBagData extends SavedData {

    private static final String DATA_NAME = "sleeping_bags";
    /**
     * Lifetime of a pending respawn; a request at now=1,000 expires at 11,000, and completing
     * after that does nothing.
     */
    private static final long PENDING_RESPAWN_TIMEOUT_MILLIS = 10_000L;
    /**
     * Added to the foot block's Y when building the respawn position.
     */
    private static final double SLEEPING_BAG_SURFACE_Y_OFFSET = 0.5625D;
    private static final String ENTRIES_TAG = "Entries";
    /**
     * Upper bound on entries accepted by load; tags that fail to parse do not count toward it.
     */
    private static final int MAX_SAVED_ENTRIES = 16_384;

    private final Map<UUID, SleepingBagEntry> entries = new HashMap<>();
    /**
     * Dimension → long from m_121878_ → entry id; both halves of a bag map to the same id.
     */
    private final Map<ResourceLocation, Long2ObjectMap<UUID>> entriesByPosition = new HashMap<>();
    /**
     * Not written by m_7176_, so pending requests do not survive a reload; at most one per player,
     * and a newer request replaces the older one.
     */
    private final Map<UUID, PendingRespawn> pendingRespawns = new HashMap<>();

    public static SleepingBagData get(MinecraftServer server) {
        ServerLevel overworld = server.m_129880_(Level.f_46428_);
        if (overworld == null) {
            throw new IllegalStateException("Overworld is missing");
        }

        // Always uses the overworld's storage under DATA_NAME, so bags in every dimension share
        // this instance; the call throws above if the overworld is absent.
        return overworld.m_8895_().m_164861_(SleepingBagData::load, SleepingBagData::new, DATA_NAME);
    }

    public static SleepingBagData load(CompoundTag tag) {
        SleepingBagData data = new SleepingBagData();
        ListTag list = tag.m_128437_(ENTRIES_TAG, Tag.f_178203_);
        // Goes through addEntry so the position index is rebuilt; a repeated id replaces the
        // earlier entry and its index slots.
        for (int index = 0; index < list.size() && data.entries.size() < MAX_SAVED_ENTRIES; index++) {
            SleepingBagEntry.load(list.m_128728_(index)).ifPresent(data::addEntry);
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        // Sorting by id gives the same list order on every save, independent of HashMap iteration
        // order.
        this.entries.values().stream()
            .sorted(Comparator.comparing(entry -> entry.id))
            .forEach(entry -> list.add(entry.save()));
        tag.m_128365_(ENTRIES_TAG, list);
        return tag;
    }

    public Optional<Component> getPlacementFailure(ServerPlayer player, BaseLandOwner owner) {
        // Pruning first keeps broken bags from counting toward the maximum or the per-base check.
        this.pruneInvalid(player.f_8924_);
        // The limit is checked before the per-base rule, so with a maximum of 3 and three bags
        // held the player gets maximum_reached even if one of them is in this base.
        if (this.getSleepingBagCount(player.m_142081_()) >= RaidBalance.sleepingBagMaximum()) {
            return Optional.of(new TranslatableComponent("message.tcdeuaddons.sleeping_bag.maximum_reached")
                .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD));
        }

        if (this.hasSleepingBag(player.m_142081_(), owner.getId())) {
            return Optional.of(new TranslatableComponent("message.tcdeuaddons.sleeping_bag.already_placed")
                .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD));
        }

        return Optional.empty();
    }

    public boolean canPlace(ServerPlayer player, BaseLandOwner owner) {
        return this.getPlacementFailure(player, owner).isEmpty();
    }

    /**
     * The new entry takes the player's current level as its dimension and zero cooldown fields, so
     * cooldownUntilMillis 0 ≤ now makes it usable at once.
     */
    public boolean registerSleepingBag(ServerPlayer player, BaseLandOwner owner, BlockPos footPos, BlockPos headPos) {
        this.pruneInvalid(player.f_8924_);
        if (!this.canPlace(player, owner)) {
            return false;
        }

        this.addEntry(new SleepingBagEntry(
            UUID.randomUUID(),
            player.m_142081_(),
            owner.getId(),
            player.f_19853_.m_46472_().m_135782_(),
            footPos.m_7949_(),
            headPos.m_7949_(),
            0L,
            0L,
            0L
        ));
        this.m_77762_();
        this.sync(player);
        return true;
    }

    public boolean isSleepingBagAt(ResourceKey<Level> dimension, BlockPos pos) {
        Long2ObjectMap<UUID> positions = this.entriesByPosition.get(dimension.m_135782_());
        return positions != null && positions.containsKey(pos.m_121878_());
    }

    /**
     * Does nothing when no index exists for the dimension or no id sits at the position; otherwise
     * only the bag's owner is resynced.
     */
    public void removeAt(MinecraftServer server, ResourceKey<Level> dimension, BlockPos pos) {
        Long2ObjectMap<UUID> positions = this.entriesByPosition.get(dimension.m_135782_());
        if (positions == null) {
            return;
        }

        UUID entryId = positions.get(pos.m_121878_());
        if (entryId == null) {
            return;
        }

        SleepingBagEntry entry = this.removeEntry(entryId);
        if (entry == null) {
            return;
        }

        this.m_77762_();
        this.sync(server, entry.ownerId);
    }

    public void removeBase(MinecraftServer server, UUID landId) {
        Set<UUID> changedOwners = new HashSet<>();
        // Iterates a copy because removeEntry mutates entries during the loop.
        for (SleepingBagEntry entry : List.copyOf(this.entries.values())) {
            if (!entry.baseId.equals(landId)) {
                continue;
            }

            changedOwners.add(entry.ownerId);
            this.removeEntry(entry.id);
        }

        if (changedOwners.isEmpty()) {
            return;
        }

        this.m_77762_();
        // Each distinct owner is synced once, however many of their bags the base held.
        changedOwners.forEach(ownerId -> this.sync(server, ownerId));
    }

    /**
     * Returns only bags the player owns and may still use in the base, ordered by the foot
     * position's long; bags failing the permission check stay stored.
     */
    public List<SleepingBagEntry> getEntriesFor(ServerPlayer player) {
        this.pruneInvalid(player.f_8924_);
        return this.entries.values().stream()
            .filter(entry -> entry.ownerId.equals(player.m_142081_()))
            .filter(entry -> this.canUseRespawnEntry(player.f_8924_, entry))
            .sorted(Comparator.comparing(entry -> entry.footPos.m_121878_()))
            .toList();
    }

    /**
     * Only validates and records the request without moving the player; on failure it resyncs so
     * the client's list matches the server.
     */
    public boolean requestRespawn(ServerPlayer player, UUID sleepingBagId) {
        this.pruneInvalid(player.f_8924_);
        long now = System.currentTimeMillis();
        RespawnTarget target = this.getRespawnTarget(player, sleepingBagId, now).orElse(null);
        if (target == null) {
            this.sync(player);
            return false;
        }

        this.pendingRespawns.put(player.m_142081_(), new PendingRespawn(sleepingBagId, now + PENDING_RESPAWN_TIMEOUT_MILLIS));
        return true;
    }

    public void completePendingRespawn(ServerPlayer player) {
        // The pending request is consumed first, so an expired or invalid one cannot be retried
        // without a new requestRespawn.
        PendingRespawn pending = this.pendingRespawns.remove(player.m_142081_());
        if (pending == null) {
            return;
        }

        long now = System.currentTimeMillis();
        // Strictly less, so completion at exactly expiresAtMillis (11,000 in the earlier example)
        // still proceeds.
        if (pending.expiresAtMillis() < now) {
            return;
        }

        // Checks again because the bag, base, permission or cooldown may have changed since the
        // request.
        RespawnTarget target = this.getRespawnTarget(player, pending.sleepingBagId(), now).orElse(null);
        if (target == null) {
            this.sync(player);
            return;
        }

        // Teleports to the centre of the foot block with the bag's facing as yaw and pitch 0, then
        // applies that yaw twice more, sets the vector to Vec3.f_82478_ and zeroes f_19789_.
        player.m_8999_(target.level(), target.position().m_7096_(), target.position().m_7098_(), target.position().m_7094_(), target.yRot(), 0.0F);
        player.m_5616_(target.yRot());
        player.m_5618_(target.yRot());
        player.m_20256_(Vec3.f_82478_);
        player.f_19789_ = 0.0F;

        // The cooldown is computed only on completion and stored with its start and duration so
        // rescaleCooldowns can later adjust it.
        long cooldownDuration = this.getCooldownMillis(player);
        target.entry().cooldownStartedAtMillis = now;
        target.entry().cooldownDurationMillis = cooldownDuration;
        target.entry().cooldownUntilMillis = now + cooldownDuration;
        this.m_77762_();
        this.sync(player);
    }

    private Optional<RespawnTarget> getRespawnTarget(ServerPlayer player, UUID sleepingBagId, long now) {
        SleepingBagEntry entry = this.entries.get(sleepingBagId);
        // Missing, foreign or still-cooling bags give empty without changing stored data.
        if (entry == null || !entry.ownerId.equals(player.m_142081_()) || entry.cooldownUntilMillis > now) {
            return Optional.empty();
        }

        ServerLevel level = this.getLevel(player.f_8924_, entry).orElse(null);
        // A bag whose level or validity check fails is deleted here, but not synced; callers
        // resync the player on an empty result.
        if (level == null || !this.isValidEntry(player.f_8924_, entry)) {
            this.removeEntry(sleepingBagId);
            this.m_77762_();
            return Optional.empty();
        }

        // A bag in a base where the owner lacks PLACE_SLEEPING_BAG stays stored and can become
        // usable again.
        if (!this.canUseRespawnEntry(player.f_8924_, entry)) {
            return Optional.empty();
        }

        return Optional.of(new RespawnTarget(
            entry,
            level,
            getSleepingBagFootRespawnPosition(entry.footPos),
            getSleepingBagRespawnAngle(level, entry.footPos)
        ));
    }

    /**
     * Building the list runs pruneInvalid through getEntriesFor, so one sync can remove other
     * players' broken bags and send them updates as well.
     */
    public void sync(ServerPlayer player) {
        NetworkChannel2.PLAY.getSimpleChannel().send(PacketDistributor.PLAYER.with(() -> player), new SleepingBagSyncPacket(this.toClientEntries(player)));
    }

    /**
     * Offline owners are skipped; they get current data the next time a sync reaches them.
     */
    private void sync(MinecraftServer server, UUID playerId) {
        ServerPlayer owner = server.m_6846_().m_11259_(playerId);
        if (owner != null) {
            this.sync(owner);
        }
    }

    private List<SleepingBagSyncPacket.ClientEntry> toClientEntries(ServerPlayer player) {
        return this.getEntriesFor(player).stream()
            .map(entry -> new SleepingBagSyncPacket.ClientEntry(entry.id, entry.baseId, entry.dimension, entry.footPos, entry.cooldownUntilMillis))
            .toList();
    }

    /**
     * Counts every stored bag of the owner, including ones the permission filter in getEntriesFor
     * hides.
     */
    private int getSleepingBagCount(UUID ownerId) {
        int count = 0;
        for (SleepingBagEntry entry : this.entries.values()) {
            if (entry.ownerId.equals(ownerId)) {
                count++;
            }
        }
        return count;
    }

    private boolean hasSleepingBag(UUID ownerId, UUID landId) {
        for (SleepingBagEntry entry : this.entries.values()) {
            if (entry.ownerId.equals(ownerId) && entry.baseId.equals(landId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tiers are checked from 60 down, so the largest granted reduction wins; with a 300,000 ms
     * base and the 30 tier the result is round(300,000 × 0.7) = 210,000.
     */
    private long getCooldownMillis(ServerPlayer player) {
        double reduction = 0.0D;
        if (PermissionAPI.getPermission(player, PermissionNodes.SLEEPING_BAG_COOLDOWN_60)) {
            reduction = 0.60D;
        } else if (PermissionAPI.getPermission(player, PermissionNodes.SLEEPING_BAG_COOLDOWN_50)) {
            reduction = 0.50D;
        } else if (PermissionAPI.getPermission(player, PermissionNodes.SLEEPING_BAG_COOLDOWN_40)) {
            reduction = 0.40D;
        } else if (PermissionAPI.getPermission(player, PermissionNodes.SLEEPING_BAG_COOLDOWN_30)) {
            reduction = 0.30D;
        } else if (PermissionAPI.getPermission(player, PermissionNodes.SLEEPING_BAG_COOLDOWN_20)) {
            reduction = 0.20D;
        } else if (PermissionAPI.getPermission(player, PermissionNodes.SLEEPING_BAG_COOLDOWN_10)) {
            reduction = 0.10D;
        }

        return Math.round(RaidBalance.sleepingBagCooldown() * (1.0D - reduction));
    }

    /**
     * Only cooldowns still running at nowMillis are touched; each keeps its share of the old
     * total, so with legacy 600,000, updated 300,000 and a stored duration of 480,000 the new
     * duration is 300,000 × 0.8 = 240,000 before computeWindow sets the final window.
     */
    public void rescaleCooldowns(long legacyCooldownMillis, long updatedCooldownMillis, long nowMillis, MinecraftServer server) {
        boolean changed = false;
        Set<UUID> changedOwners = new HashSet<>();

        for (SleepingBagEntry entry : this.entries.values()) {
            if (entry.cooldownUntilMillis <= nowMillis) {
                continue;
            }

            // A zero duration falls back to the old total, at least 1 so it is never zero.
            long originalDuration = entry.cooldownDurationMillis > 0L
                ? entry.cooldownDurationMillis
                : Math.max(1L, legacyCooldownMillis);
            // A zero start is rebuilt by counting the duration back from the stored end.
            long startedAt = entry.cooldownStartedAtMillis > 0L
                ? entry.cooldownStartedAtMillis
                : entry.cooldownUntilMillis - originalDuration;
            // A non-positive legacy total uses ratio 1, which also keeps the division away from
            // zero.
            long scaledDuration = Math.max(0L, Math.round(updatedCooldownMillis * (legacyCooldownMillis <= 0L ? 1.0D : (double) originalDuration / (double) legacyCooldownMillis)));
            TimeWindows.TimeWindow adjusted = TimeWindows.computeWindow(
                startedAt,
                entry.cooldownUntilMillis,
                scaledDuration,
                nowMillis
            );
            // All three fields come from TimeWindows.computeWindow, and every running cooldown
            // counts as changed even if the values come out equal.
            entry.cooldownStartedAtMillis = adjusted.startTimestamp();
            entry.cooldownUntilMillis = adjusted.endTimestamp();
            entry.cooldownDurationMillis = adjusted.durationMillis();
            changedOwners.add(entry.ownerId);
            changed = true;
        }

        if (!changed) {
            return;
        }

        this.m_77762_();
        changedOwners.forEach(ownerId -> this.sync(server, ownerId));
    }

    private void pruneInvalid(MinecraftServer server) {
        Set<UUID> changedOwners = new HashSet<>();
        // Iterates a copy because removeEntry mutates entries.
        for (SleepingBagEntry entry : List.copyOf(this.entries.values())) {
            if (this.isValidEntry(server, entry)) {
                continue;
            }

            changedOwners.add(entry.ownerId);
            this.removeEntry(entry.id);
        }

        if (changedOwners.isEmpty()) {
            return;
        }

        this.m_77762_();
        changedOwners.forEach(ownerId -> this.sync(server, ownerId));
    }

    /**
     * Valid only if the level loads, the base still resolves to a BaseLandOwner, both halves pass
     * its build region's m_71051_ check and both blocks are still the sleeping bag's foot and
     * head.
     */
    private boolean isValidEntry(MinecraftServer server, SleepingBagEntry entry) {
        ServerLevel level = this.getLevel(server, entry).orElse(null);
        if (level == null) {
            return false;
        }

        BaseLandOwner owner = LevelExtension.find(level).getOwnerStorage().getOwner(entry.baseId)
            .filter(BaseLandOwner.class::isInstance)
            .map(BaseLandOwner.class::cast)
            .orElse(null);
        if (owner == null || !owner.getBuildRegion().m_71051_(entry.footPos) || !owner.getBuildRegion().m_71051_(entry.headPos)) {
            return false;
        }

        return isSleepingBagPart(level, entry.footPos, BedPart.FOOT) && isSleepingBagPart(level, entry.headPos, BedPart.HEAD);
    }

    public void removePlayerFromBase(MinecraftServer server, UUID playerId, UUID landId) {
        // toList collects the matches first, so removing them during the later loop does not
        // disturb the stream.
        List<SleepingBagEntry> removedEntries = this.entries.values().stream()
            .filter(entry -> entry.ownerId.equals(playerId) && entry.baseId.equals(landId))
            .toList();
        if (removedEntries.isEmpty()) {
            return;
        }

        for (SleepingBagEntry entry : removedEntries) {
            ServerLevel level = this.getLevel(server, entry).orElse(null);
            // Calls m_46961_ on the foot block only if it is still this sleeping bag's foot.
            if (level != null && isSleepingBagPart(level, entry.footPos, BedPart.FOOT)) {
                level.m_46961_(entry.footPos, false);
            }
            this.removeEntry(entry.id);
        }

        // Clears the player's pending request even if it targeted a bag in another base.
        this.pendingRespawns.remove(playerId);
        this.m_77762_();
        this.sync(server, playerId);
    }

    /**
     * False when the level or base cannot be found, or the base denies the owner
     * PLACE_SLEEPING_BAG.
     */
    private boolean canUseRespawnEntry(MinecraftServer server, SleepingBagEntry entry) {
        ServerLevel level = this.getLevel(server, entry).orElse(null);
        if (level == null) {
            return false;
        }

        return LevelExtension.find(level).getOwnerStorage().getOwner(entry.baseId)
            .filter(BaseLandOwner.class::isInstance)
            .map(BaseLandOwner.class::cast)
            .map(owner -> owner.hasPermission(entry.ownerId, BasePermission.PLACE_SLEEPING_BAG))
            .orElse(false);
    }

    private Optional<ServerLevel> getLevel(MinecraftServer server, SleepingBagEntry entry) {
        // Empty when the server has no level for the stored dimension.
        return Optional.ofNullable(server.m_129880_(ResourceKey.m_135785_(Registry.f_122819_, entry.dimension)));
    }

    private void addEntry(SleepingBagEntry entry) {
        // Replacing an entry with the same id first drops the old entry's positions from the
        // index.
        SleepingBagEntry previous = this.entries.put(entry.id, entry);
        if (previous != null) {
            this.unindexEntry(previous);
        }

        Long2ObjectMap<UUID> positions = this.entriesByPosition.computeIfAbsent(
            entry.dimension,
            ignored -> new Long2ObjectOpenHashMap<>()
        );
        // A later entry whose position gives the same long takes that index slot.
        positions.put(entry.footPos.m_121878_(), entry.id);
        positions.put(entry.headPos.m_121878_(), entry.id);
    }

    private @Nullable SleepingBagEntry removeEntry(UUID id) {
        SleepingBagEntry removed = this.entries.remove(id);
        if (removed != null) {
            this.unindexEntry(removed);
        }
        return removed;
    }

    private void unindexEntry(SleepingBagEntry entry) {
        Long2ObjectMap<UUID> positions = this.entriesByPosition.get(entry.dimension);
        if (positions == null) {
            return;
        }

        // The two-argument remove clears a slot only while it still maps to this id, so slots
        // taken over by another entry survive.
        positions.remove(entry.footPos.m_121878_(), entry.id);
        positions.remove(entry.headPos.m_121878_(), entry.id);
        // Empty per-dimension maps are dropped so lookups in isSleepingBagAt and removeAt see
        // null.
        if (positions.isEmpty()) {
            this.entriesByPosition.remove(entry.dimension);
        }
    }

    /**
     * True only for the registered sleeping bag block with a bed-part property equal to part.
     */
    private static boolean isSleepingBagPart(ServerLevel level, BlockPos pos, BedPart part) {
        BlockState state = level.m_8055_(pos);
        return state.m_60713_(BlockRegistry.sleepingBag.get())
            && state.m_61138_(BedBlock.f_49440_)
            && state.m_61143_(BedBlock.f_49440_) == part;
    }

    /**
     * Uses the facing property turned into degrees by m_122435_, or 0 when the block has no such
     * property.
     */
    private static float getSleepingBagRespawnAngle(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        if (state.m_61138_(HorizontalDirectionalBlock.f_54117_)) {
            return state.m_61143_(HorizontalDirectionalBlock.f_54117_).m_122435_();
        }
        return 0.0F;
    }

    /**
     * For the block (10, 64, -3) this gives (10.5, 64.5625, -2.5).
     */
    private static Vec3 getSleepingBagFootRespawnPosition(BlockPos pos) {
        return new Vec3(
            pos.m_123341_() + 0.5D,
            pos.m_123342_() + SLEEPING_BAG_SURFACE_Y_OFFSET,
            pos.m_123343_() + 0.5D
        );
    }

    private record PendingRespawn(UUID sleepingBagId, long expiresAtMillis) {
    }

    private record RespawnTarget(SleepingBagEntry entry, ServerLevel level, Vec3 position, float yRot) {
    }

    /**
     * Identity and position fields are final; only the three cooldown fields change, in place,
     * through completePendingRespawn and rescaleCooldowns.
     */
    public static final class SleepingBagEntry {

        private static final String ID_TAG = "Id";
        private static final String OWNER_ID_TAG = "OwnerId";
        private static final String BASE_ID_TAG = "BaseId";
        private static final String DIMENSION_TAG = "Dimension";
        private static final String FOOT_POS_TAG = "FootPos";
        private static final String HEAD_POS_TAG = "HeadPos";
        private static final String COOLDOWN_UNTIL_MILLIS_TAG = "CooldownUntilMillis";
        private static final String COOLDOWN_STARTED_AT_MILLIS_TAG = "CooldownStartedAtMillis";
        private static final String COOLDOWN_DURATION_MILLIS_TAG = "CooldownDurationMillis";

        private final UUID id;
        private final UUID ownerId;
        private final UUID baseId;
        private final ResourceLocation dimension;
        private final BlockPos footPos;
        private final BlockPos headPos;
        private long cooldownUntilMillis;
        private long cooldownStartedAtMillis;
        private long cooldownDurationMillis;

        private SleepingBagEntry(
            UUID id,
            UUID ownerId,
            UUID baseId,
            ResourceLocation dimension,
            BlockPos footPos,
            BlockPos headPos,
            long cooldownUntilMillis,
            long cooldownStartedAtMillis,
            long cooldownDurationMillis
        ) {
            this.id = id;
            this.ownerId = ownerId;
            this.baseId = baseId;
            this.dimension = dimension;
            this.footPos = footPos;
            this.headPos = headPos;
            // Negative inputs, such as from a damaged save, are clamped to zero.
            this.cooldownUntilMillis = Math.max(0L, cooldownUntilMillis);
            this.cooldownStartedAtMillis = Math.max(0L, cooldownStartedAtMillis);
            this.cooldownDurationMillis = Math.max(0L, cooldownDurationMillis);
        }

        private boolean contains(BlockPos pos) {
            return this.footPos.equals(pos) || this.headPos.equals(pos);
        }

        private CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.m_128362_(ID_TAG, this.id);
            tag.m_128362_(OWNER_ID_TAG, this.ownerId);
            tag.m_128362_(BASE_ID_TAG, this.baseId);
            tag.m_128359_(DIMENSION_TAG, this.dimension.toString());
            // Positions are stored as the long from m_121878_ and turned back with
            // BlockPos.m_122022_ in load.
            tag.m_128356_(FOOT_POS_TAG, this.footPos.m_121878_());
            tag.m_128356_(HEAD_POS_TAG, this.headPos.m_121878_());
            tag.m_128356_(COOLDOWN_UNTIL_MILLIS_TAG, this.cooldownUntilMillis);
            tag.m_128356_(COOLDOWN_STARTED_AT_MILLIS_TAG, this.cooldownStartedAtMillis);
            tag.m_128356_(COOLDOWN_DURATION_MILLIS_TAG, this.cooldownDurationMillis);
            return tag;
        }

        private static Optional<SleepingBagEntry> load(CompoundTag tag) {
            // An entry missing any id, its dimension or either position is skipped; the cooldown
            // fields are not required, and whatever they read as is clamped by the constructor.
            if (!tag.m_128403_(ID_TAG)
                || !tag.m_128403_(OWNER_ID_TAG)
                || !tag.m_128403_(BASE_ID_TAG)
                || !tag.m_128425_(DIMENSION_TAG, 8)
                || !tag.m_128425_(FOOT_POS_TAG, 4)
                || !tag.m_128425_(HEAD_POS_TAG, 4)) {
                return Optional.empty();
            }

            ResourceLocation dimension = ResourceLocation.m_135820_(tag.m_128461_(DIMENSION_TAG));
            // A null result from parsing the dimension text also skips the entry.
            if (dimension == null) {
                return Optional.empty();
            }

            return Optional.of(new SleepingBagEntry(
                tag.m_128342_(ID_TAG),
                tag.m_128342_(OWNER_ID_TAG),
                tag.m_128342_(BASE_ID_TAG),
                dimension,
                BlockPos.m_122022_(tag.m_128454_(FOOT_POS_TAG)),
                BlockPos.m_122022_(tag.m_128454_(HEAD_POS_TAG)),
                tag.m_128454_(COOLDOWN_UNTIL_MILLIS_TAG),
                tag.m_128454_(COOLDOWN_STARTED_AT_MILLIS_TAG),
                tag.m_128454_(COOLDOWN_DURATION_MILLIS_TAG)
            ));
        }

    }
}
