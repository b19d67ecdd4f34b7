/*
 * Records at most one mail box location per owner, kept in two maps so it can be found both by
 * owner and by (dimension, packed position). canPlace and register allow a placement only when the
 * owner has no entry or is placing at the same spot. removeAt clears an entry by position and
 * resends state to an online owner. sync tells a player whether they currently have an entry.
 * Before a check or sync, pruneIfLoadedAndMissing drops an entry whose loaded block is no longer
 * the mail box block.
 */
package addons.core;

import network2.MailBoxStatePacket;
import blocks.BlockRegistry;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.network.PacketDistributor;

import network.NetworkChannel2;

public final class MailBoxData extends SavedData {
    private static final String DATA_NAME = "mail_boxes";
    private static final String ENTRIES_TAG = "Entries";

    /**
     * Invariant: every entry here has exactly one matching key in ownersByPosition. add and
     * removeAt keep the two maps paired.
     */
    private final Map<UUID, MailBoxEntry> entriesByOwner = new HashMap<>();
    /**
     * Keys use the packed long from m_121878_, so removeAt can look up an owner from a position
     * alone.
     */
    private final Map<PositionKey, UUID> ownersByPosition = new HashMap<>();

    public static MailBoxData get(final MinecraftServer server) {
        final ServerLevel overworld = server.m_129880_(Level.f_46428_);
        if (overworld == null) {
            throw new IllegalStateException("Overworld is missing");
        }

        // Stored in the overworld's data storage, so every dimension shares one instance; a
        // missing overworld is a hard error.
        return overworld.m_8895_().m_164861_(MailBoxData::load, MailBoxData::new, DATA_NAME);
    }

    public static MailBoxData load(final CompoundTag tag) {
        final MailBoxData data = new MailBoxData();
        final ListTag entries = tag.m_128437_(ENTRIES_TAG, Tag.f_178203_);
        for (int index = 0; index < entries.size(); index++) {
            final CompoundTag entryTag = entries.m_128728_(index);
            // Entries without an Owner UUID, a string Dimension (NBT type 8) or a long Position
            // (NBT type 4) are skipped. Valid ones go through add, so a repeated owner keeps only
            // its last entry.
            if (!entryTag.m_128403_("Owner") || !entryTag.m_128425_("Dimension", 8) || !entryTag.m_128425_("Position", 4)) {
                continue;
            }

            data.add(new MailBoxEntry(
                    entryTag.m_128342_("Owner"),
                    new ResourceLocation(entryTag.m_128461_("Dimension")),
                    BlockPos.m_122022_(entryTag.m_128454_("Position"))
            ));
        }

        return data;
    }

    @Override
    public CompoundTag m_7176_(final CompoundTag tag) {
        final ListTag entries = new ListTag();
        for (final MailBoxEntry entry : this.entriesByOwner.values()) {
            final CompoundTag entryTag = new CompoundTag();
            entryTag.m_128362_("Owner", entry.owner());
            entryTag.m_128359_("Dimension", entry.dimension().toString());
            entryTag.m_128356_("Position", entry.position().m_121878_());
            entries.add(entryTag);
        }

        tag.m_128365_(ENTRIES_TAG, entries);
        return tag;
    }

    /**
     * Pruning runs first so a mail box that was broken while untracked does not block a new
     * placement. With an entry at overworld (10,64,10), placing there again returns true and
     * placing anywhere else returns false.
     */
    public boolean canPlace(final ServerPlayer player, final ResourceKey<Level> dimension, final BlockPos pos) {
        pruneIfLoadedAndMissing(player.f_8924_, player.m_142081_());
        final MailBoxEntry entry = this.entriesByOwner.get(player.m_142081_());
        return entry == null || entry.matches(dimension.m_135782_(), pos);
    }

    public boolean register(final ServerPlayer player, final ResourceKey<Level> dimension, final BlockPos pos) {
        if (!this.canPlace(player, dimension, pos)) {
            return false;
        }

        // Passing canPlace with an existing entry means the position matches, so the call succeeds
        // without writing or syncing.
        if (this.entriesByOwner.get(player.m_142081_()) != null) {
            return true;
        }

        this.add(new MailBoxEntry(player.m_142081_(), dimension.m_135782_(), pos.m_7949_()));
        this.m_77762_();
        this.sync(player);
        return true;
    }

    /**
     * Does nothing when no owner is mapped to this position. Otherwise it removes both sides of
     * the mapping and syncs the owner if online.
     */
    public void removeAt(final MinecraftServer server, final ResourceKey<Level> dimension, final BlockPos pos) {
        final PositionKey key = new PositionKey(dimension.m_135782_(), pos.m_121878_());
        final UUID owner = this.ownersByPosition.remove(key);
        if (owner == null) return;

        this.entriesByOwner.remove(owner);
        this.m_77762_();

        final ServerPlayer player = server.m_6846_().m_11259_(owner);
        if (player != null) {
            this.sync(player);
        }
    }

    /**
     * The sync inside removeAt calls prune again, but the entry is already gone by then, so the
     * recursion stops at the null check.
     */
    public void sync(final ServerPlayer player) {
        pruneIfLoadedAndMissing(player.f_8924_, player.m_142081_());
        NetworkChannel2.PLAY.getSimpleChannel().send(
                PacketDistributor.PLAYER.with(() -> player),
                new MailBoxStatePacket(this.entriesByOwner.containsKey(player.m_142081_()))
        );
    }

    /**
     * The entry is kept unchanged when its level is missing or m_46805_ is false for its position,
     * since the block cannot be inspected then.
     */
    private void pruneIfLoadedAndMissing(final MinecraftServer server, final UUID owner) {
        final MailBoxEntry entry = this.entriesByOwner.get(owner);
        if (entry == null) return;

        final ResourceKey<Level> dimension = ResourceKey.m_135785_(Registry.f_122819_, entry.dimension());
        final var level = server.m_129880_(dimension);
        if (level == null || !level.m_46805_(entry.position())) {
            return;
        }

        if (!level.m_8055_(entry.position()).m_60713_(BlockRegistry.mailBoxStrippedOak.get())) {
            this.removeAt(server, dimension, entry.position());
        }
    }

    /**
     * Removing the previous position key keeps a moved mail box from leaving a stale reverse
     * mapping at its old spot.
     */
    private void add(final MailBoxEntry entry) {
        final MailBoxEntry previous = this.entriesByOwner.put(entry.owner(), entry);
        if (previous != null) {
            this.ownersByPosition.remove(new PositionKey(previous.dimension(), previous.position().m_121878_()));
        }

        this.ownersByPosition.put(new PositionKey(entry.dimension(), entry.position().m_121878_()), entry.owner());
    }

    private record MailBoxEntry(UUID owner, ResourceLocation dimension, BlockPos position) {
        /**
         * Exact equality on dimension and BlockPos; a box at the same x and z but a different y
         * does not match.
         */
        boolean matches(final ResourceLocation dimension, final BlockPos position) {
            return this.dimension.equals(dimension) && this.position.equals(position);
        }
    }

    private record PositionKey(ResourceLocation dimension, long position) {
    }
}
