package network2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import network.MemberEntry;
import network.NetworkChannel2;
import network.RateLimiter;
import menu.BaseMenu;
import base.BaseAccess;
import base.BaseLandOwner;
import base.BasePermission;
import base.BaseRemovalReason;
import base.BaseRole;
import base.BaseSyncHandler;
import base.LevelExtension;
import base.OwnershipTransferManager;

/**
 * Client -> Server: an action on the members of the base whose screen the player has open: add a
 * player by name, promote, demote or kick a member, ask for the member list, and the three steps
 * (start, complete, cancel) of the held buttons that break the base or hand it to an admin.
 * The base is always the one the player's open base menu points at, never one named by the
 * packet; a held action only completes after the server itself has seen the full hold.
 */
public record MemberActionPacket(MemberAction action, @Nullable UUID targetId, @Nullable UUID baseId,
                                 @Nullable UUID expectedOwnerId, String playerName) {

    /**
     * The client holds the button for 10 s from the server's confirmation; the server accepts a
     * completion from a second earlier, since the confirmation takes time to arrive.
     */
    private static final long HOLD_MILLIS = 10_000L;
    private static final long HOLD_TOLERANCE_MILLIS = 1_000L;
    /**
     * The name is written and read with this same cap, and a longer name cannot be sent.
     */
    private static final int MAX_NAME_LENGTH = 16;

    /**
     * Started holds by player. At most one at a time; starting another replaces it.
     */
    private static final Map<UUID, PendingHold> pendingHolds = new ConcurrentHashMap<>();

    /**
     * Constants are written by their position in this enum, and the result packet uses the same
     * enum, so client and server need the same order; inserting or reordering constants changes
     * what both sides read.
     */
    public enum MemberAction {
        PROMOTE,
        DEMOTE,
        KICK,
        ADD_MEMBER,
        REQUEST_SYNC,
        START_BREAK_BASE,
        COMPLETE_BREAK_BASE,
        CANCEL_BREAK_BASE,
        START_PROMOTE_OWNER,
        COMPLETE_PROMOTE_OWNER,
        CANCEL_PROMOTE_OWNER
    }

    public static MemberActionPacket create(MemberAction action) {
        return new MemberActionPacket(action, null, null, null, "");
    }

    public static MemberActionPacket create(MemberAction action, UUID targetId) {
        return new MemberActionPacket(action, targetId, null, null, "");
    }

    /**
     * For the promote-to-owner hold: the base and owner the client saw when the hold began, and
     * the admin who is to get the base.
     */
    public static MemberActionPacket create(MemberAction action, UUID baseId, UUID expectedOwnerId, UUID targetId) {
        return new MemberActionPacket(action, targetId, baseId, expectedOwnerId, "");
    }

    public static MemberActionPacket addMember(String playerName) {
        return new MemberActionPacket(MemberAction.ADD_MEMBER, null, null, null, playerName);
    }

    public static MemberActionPacket requestSync() {
        return new MemberActionPacket(MemberAction.REQUEST_SYNC, null, null, null, "");
    }

    /**
     * Field order here must match decode below.
     */
    public static void encode(MemberActionPacket msg, FriendlyByteBuf buf) {
        buf.m_130068_(msg.action);
        PacketData.writeNullableUuid(buf, msg.targetId);
        PacketData.writeNullableUuid(buf, msg.baseId);
        PacketData.writeNullableUuid(buf, msg.expectedOwnerId);
        buf.m_130072_(msg.playerName, MAX_NAME_LENGTH);
    }

    public static MemberActionPacket decode(FriendlyByteBuf buf) {
        return new MemberActionPacket(buf.m_130066_(MemberAction.class), PacketData.readNullableUuid(buf),
                PacketData.readNullableUuid(buf), PacketData.readNullableUuid(buf), buf.m_130136_(MAX_NAME_LENGTH));
    }

    public static void handle(MemberActionPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;
            // The screen asks for the list every few seconds and holds send three packets, so the
            // limit leaves room for normal use.
            if (!RateLimiter.tryAcquire(player, "member_action", 20, 1000L)) return;
            if (!(player.f_36096_ instanceof BaseMenu baseMenu) || !baseMenu.m_6875_(player)) {
                // Without the menu no hold can go on.
                pendingHolds.remove(player.m_142081_());
                return;
            }
            BaseLandOwner base = baseMenu.getBase(player.f_19853_).orElse(null);
            // Every action needs screen access to the base, leaving included; the base always
            // comes from the open menu, never from the packet's baseId.
            if (base == null || !BaseAccess.hasBaseAccess(player, base, BasePermission.OPEN_BASE_SCREEN)) return;
            msg.apply(player, player.m_183503_(), base);
        });
        context.setPacketHandled(true);
    }

    private void apply(ServerPlayer player, ServerLevel level, BaseLandOwner base) {
        switch (this.action) {
            case REQUEST_SYNC -> send(player, base);
            case ADD_MEMBER -> this.addMember(player, level, base);
            case PROMOTE, DEMOTE, KICK -> this.changeMember(player, level, base);
            case START_BREAK_BASE -> {
                // A refused start still answers the client, and it drops any earlier hold.
                boolean allowed = BaseAccess.hasBaseAccess(player, base, BasePermission.BREAK_BASE);
                this.startHold(player, base, allowed, null);
            }
            case COMPLETE_BREAK_BASE -> {
                // The hold is taken before the permission and removal checks, so a failed
                // completion uses it up as well.
                PendingHold hold = this.takeCompletedHold(player, base);
                boolean removed = hold != null
                        && BaseAccess.hasBaseAccess(player, base, BasePermission.BREAK_BASE)
                        && BaseAccess.removeBase(level, base.getId(),
                                base.isOwner(player.m_142081_()) ? BaseRemovalReason.OWNER_BREAK : BaseRemovalReason.PLAYER_BROKE);
                if (!removed) {
                    // A refused completion is answered under the start action, with false.
                    respond(player, MemberAction.START_BREAK_BASE, false);
                } else {
                    // The center goes with the base, as when a raid destroys it; left standing, its
                    // next tick would register the base again.
                    level.m_7471_(base.getBlockPos(), false);
                }
            }
            case START_PROMOTE_OWNER -> {
                // The base and owner the client saw must still be current, and the target must
                // still be an admin. A screen that went stale before the hold began is refused
                // here.
                boolean allowed = this.targetId != null
                        && base.getId().equals(this.baseId)
                        && base.isOwner(this.expectedOwnerId)
                        && base.isAdmin(this.targetId)
                        && BaseAccess.hasBaseAccess(player, base, BasePermission.TRANSFER_OWNERSHIP);
                this.startHold(player, base, allowed, this.targetId);
            }
            case COMPLETE_PROMOTE_OWNER -> {
                PendingHold hold = this.takeCompletedHold(player, base);
                // Everything is checked again at completion: the packet names the same admin the
                // hold started with, the owner has not changed, the target is still an admin and
                // is online.
                boolean offered = hold != null
                        && hold.targetId() != null
                        && hold.targetId().equals(this.targetId)
                        && base.isOwner(this.expectedOwnerId)
                        && base.isAdmin(hold.targetId())
                        && player.f_8924_.m_6846_().m_11259_(hold.targetId()) != null;
                if (offered) {
                    // The admin gets an offer; the base changes hands only when it is accepted.
                    OwnershipTransferManager.offerTransfer(player, level, base, hold.targetId());
                } else {
                    respond(player, MemberAction.START_PROMOTE_OWNER, false);
                }
            }
            // Drops whatever hold the player has, of either kind.
            case CANCEL_BREAK_BASE, CANCEL_PROMOTE_OWNER -> pendingHolds.remove(player.m_142081_());
        }
    }

    /**
     * A successful start replaces any hold the player already had, and a refused one drops it. The
     * client is always answered, so its countdown starts only on true.
     */
    private void startHold(ServerPlayer player, BaseLandOwner base, boolean allowed, @Nullable UUID target) {
        if (allowed) {
            pendingHolds.put(player.m_142081_(),
                    new PendingHold(this.action, base.getId(), target, System.currentTimeMillis()));
        } else {
            pendingHolds.remove(player.m_142081_());
        }
        respond(player, this.action, allowed);
    }

    /**
     * The player's hold, removed, if it was started for this kind of action on this base and held
     * long enough; null otherwise (the hold is dropped either way).
     */
    @Nullable
    private PendingHold takeCompletedHold(ServerPlayer player, BaseLandOwner base) {
        // Removed first, so one hold completes at most once; a second completion packet finds
        // nothing.
        PendingHold hold = pendingHolds.remove(player.m_142081_());
        MemberAction start = this.action == MemberAction.COMPLETE_BREAK_BASE
                ? MemberAction.START_BREAK_BASE
                : MemberAction.START_PROMOTE_OWNER;
        if (hold == null || hold.action() != start || !hold.baseId().equals(base.getId())) {
            return null;
        }
        long held = System.currentTimeMillis() - hold.startedAtMillis();
        // Started at t, the completion counts from t + 9,000 ms, which is 10,000 minus the 1,000
        // ms tolerance.
        return held >= HOLD_MILLIS - HOLD_TOLERANCE_MILLIS ? hold : null;
    }

    private void addMember(ServerPlayer player, ServerLevel level, BaseLandOwner base) {
        if (!BaseAccess.hasBaseAccess(player, base, BasePermission.ADD_MEMBER)) return;
        String name = this.playerName.trim();
        if (name.isEmpty()) return;
        // Looked up by name among online players only.
        ServerPlayer target = player.f_8924_.m_6846_().m_11255_(name);
        if (target == null) {
            player.m_5661_(new TranslatableComponent("message.tcdeuaddons.storage.player_not_found"), true);
            return;
        }
        UUID targetId = target.m_142081_();
        // A player belongs to one base at most.
        if (base.isMember(targetId) || BaseAccess.findBase(player.f_8924_, targetId).isPresent()) return;
        // If the base turns the role down, nothing is saved or sent.
        if (!base.setRole(targetId, BaseRole.MEMBER)) return;
        // Stored so the member list can still show the name while the player is offline.
        base.setDisplayName(targetId, target.m_36316_().getName());
        changed(level, base);
    }

    private void changeMember(ServerPlayer player, ServerLevel level, BaseLandOwner base) {
        UUID target = this.targetId;
        if (target == null) return;
        BaseRole targetRole = base.getRole(target);
        // The owner can never be promoted, demoted or kicked here, not even by the owner. Ids that
        // are not members are ignored.
        if (targetRole == null || targetRole == BaseRole.OWNER) return;
        // Null when the player is not a member, as staff may be; the role checks below then fail
        // unless staff is true.
        BaseRole current = base.getRole(player.m_142081_());
        // Staff with the access-others node manage any member, as on the client.
        boolean staff = BaseAccess.hasPermission(player, BasePermission.MANAGE_MEMBER);
        boolean done = switch (this.action) {
            case PROMOTE -> {
                // Members go to trusted, and trusted to admin. Admins cannot be raised here;
                // ownership only moves through the hold.
                BaseRole promoted = switch (targetRole) {
                    case MEMBER -> BaseRole.TRUSTED;
                    case TRUSTED -> BaseRole.ADMIN;
                    default -> null;
                };
                // An admin may raise members to trusted and trusted to admin, like the owner.
                boolean allowed = staff || current == BaseRole.OWNER
                        || current == BaseRole.ADMIN && (targetRole == BaseRole.MEMBER || targetRole == BaseRole.TRUSTED);
                yield promoted != null && allowed && base.setRole(target, promoted);
            }
            case DEMOTE -> {
                BaseRole demoted = switch (targetRole) {
                    case ADMIN -> BaseRole.TRUSTED;
                    case TRUSTED -> BaseRole.MEMBER;
                    default -> null;
                };
                // An admin may only demote trusted players, not other admins.
                boolean allowed = staff || current == BaseRole.OWNER
                        || current == BaseRole.ADMIN && targetRole == BaseRole.TRUSTED;
                yield demoted != null && allowed && base.setRole(target, demoted);
            }
            case KICK -> {
                // Anyone may leave; kicking others needs a higher role.
                boolean allowed = staff || target.equals(player.m_142081_()) || current == BaseRole.OWNER
                        || current == BaseRole.ADMIN && (targetRole == BaseRole.TRUSTED || targetRole == BaseRole.MEMBER);
                yield allowed && base.removePlayer(target);
            }
            default -> false;
        };
        // Only a change the base accepted is saved and sent out.
        if (done) {
            changed(level, base);
        }
    }

    /**
     * Saves the change and tells every client: the base itself, the players' base lists, and the
     * member list of everyone with this base's screen open.
     */
    private static void changed(ServerLevel level, BaseLandOwner base) {
        // Marks the owner storage so the change is saved.
        LevelExtension.get(level).getOwnerStorage().setDirty();
        MinecraftServer server = level.m_142572_();
        // Every online player gets the updated base, wherever they are. Only those with this
        // base's screen open also get the member list.
        for (ServerPlayer online : server.m_6846_().m_11314_()) {
            NetworkChannel2.PLAY.getSimpleChannel().send(PacketDistributor.PLAYER.with(() -> online),
                    new LandOwnerUpdatePacket(base));
            if (online.f_36096_ instanceof BaseMenu menu
                    && menu.getBase(online.f_19853_).filter(open -> open.getId().equals(base.getId())).isPresent()) {
                send(online, base);
            }
        }
        BaseSyncHandler.syncAll(server);
    }

    /**
     * Sends the player the member list of the base: the owner first, then admins, trusted players
     * and members.
     */
    public static void send(ServerPlayer player, BaseLandOwner base) {
        MinecraftServer server = player.f_8924_;
        List<MemberEntry> entries = new ArrayList<>();
        // The owner entry always comes first, whatever the sets below hold.
        entries.add(entry(server, base, base.getOwnerId(), BaseRole.OWNER));
        base.getAdmins().forEach(id -> entries.add(entry(server, base, id, BaseRole.ADMIN)));
        base.getTrusted().forEach(id -> entries.add(entry(server, base, id, BaseRole.TRUSTED)));
        base.getMembers().forEach(id -> entries.add(entry(server, base, id, BaseRole.MEMBER)));
        NetworkChannel2.PLAY.getSimpleChannel().send(PacketDistributor.PLAYER.with(() -> player),
                new BaseMembersPacket(entries));
    }

    private static MemberEntry entry(MinecraftServer server, BaseLandOwner base, UUID playerId, BaseRole role) {
        ServerPlayer online = server.m_6846_().m_11259_(playerId);
        // An online player's current name wins over the stored one.
        String name = online != null ? online.m_36316_().getName() : base.getDisplayName(playerId);
        // The host's connection latency is not read anywhere in the mod, so an online player is
        // shown with the best ping icon and an offline one with none.
        return new MemberEntry(playerId, name, role, online != null, online != null ? 0 : -1);
    }

    private static void respond(ServerPlayer player, MemberAction action, boolean success) {
        NetworkChannel2.PLAY.getSimpleChannel().send(PacketDistributor.PLAYER.with(() -> player),
                new MemberActionResultPacket(action, success));
    }

    /**
     * Forgets the player's started hold, when the player leaves.
     */
    public static void clearPlayer(UUID playerId) {
        pendingHolds.remove(playerId);
    }

    /**
     * targetId is null for a break hold. startedAtMillis is wall-clock time, compared in
     * takeCompletedHold.
     */
    private record PendingHold(MemberAction action, UUID baseId, @Nullable UUID targetId, long startedAtMillis) {
    }
}
