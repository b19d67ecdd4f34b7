/*
 * Runs a two-step ownership handover: the owner offers a base to one of its admins, and the target
 * later accepts or declines by token. Offers live in a shared static map keyed by a random token.
 * Each offer records the base, its owner at offer time, the target and the dimension, and expires
 * after 60 seconds. Acceptance checks the conditions again, delegates the change to
 * BaseAccess.transferOwnership, and then broadcasts updates.
 */
package base;

import network2.BaseUpdatePacket;
import network2.MemberActionPacket;
import network2.TransferOwnershipRequestPacket;
import network.NetworkChannel2;

import java.util.HashMap;
import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.PacketDistributor;

public final class OwnershipTransferManager {

    /**
     * Keyed by the token sent to the target. An entry leaves on an accept or decline attempt, when
     * a newer offer replaces it, or when it is purged after expiry.
     */
    private static final HashMap<UUID, PendingTransfer> pendingTransfers = new HashMap<>();
    private static final long EXPIRY_MILLIS = 60_000;

    /**
     * Returns silently when the target is offline, the caller lacks TRANSFER_OWNERSHIP on the
     * base, the target is not an admin, or the target already owns a base anywhere. The stored
     * owner is the base's current owner, which can differ from the caller when the caller passes
     * through the permission node.
     */
    public static void offerTransfer(final ServerPlayer owner, final ServerLevel level,
                                     final BaseLandOwner base, final UUID targetPlayerId) {
        final var targetPlayer = owner.f_8924_.m_6846_().m_11259_(targetPlayerId);
        if (targetPlayer == null) {
            return;
        }
        if (!BaseAccess.hasBaseAccess(owner, base, BasePermission.TRANSFER_OWNERSHIP)) {
            return;
        }
        if (!base.isAdmin(targetPlayerId)) {
            return;
        }
        if (BaseAccess.findBase(owner.f_8924_, targetPlayerId).isPresent()) {
            return;
        }

        // Only one pending offer per base and per target player.
        pendingTransfers.values().removeIf(transfer ->
                transfer.baseId().equals(base.getId()) || transfer.targetId().equals(targetPlayerId));

        final var token = UUID.randomUUID();
        // An offer made at time t stays acceptable through t + 60000 ms; purgeExpired drops it
        // only once now is strictly later.
        final var pending = new PendingTransfer(token, base.getId(), base.getOwnerId(),
                targetPlayerId, level.m_46472_(), System.currentTimeMillis() + EXPIRY_MILLIS);
        pendingTransfers.put(token, pending);

        final var pos = base.getBlockPos();
        NetworkChannel2.PLAY.getSimpleChannel().send(
                PacketDistributor.PLAYER.with(() -> targetPlayer),
                new TransferOwnershipRequestPacket(token, base.getDisplayName(base.getOwnerId()),
                        pos.m_123341_(), pos.m_123343_(), false));
    }

    /**
     * Expired offers are purged first, and the token is removed before any check, so each token
     * works once whatever the outcome. Declining returns true after dropping the offer. On
     * acceptance everything is checked again, because ownership, roles and the target's own base
     * may have changed since the offer.
     */
    public static boolean acceptTransfer(final ServerPlayer player, final UUID transferToken, final boolean accepted) {
        purgeExpired();
        final var pending = pendingTransfers.remove(transferToken);
        if (pending == null || !pending.targetId().equals(player.m_142081_())) {
            return false;
        }
        if (!accepted) {
            return true;
        }

        final var level = player.f_8924_.m_129880_(pending.dimension());
        final var base = BaseAccess.findBaseOf(player.f_8924_, pending.baseId()).orElse(null);
        if (level == null || base == null || !base.isOwner(pending.ownerId())
                || !base.isAdmin(pending.targetId())
                || BaseAccess.findBase(player.f_8924_, pending.targetId()).isPresent()) {
            return false;
        }
        if (!BaseAccess.transferOwnership(level, base, pending.ownerId(), pending.targetId())) {
            return false;
        }

        // Every online player gets the updated base, and the accepting player also gets a
        // MemberActionPacket for it.
        for (var online : player.f_8924_.m_6846_().m_11314_()) {
            NetworkChannel2.PLAY.getSimpleChannel().send(
                    PacketDistributor.PLAYER.with(() -> online),
                    new BaseUpdatePacket(base));
        }
        MemberActionPacket.send(player, base);
        return true;
    }

    /**
     * Runs only from acceptTransfer, so expired offers stay in the map until the next acceptance
     * attempt or until a newer offer replaces them.
     */
    private static void purgeExpired() {
        final var now = System.currentTimeMillis();
        pendingTransfers.values().removeIf(transfer -> transfer.expiresAtMillis() < now);
    }

    private record PendingTransfer(UUID token, UUID baseId, UUID ownerId, UUID targetId,
                                   ResourceKey<Level> dimension,
                                   long expiresAtMillis) {
    }
}
