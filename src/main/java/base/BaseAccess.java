/*
 * Answers base-protection questions for claimed land and carries out base removal and ownership
 * transfer. Most checks start from the level's owner storage: a claim at a position names an owner
 * id, that owner must be a BaseLandOwner, and the player then passes either through a permission
 * node or through the base's own role check. removeBase and transferOwnership change the owner
 * storage, the base center block entity and online players' BasePlayerHandler state, then post
 * add-on events. transferOwnership also resends every online player's base list. The two static id
 * sets are shared by all removal calls.
 */
package base;

import addons.core.SleepingBagData;
import app.base.BasePlayerHandler;
import app.base2.BaseCenterBlockEntity;
import app.base2.ModBlockEntities;
import blocks.BlockRegistry;
import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.mojang.authlib.GameProfile;
import com.mojang.logging.LogUtils;
import com.lorvolia.mod.api.event.AddonsEventDispatcher;
import com.lorvolia.mod.api.event.base.BaseDestroyedEvent;
import com.lorvolia.mod.api.event.base.BaseOwnershipTransferredEvent;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import permissions.PermissionNodes;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public final class BaseAccess {

    private static final Logger LOGGER = LogUtils.getLogger();
    // Bases currently being removed, guards against re-entrant removal.
    private static final Set<UUID> processingBases = new HashSet<>();
    /**
     * Ids that removeBase has fully removed. Entries are added here and never taken out, so the id
     * stays marked for the life of the set.
     */
    private static final Set<UUID> removedBases = new HashSet<>();

    /**
     * True when the claim at pos belongs to a BaseLandOwner whose validity is VALID or DEFERRED,
     * so a base whose center position fails m_46805_ still counts as active until it can be
     * checked.
     */
    public static boolean isActiveBaseAt(final ServerLevel level, final BlockPos pos) {
        if (level == null || pos == null) return false;

        final var registry = LevelExtension.get(level).getOwnerStorage();
        final var claim = registry.getClaimAt(pos).orElse(null);
        if (claim == null) return false;

        final var base = registry.getOwner(claim.ownerId()).filter(owner -> owner instanceof BaseLandOwner).map(owner -> (BaseLandOwner) owner).orElse(null);
        return base != null && getValidity(level, base) != BaseValidity.INVALID;
    }

    /**
     * Shorthand that checks ACCESS_CONTAINERS.
     */
    public static boolean canAccess(final Level level, final UUID playerId, final BlockPos... positions) {
        return canAccess(level, playerId, BasePermission.ACCESS_CONTAINERS, positions);
    }

    /**
     * Every position must be claimed by one and the same base, and the player must hold the
     * permission on it. For example, two chests inside one base pass, while a chest in one base
     * plus one in a neighbouring base fails, and so does any unclaimed position.
     */
    public static boolean canAccess(final Level level,
                                    final UUID playerId,
                                    final BasePermission permission,
                                    final BlockPos... positions) {
        // A null level, player id or array, or an empty array, denies.
        if (level == null || playerId == null || positions == null || positions.length == 0) return false;

        // find can return null for a level without the extension, and that denies instead of
        // failing later.
        final var levelExtension = LevelExtension.find(level);
        if (levelExtension == null) {
            return false;
        }

        final var registry = levelExtension.getOwnerStorage();

        UUID baseId = null;
        for (var pos : positions) {
            if (pos == null) return false;

            final var claim = registry.getClaimAt(pos).orElse(null);
            if (claim == null || baseId != null && !baseId.equals(claim.ownerId())) {
                return false;
            }

            final var base = registry.getOwner(claim.ownerId()).filter(owner -> owner instanceof BaseLandOwner)
                    .map(owner -> (BaseLandOwner) owner).orElse(null);
            if (base == null || !canAccess(level, playerId, base, permission)) {
                return false;
            }

            baseId = claim.ownerId();
        }

        return true;
    }

    /**
     * Called with a single BlockPos, Java picks the non-varargs overload below, so one position
     * goes through checkPlayerAccess and unclaimed land passes. Two or more positions, or an
     * array, go through the strict check, which demands a claim.
     */
    public static boolean canPlayerAccess(final Level level, final Player player, final BlockPos... positions) {
        return checkPlayerAccessStrict(level, player, BasePermission.ACCESS_CONTAINERS, positions);
    }

    /**
     * Non-strict: an unclaimed position passes.
     */
    public static boolean canPlayerAccess(final Level level, final Player player, final BlockPos pos) {
        return checkPlayerAccess(level, player, BasePermission.ACCESS_CONTAINERS, pos);
    }

    /**
     * Requires the claim at pos to belong to a base whose center position passes m_46805_, whose
     * center block entity still carries the same base id, and which reports wipe hit points for
     * pos. Any missing piece gives false.
     */
    public static boolean canWipe(final ServerLevel level, final BlockPos pos) {
        if (level == null || pos == null) return false;

        final var registry = LevelExtension.get(level).getOwnerStorage();
        final var claim = registry.getClaimAt(pos).orElse(null);
        if (claim == null) return false;

        final var base = registry.getOwner(claim.ownerId()).filter(owner -> owner instanceof BaseLandOwner)
                .map(owner -> (BaseLandOwner) owner).orElse(null);
        if (base == null || !level.m_46805_(base.getBlockPos())) {
            return false;
        }

        final var center = level.m_141902_(base.getBlockPos(), ModBlockEntities.baseCenterBlockEntity.get()).orElse(null);
        return center != null && base.getId().equals(center.getBaseId()) && center.hasWipeHitPoints(pos);
    }

    public static boolean checkPlayerAccess(final Level level, final Player player, final BlockPos... positions) {
        return checkPlayerAccess(level, player, BasePermission.ACCESS_CONTAINERS, positions);
    }

    /**
     * Grants access when the positions are all unclaimed or pass canAccess. On denial, a non-null
     * player gets a red bold no_access message unless level.m_5776_() is true, and a null player
     * is denied silently.
     */
    public static boolean checkPlayerAccess(final Level level,
                                            final Player player,
                                            final BasePermission permission,
                                            final BlockPos... positions) {
        if (player != null && canAccessOrUnclaimed(level, player.m_142081_(), permission, positions)) {
            return true;
        }

        if (player != null && !level.m_5776_()) {
            player.m_5661_(new TranslatableComponent("message.tcdeuaddons.no_access")
                    .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD), true);
        }
        return false;
    }

    public static boolean canAccessOrUnclaimed(final Level level, final UUID playerId, final BlockPos... positions) {
        return canAccessOrUnclaimed(level, playerId, BasePermission.ACCESS_CONTAINERS, positions);
    }

    /**
     * Only when none of the positions is claimed does it succeed without any player check, even
     * with a null playerId. A single claimed position hands all of them to canAccess, which
     * rejects unclaimed ones, so a mix of one claimed and one free position is denied.
     */
    public static boolean canAccessOrUnclaimed(final Level level,
                                               final UUID playerId,
                                               final BasePermission permission,
                                               final BlockPos... positions) {
        if (level == null || positions == null || positions.length == 0) return false;

        final var levelExtension = LevelExtension.find(level);
        if (levelExtension == null) {
            return false;
        }

        boolean claimed = false;
        for (var pos : positions) {
            if (pos == null) return false;
            if (levelExtension.getOwnerStorage().getClaimAt(pos).isPresent()) {
                claimed = true;
            }
        }
        return !claimed || canAccess(level, playerId, permission, positions);
    }

    /**
     * Same as checkPlayerAccess, including the denial message, but unclaimed positions fail
     * because canAccess needs every position claimed.
     */
    public static boolean checkPlayerAccessStrict(final Level level,
                                             final Player player,
                                             final BasePermission permission,
                                             final BlockPos... positions) {
        if (player != null && canAccess(level, player.m_142081_(), permission, positions)) {
            return true;
        }

        if (player != null && !level.m_5776_()) {
            player.m_5661_(new TranslatableComponent("message.tcdeuaddons.no_access")
                    .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD), true);
        }
        return false;
    }

    /**
     * The node bypass applies only if level.m_46003_(playerId) yields a ServerPlayer. Otherwise
     * only the base's own role-based check can grant the permission.
     */
    public static boolean canAccess(final Level level,
                                    final UUID playerId,
                                    final BaseLandOwner base,
                                    final BasePermission permission) {
        if (level == null || playerId == null || base == null || permission == null) return false;

        return hasPermission(level.m_46003_(playerId), permission) || base.hasPermission(playerId, permission);
    }

    /**
     * Same rule as the UUID variant but with the player object at hand, so the node check needs no
     * level lookup. A null base still lets the node check pass.
     */
    public static boolean hasBaseAccess(final Player player,
                                        final BaseLandOwner base,
                                        final BasePermission permission) {
        return player != null && (hasPermission(player, permission) || base != null && base.hasPermission(player.m_142081_(), permission));
    }

    /**
     * Maps the base permission to a node for acting on other players' bases: BREAK_BASE and
     * TRANSFER_OWNERSHIP have their own nodes, and every other permission uses BASE_OTHERS. Null
     * and any entity that is not a ServerPlayer get false.
     */
    public static boolean hasPermission(@Nullable final Entity entity, final BasePermission permission) {
        if (!(entity instanceof ServerPlayer player) || permission == null) return false;

        final var node = switch (permission) {
            case BREAK_BASE -> PermissionNodes.BASE_OTHERS_BREAK;
            case TRANSFER_OWNERSHIP -> PermissionNodes.BASE_OTHERS_TRANSFER;
            default -> PermissionNodes.BASE_OTHERS;
        };

        return PermissionNodes.hasPermissionNoOp(player, node);
    }

    // Bit 1: access others' bases, bit 2: break them, bit 4: transfer their ownership.
    public static int getPermissionFlags(final ServerPlayer player) {
        // For example, a player with BASE_OTHERS and BASE_OTHERS_TRANSFER but without the break
        // node gets 1 | 4 = 5.
        var flags = 0;

        if (PermissionNodes.hasPermissionNoOp(player, PermissionNodes.BASE_OTHERS)) {
            flags |= 1;
        }
        if (PermissionNodes.hasPermissionNoOp(player, PermissionNodes.BASE_OTHERS_BREAK)) {
            flags |= 2;
        }
        if (PermissionNodes.hasPermissionNoOp(player, PermissionNodes.BASE_OTHERS_TRANSFER)) {
            flags |= 4;
        }
        return flags;
    }

    /**
     * A ServerPlayer is checked by its GameProfile through the server's player list. Any other
     * non-null entity is checked with m_20310_(2), and null gives false.
     */
    public static boolean isOperator(@Nullable final Entity entity) {
        if (entity instanceof ServerPlayer player) {
            return player.f_8924_.m_6846_().m_11303_(player.m_36316_());
        }
        return entity != null && entity.m_20310_(2);
    }

    /**
     * Checks in order. If m_46805_ is false for the center position the result is DEFERRED, since
     * the block cannot be judged. Otherwise the block must be the base center block, its block
     * entity must carry this base's id, and its stored owner profile must match the base owner;
     * any mismatch gives INVALID.
     */
    public static BaseValidity getValidity(final ServerLevel level, final BaseLandOwner base) {
        final var pos = base.getBlockPos();
        if (!level.m_46805_(pos)) {
            return BaseValidity.DEFERRED;
        }
        if (!level.m_8055_(pos).m_60713_(BlockRegistry.baseCenter.get())) {
            return BaseValidity.INVALID;
        }

        final var center = level.m_141902_(pos, ModBlockEntities.baseCenterBlockEntity.get()).orElse(null);
        if (center == null || !base.getId().equals(center.getBaseId())) {
            return BaseValidity.INVALID;
        }
        final var profile = center.getOwnerId();
        return profile != null && base.getOwnerId().equals(profile.getId()) ? BaseValidity.VALID : BaseValidity.INVALID;
    }

    public static boolean removeBase(final ServerLevel level, final UUID baseId, final BaseRemovalReason reason) {
        return removeBase(level, baseId, reason, null);
    }

    /**
     * Scans this level's owners in order for the first BaseLandOwner whose center position equals
     * pos. Returns false if none matches or if removeBase refuses.
     */
    public static boolean removeBaseAt(final ServerLevel level, final BlockPos pos, final BaseRemovalReason reason) {
        final var registry = LevelExtension.get(level).getOwnerStorage();
        final var owner = registry.getOwners().stream()
                .filter(candidate -> candidate instanceof BaseLandOwner)
                .map(candidate -> (BaseLandOwner) candidate)
                .filter(candidate -> candidate.getBlockPos().equals(pos))
                .findFirst()
                .orElse(null);
        return owner != null && removeBase(level, owner.getId(), reason);
    }

    /**
     * Returns false when the id is null, is already being removed, or was removed before.
     * Otherwise it returns true, even if no BaseLandOwner with this id exists, in which case only
     * stale references are cleared. knownBlockEntity lets a caller pass the center it already
     * holds, and that center is used even when m_46805_ would fail.
     */
    public static boolean removeBase(final ServerLevel level,
                                      final UUID baseId,
                                      final BaseRemovalReason reason,
                                      @Nullable final BaseCenterBlockEntity knownBlockEntity) {
        if (baseId == null || !processingBases.add(baseId)) {
            return false;
        }

        try {
            final var registry = LevelExtension.get(level).getOwnerStorage();
            // For a base already fully removed, only leftover land claims and the owner entry are
            // cleared. No logs, events or player updates are repeated.
            if (removedBases.contains(baseId)) {
                registry.releaseAllLand(baseId);
                registry.removeOwner(baseId);
                registry.setDirty();
                return false;
            }
            final var base = registry.getOwners().stream()
                    .filter(owner -> owner.getId().equals(baseId))
                    .filter(owner -> owner instanceof BaseLandOwner)
                    .map(owner -> (BaseLandOwner) owner)
                    .findFirst()
                    .orElse(null);
            var center = knownBlockEntity;
            if (center == null && base != null && level.m_46805_(base.getBlockPos())) {
                center = level.m_141902_(base.getBlockPos(), ModBlockEntities.baseCenterBlockEntity.get()).orElse(null);
            }
            // Linked state is cleaned only when the block entity still points at this base id, so
            // a center already linked to another base is left alone.
            if (center != null && baseId.equals(center.getBaseId())) {
                center.cleanupLinkedBaseState();
            }

            registry.removeOwner(baseId);
            registry.setDirty();

            // Sleeping bag records for the base are dropped through the server-wide
            // SleepingBagData.
            SleepingBagData.get(level.m_142572_()).removeBase(level.m_142572_(), baseId);

            if (base != null && reason == BaseRemovalReason.RAID_DESTROYED) {
                notifyBaseDestroyed(level.m_142572_(), base);
            }

            // Only online players' handlers are cleared here.
            for (var player : level.m_142572_().m_6846_().m_11314_()) {
                PlayerExtension.getOrThrow(player).getHandler(BasePlayerHandler.PLAYER_TYPE).ifPresent(handler -> {
                    if (handler.getBaseId().filter(baseId::equals).isPresent()) {
                        handler.setBaseId(null);
                    }
                });
            }

            // Reasons accepted by isIntentionalRemoval log at info level. The rest, such as
            // INTEGRITY_REPAIR or DUPLICATE_OWNER, log as warnings.
            if (base != null) {
                if (isIntentionalRemoval(reason)) {
                    LOGGER.info("Removed base {} owned by {} at {} {} ({})",
                            baseId,
                            base.getOwnerId(),
                            level.m_46472_().m_135782_(),
                            base.getBlockPos(),
                            reason);
                } else {
                    LOGGER.warn("Removed base {} owned by {} at {} {} ({})",
                            baseId,
                            base.getOwnerId(),
                            level.m_46472_().m_135782_(),
                            base.getBlockPos(),
                            reason);
                }
            } else {
                LOGGER.warn("Removed stale base references for {} in {} ({})", baseId, level.m_46472_().m_135782_(), reason);
            }
            // The id is marked removed before the event is posted, and processingBases still holds
            // it, so a listener that calls removeBase for the same id gets false.
            removedBases.add(baseId);
            if (base != null) {
                AddonsEventDispatcher.post(new BaseDestroyedEvent(level.m_142572_(),
                        baseId,
                        base.getOwnerId(),
                        level.m_46472_(),
                        base.getBlockPos(),
                        reason));
            }

            return true;
        } finally {
            // Runs on every exit, including exceptions, so the id is never left blocked in
            // processingBases.
            processingBases.remove(baseId);
        }
    }

    private static boolean isIntentionalRemoval(final BaseRemovalReason reason) {
        return reason == BaseRemovalReason.OWNER_BREAK || reason == BaseRemovalReason.RAID_DESTROYED
                || reason == BaseRemovalReason.BLOCK_REMOVED || reason == BaseRemovalReason.PLAYER_BROKE;
    }

    /**
     * Needs oldOwnerId to be the current owner, newOwnerId to already be an admin, and the base to
     * be VALID. base.transferOwnership runs last in the second check, so the base record is
     * unchanged when the center block entity is missing or relinked.
     */
    public static boolean transferOwnership(final ServerLevel level,
                                            final BaseLandOwner base,
                                            final UUID oldOwnerId,
                                            final UUID newOwnerId) {
        if (level == null || base == null || oldOwnerId == null || newOwnerId == null
                || !base.isOwner(oldOwnerId) || !base.isAdmin(newOwnerId)
                || getValidity(level, base) != BaseValidity.VALID) {
            return false;
        }

        final var center = level.m_141902_(base.getBlockPos(), ModBlockEntities.baseCenterBlockEntity.get()).orElse(null);
        if (center == null || !base.getId().equals(center.getBaseId()) || !base.transferOwnership(oldOwnerId, newOwnerId)) {
            return false;
        }

        final var onlinePlayer = level.m_142572_().m_6846_().m_11259_(newOwnerId);
        // The new owner profile comes from the online player if present, else from the server's
        // m_129927_ lookup, else from a profile built from the id and the base's display name, so
        // the center never gets a null profile.
        center.setOwnerId(onlinePlayer != null
                ? BaseCenterBlockEntity.createOwnerProfile(onlinePlayer)
                : level.m_142572_().m_129927_().m_11002_(newOwnerId)
                        .orElseGet(() -> new GameProfile(newOwnerId, base.getDisplayName(newOwnerId))));

        // The center's packet goes only to players in this level, not server-wide.
        final var packet = center.m_183216_();
        for (var player : level.m_6907_()) {
            player.f_8906_.m_141995_(packet);
        }

        // Online members get their handler's base id set to this base again after the owner
        // change.
        for (var player : level.m_142572_().m_6846_().m_11314_()) {
            if (base.isMember(player.m_142081_())) {
                PlayerExtension.getOrThrow(player).getHandler(BasePlayerHandler.PLAYER_TYPE)
                        .ifPresent(handler -> handler.setBaseId(base.getId()));
            }
        }

        // Storage is marked dirty, then the event is posted, then every online player's base list
        // is resent through BaseSyncHandler.
        LevelExtension.get(level).getOwnerStorage().setDirty();
        AddonsEventDispatcher.post(new BaseOwnershipTransferredEvent(level.m_142572_(),
                base.getId(),
                oldOwnerId,
                newOwnerId,
                level.m_46472_(),
                base.getBlockPos()));
        BaseSyncHandler.syncAll(level.m_142572_());
        return true;
    }

    /**
     * Walks levels in the order the server returns them and gives the first base owned by
     * playerId. Levels without an extension are skipped.
     */
    public static Optional<BaseLandOwner> findBase(final MinecraftServer server, final UUID playerId) {
        for (var level : server.m_129785_()) {
            final var ext = LevelExtension.find(level);
            if (ext == null) continue;

            final var base = ext.getOwnerStorage().findOwnedBase(playerId)
                    .filter(owner -> owner instanceof BaseLandOwner)
                    .map(owner -> (BaseLandOwner) owner);
            if (base.isPresent()) return base;
        }

        return Optional.empty();
    }

    /**
     * The owner gets the owner message. Admins, trusted players and members get the member message
     * with two coordinates of the center, and other players get nothing.
     */
    private static void notifyBaseDestroyed(final MinecraftServer server, final BaseLandOwner base) {
        final var pos = base.getBlockPos();
        for (var player : server.m_6846_().m_11314_()) {
            final var playerId = player.m_142081_();
            if (base.isOwner(playerId)) {
                player.m_5661_(new TranslatableComponent("message.tcdeuaddons.base_destroyed.owner")
                        .m_130940_(ChatFormatting.RED), false);
            } else if (base.isAdmin(playerId) || base.isTrusted(playerId) || base.getMembers().contains(playerId)) {
                player.m_5661_(new TranslatableComponent("message.tcdeuaddons.base_destroyed.member",
                        pos.m_123341_(),
                        pos.m_123343_()).m_130940_(ChatFormatting.RED), false);
            }
        }
    }

    /**
     * Same level walk as findBase, but looks the base up by its id.
     */
    public static Optional<BaseLandOwner> findBaseOf(final MinecraftServer server, final UUID baseId) {
        for (var level : server.m_129785_()) {
            final var ext = LevelExtension.find(level);
            if (ext == null) continue;

            final var base = ext.getOwnerStorage().getOwner(baseId)
                    .filter(owner -> owner instanceof BaseLandOwner)
                    .map(owner -> (BaseLandOwner) owner);
            if (base.isPresent()) return base;
        }
        return Optional.empty();
    }

    /**
     * DEFERRED means the center could not be checked yet. isActiveBaseAt and BaseSyncHandler treat
     * it like VALID, while transferOwnership requires VALID.
     */
    public enum BaseValidity {
        VALID, INVALID, DEFERRED
    }
}
