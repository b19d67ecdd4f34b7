/*
 * Keeps two server-wide tables: corpse points waiting for offline owners, and corpses being
 * watched until a despawn time. removeOrQueue is the single exit point for a point. It sends a
 * CorpsePointsPacket at once when the owner is online, and otherwise appends the point to that
 * owner's pending list, which deliver later flushes. complete and tick both take entries out of
 * trackedCorpses and route their stored location through removeOrQueue. Each public entry point
 * does nothing while AddonsMod.isEnabled() is false.
 */
package addons.core;

import addons2.AddonsMod;
import network2.CorpsePointsPacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.network.PacketDistributor;

import network.NetworkChannel2;

public final class CorpseDeathpointData extends SavedData {
    private static final String DATA_NAME = "corpse_deathpoints";

    /**
     * Owner UUID to the points still owed to that player, in arrival order; repeated points are
     * appended rather than merged.
     */
    private final Map<UUID, List<CorpsePointsPacket.CorpsePoint>> pending = new HashMap<>();
    /**
     * Corpse UUID to its owner, location and despawn time in epoch milliseconds, which tick
     * compares against System.currentTimeMillis().
     */
    private final Map<UUID, TrackedCorpse> trackedCorpses = new HashMap<>();
    /**
     * Not written by m_7176_, so a freshly loaded instance starts at 0 and its first tick always
     * scans.
     */
    private long nextExpiryCheck;

    public static CorpseDeathpointData get(final MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(CorpseDeathpointData::load, CorpseDeathpointData::new, DATA_NAME);
    }

    /**
     * An online owner gets a one-point packet and no state changes. Only the offline path touches
     * saved state, so only that path calls m_77762_.
     */
    public static void removeOrQueue(final MinecraftServer server, final UUID owner, final ResourceLocation dimension, final BlockPos position) {
        if (!AddonsMod.isEnabled()) return;
        final CorpsePointsPacket.CorpsePoint point = new CorpsePointsPacket.CorpsePoint(dimension, position.m_7949_());
        final ServerPlayer player = server.m_6846_().m_11259_(owner);
        if (player != null) {
            send(player, List.of(point));
            return;
        }
        final CorpseDeathpointData data = get(server);
        data.pending.computeIfAbsent(owner, ignored -> new ArrayList<>()).add(point);
        data.m_77762_();
    }

    /**
     * The list is removed before sending, so a second call for the same player finds nothing. An
     * absent or empty list returns without a packet and without calling m_77762_.
     */
    public static void deliver(final ServerPlayer player) {
        if (!AddonsMod.isEnabled()) return;
        final CorpseDeathpointData data = get(player.f_8924_);
        final List<CorpsePointsPacket.CorpsePoint> points = data.pending.remove(player.m_142081_());
        if (points == null || points.isEmpty()) return;
        send(player, List.copyOf(points));
        data.m_77762_();
    }

    /**
     * put replaces any earlier entry with the same corpseId, so tracking a corpse again overwrites
     * its owner, location and despawn time.
     */
    public static void track(
            final MinecraftServer server,
            final UUID corpseId,
            final UUID owner,
            final ResourceLocation dimension,
            final BlockPos position,
            final long despawnTimestamp
    ) {
        if (!AddonsMod.isEnabled()) return;
        final CorpseDeathpointData data = get(server);
        data.trackedCorpses.put(corpseId, new TrackedCorpse(owner, dimension, position.m_7949_(), despawnTimestamp));
        data.m_77762_();
    }

    /**
     * The tracked record takes precedence over the arguments. If corpse A was tracked at (0,64,0)
     * but complete passes (5,70,5), the point sent or queued is (0,64,0). The arguments are used
     * only for corpses that were never tracked or have already expired.
     */
    public static void complete(final MinecraftServer server, final UUID entityId, final UUID owner, final ResourceLocation dimension, final BlockPos position) {
        if (!AddonsMod.isEnabled()) return;
        final CorpseDeathpointData data = get(server);
        final TrackedCorpse tracked = data.trackedCorpses.remove(entityId);
        if (tracked != null) {
            data.m_77762_();
            removeOrQueue(server, tracked.owner(), tracked.dimension(), tracked.position());
            return;
        }
        removeOrQueue(server, owner, dimension, position);
    }

    /**
     * Scans at most once per second of wall-clock time. With nextExpiryCheck 5000, a call at now
     * 5000 scans and sets 6000, and a call at 5999 returns immediately.
     */
    public static void tick(final MinecraftServer server) {
        if (!AddonsMod.isEnabled()) return;
        final CorpseDeathpointData data = get(server);
        final long now = System.currentTimeMillis();
        if (now < data.nextExpiryCheck) return;
        data.nextExpiryCheck = now + 1000L;
        // Expired entries are collected first and removed in a second loop, because removing from
        // a HashMap while iterating its entrySet throws ConcurrentModificationException.
        final List<Map.Entry<UUID, TrackedCorpse>> expired = new ArrayList<>();
        for (final Map.Entry<UUID, TrackedCorpse> entry : data.trackedCorpses.entrySet()) {
            // Uses >=, so a corpse whose despawn time equals now counts as expired.
            if (now >= entry.getValue().despawnTimestamp()) {
                expired.add(entry);
            }
        }
        if (expired.isEmpty()) return;
        for (final Map.Entry<UUID, TrackedCorpse> entry : expired) {
            data.trackedCorpses.remove(entry.getKey());
            final TrackedCorpse corpse = entry.getValue();
            removeOrQueue(server, corpse.owner(), corpse.dimension(), corpse.position());
        }
        data.m_77762_();
    }

    /**
     * Sends the whole list as one packet addressed only to this player.
     */
    private static void send(final ServerPlayer player, final List<CorpsePointsPacket.CorpsePoint> points) {
        NetworkChannel2.PLAY.getSimpleChannel().send(PacketDistributor.PLAYER.with(() -> player), new CorpsePointsPacket(points));
    }

    /**
     * Rebuilds both maps from the layout m_7176_ writes. An owner compound without an Owner UUID
     * is skipped. A removal whose Dimension gives null from m_135820_ is dropped. An owner left
     * with no valid points is not added to pending.
     */
    public static CorpseDeathpointData load(final CompoundTag tag) {
        final CorpseDeathpointData data = new CorpseDeathpointData();
        final ListTag owners = tag.m_128437_("Owners", Tag.f_178203_);
        for (int ownerIndex = 0; ownerIndex < owners.size(); ownerIndex++) {
            final CompoundTag ownerTag = owners.m_128728_(ownerIndex);
            if (!ownerTag.m_128403_("Owner")) continue;
            final List<CorpsePointsPacket.CorpsePoint> points = new ArrayList<>();
            final ListTag removals = ownerTag.m_128437_("Removals", Tag.f_178203_);
            for (int removalIndex = 0; removalIndex < removals.size(); removalIndex++) {
                final CompoundTag removalTag = removals.m_128728_(removalIndex);
                final ResourceLocation dimension = ResourceLocation.m_135820_(removalTag.m_128461_("Dimension"));
                if (dimension == null) continue;
                points.add(new CorpsePointsPacket.CorpsePoint(dimension, BlockPos.m_122022_(removalTag.m_128454_("Position"))));
            }
            if (!points.isEmpty()) {
                data.pending.put(ownerTag.m_128342_("Owner"), points);
            }
        }
        // A tracked corpse is kept only when CorpseId, Owner and a non-null dimension are all
        // present. Position and DespawnTimestamp are read without checks.
        final ListTag tracked = tag.m_128437_("TrackedCorpses", Tag.f_178203_);
        for (int index = 0; index < tracked.size(); index++) {
            final CompoundTag trackedTag = tracked.m_128728_(index);
            final ResourceLocation dimension = ResourceLocation.m_135820_(trackedTag.m_128461_("Dimension"));
            if (!trackedTag.m_128403_("CorpseId") || !trackedTag.m_128403_("Owner") || dimension == null) continue;
            data.trackedCorpses.put(trackedTag.m_128342_("CorpseId"), new TrackedCorpse(
                    trackedTag.m_128342_("Owner"),
                    dimension,
                    BlockPos.m_122022_(trackedTag.m_128454_("Position")),
                    trackedTag.m_128454_("DespawnTimestamp")
            ));
        }
        return data;
    }

    /**
     * Writes Owners as a list of {Owner, Removals[{Dimension, Position}]} and TrackedCorpses as a
     * list of flat compounds. Positions are stored as the long from m_121878_, which load turns
     * back into a BlockPos with m_122022_.
     */
    @Override
    public CompoundTag m_7176_(final CompoundTag tag) {
        final ListTag owners = new ListTag();
        this.pending.forEach((owner, points) -> {
            final CompoundTag ownerTag = new CompoundTag();
            ownerTag.m_128362_("Owner", owner);
            final ListTag removals = new ListTag();
            for (final CorpsePointsPacket.CorpsePoint point : points) {
                final CompoundTag removalTag = new CompoundTag();
                removalTag.m_128359_("Dimension", point.dimension().toString());
                removalTag.m_128356_("Position", point.position().m_121878_());
                removals.add(removalTag);
            }
            ownerTag.m_128365_("Removals", removals);
            owners.add(ownerTag);
        });
        tag.m_128365_("Owners", owners);
        final ListTag trackedCorpses = new ListTag();
        this.trackedCorpses.forEach((corpseId, corpse) -> {
            final CompoundTag trackedTag = new CompoundTag();
            trackedTag.m_128362_("CorpseId", corpseId);
            trackedTag.m_128362_("Owner", corpse.owner());
            trackedTag.m_128359_("Dimension", corpse.dimension().toString());
            trackedTag.m_128356_("Position", corpse.position().m_121878_());
            trackedTag.m_128356_("DespawnTimestamp", corpse.despawnTimestamp());
            trackedCorpses.add(trackedTag);
        });
        tag.m_128365_("TrackedCorpses", trackedCorpses);
        return tag;
    }

    /**
     * The stored position is the value passed through m_7949_ in track, or the one decoded in
     * load.
     */
    private record TrackedCorpse(UUID owner, ResourceLocation dimension, BlockPos position, long despawnTimestamp) {
    }
}
