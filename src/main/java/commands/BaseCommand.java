/*
 * Provides the "base" command, which shows the block position of the sender's own base or of
 * another owner's base, plus a teleport to a base that needs its own permission. Every lookup goes
 * through loadBases, which walks all server levels and collects the stored BaseLandOwner entries.
 * It also removes any entry that BaseAccess reports as invalid, so even tab suggestions can delete
 * bases. Typed names are resolved to owner UUIDs by findOwnerUuid, findBase then picks a base by
 * owner, and getOwnerName supplies owner names for messages. Viewing another owner's coordinates
 * needs either the BASE_COORDINATES permission or a role in that base, as checked by hasAccess.
 */
package commands;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

import base.BaseAccess;
import base.BaseLandOwner;
import base.BaseRemovalReason;
import base.LevelExtension;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import permissions.PermissionNodes;

public final class BaseCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The root only requires the server to be active. The teleport branch adds the
        // BASE_TELEPORT check, while the coordinates branch has no permission node and leaves
        // access decisions to showOwnerCoordinates.
        dispatcher.register(Commands.m_82127_("base")
                .requires(CommandRegistry::isEnabled)
                .then(Commands.m_82127_("coordinates")
                        .executes(ctx -> showCoordinates(ctx.getSource().m_81375_()))
                        .then(Commands.m_82129_("owner", StringArgumentType.word())
                                .suggests((ctx, builder) -> SharedSuggestionProvider.m_82970_(
                                        getOwnerSuggestions(ctx.getSource().m_81375_()), builder))
                                .executes(ctx -> showOwnerCoordinates(
                                        ctx.getSource().m_81375_(),
                                        StringArgumentType.getString(ctx, "owner")))))
                .then(Commands.m_82127_("teleport")
                        .requires(source -> CommandRegistry.checkPermission(source, PermissionNodes.BASE_TELEPORT))
                        .then(Commands.m_82129_("target", StringArgumentType.word())
                                .suggests((ctx, builder) -> SharedSuggestionProvider.m_82970_(
                                        getPlayerNames(ctx.getSource().m_81377_()), builder))
                                .executes(ctx -> teleportToBase(
                                        ctx.getSource().m_81375_(),
                                        StringArgumentType.getString(ctx, "target"))))));
    }

    private static int showCoordinates(ServerPlayer player) {
        // Looks only for a base owned by the sender, so a player who is merely a member of
        // someone's base gets the no_owned_base message.
        var base = findBase(player.f_8924_, player.m_142081_());
        if (base == null) {
            player.m_6352_(new TranslatableComponent("message.tcdeuaddons.base.coordinates.no_owned_base"),
                    player.m_142081_());
            return 0;
        }

        var pos = base.base().getBlockPos();
        player.m_6352_(new TranslatableComponent("message.tcdeuaddons.base.coordinates.own", pos.m_123341_(),
                pos.m_123342_(), pos.m_123343_()), player.m_142081_());
        return 1;
    }

    /**
     * The three checks run in a fixed order: an unresolvable name, then an owner without a base,
     * then missing access. Each is answered with its own message and a result of 0.
     */
    private static int showOwnerCoordinates(ServerPlayer player, String ownerInput) {
        var ownerId = findOwnerUuid(player.f_8924_, ownerInput);
        if (ownerId == null) {
            player.m_6352_(new TranslatableComponent("message.tcdeuaddons.base.coordinates.owner_not_found"),
                    player.m_142081_());
            return 0;
        }

        var base = findBase(player.f_8924_, ownerId);
        if (base == null) {
            player.m_6352_(new TranslatableComponent("message.tcdeuaddons.base.coordinates.owner_has_no_base"),
                    player.m_142081_());
            return 0;
        }

        // Holders of BASE_COORDINATES may view any owner's base; everyone else must be its owner,
        // an admin, trusted or a member.
        if (!PermissionNodes.hasPermission(player, PermissionNodes.BASE_COORDINATES)
                && !hasAccess(base.base(), player.m_142081_())) {
            player.m_6352_(new TranslatableComponent("message.tcdeuaddons.base.coordinates.no_access"),
                    player.m_142081_());
            return 0;
        }

        var pos = base.base().getBlockPos();
        var ownerName = getOwnerName(player.f_8924_, base.base());
        player.m_6352_(new TranslatableComponent("message.tcdeuaddons.base.coordinates.member", ownerName,
                pos.m_123341_(), pos.m_123342_(), pos.m_123343_()), player.m_142081_());
        return 1;
    }

    private static int teleportToBase(ServerPlayer player, String targetInput) {
        var target = findBaseByName(player.f_8924_, targetInput);
        if (target == null) {
            player.m_6352_(new TranslatableComponent("message.tcdeuaddons.base.teleport.not_found"),
                    player.m_142081_());
            return 0;
        }

        var pos = target.base().getBlockPos();
        // Adds 0.5 on the horizontal axes and 1.0 vertically to the block position, so a base at
        // (10, 64, -3) sends the player to (10.5, 65.0, -2.5) in the level where the base was
        // found.
        player.m_8999_(target.level(), pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5,
                player.m_146908_(), player.m_146909_());
        player.m_6352_(new TranslatableComponent("message.tcdeuaddons.base.teleport.success",
                getOwnerName(player.f_8924_, target.base()), pos.m_123341_(), pos.m_123342_(), pos.m_123343_()),
                player.m_142081_());
        return 1;
    }

    private static BaseEntry findBaseByName(MinecraftServer server, String input) {
        // A UUID input is first matched against both base ids and owner ids. If nothing matches,
        // findOwnerUuid hands back the same UUID and it is searched once more as an owner id.
        var baseId = parseUuid(input);
        if (baseId != null) {
            for (var base : loadBases(server)) {
                if (base.base().getId().equals(baseId) || base.base().getOwnerId().equals(baseId)) {
                    return base;
                }
            }
        }

        var ownerId = findOwnerUuid(server, input);
        return ownerId == null ? null : findBase(server, ownerId);
    }

    private static Iterable<String> getPlayerNames(MinecraftServer server) {
        return server.m_6846_().m_11314_().stream()
                .map(player -> player.m_36316_().getName())
                .sorted(String.CASE_INSENSITIVE_ORDER)
                .toList();
    }

    /**
     * Lists owners of bases the player can access but does not own; distinct removes repeats when
     * several such bases give the same owner name.
     */
    private static Iterable<String> getAccessibleOwnerNames(ServerPlayer player) {
        var names = new ArrayList<String>();
        for (var base : loadBases(player.f_8924_)) {
            var landOwner = base.base();
            if (!landOwner.isOwner(player.m_142081_()) && hasAccess(landOwner, player.m_142081_())) {
                names.add(getOwnerName(player.f_8924_, landOwner));
            }
        }
        return names.stream()
                .distinct()
                .sorted(String.CASE_INSENSITIVE_ORDER)
                .toList();
    }

    private static Iterable<String> getOwnerSuggestions(ServerPlayer player) {
        // Players with BASE_COORDINATES are offered every online player's name, others only the
        // owners of bases they can access.
        return PermissionNodes.hasPermission(player, PermissionNodes.BASE_COORDINATES)
                ? getPlayerNames(player.f_8924_)
                : getAccessibleOwnerNames(player);
    }

    private static boolean hasAccess(BaseLandOwner base, UUID playerId) {
        return base.isOwner(playerId)
                || base.isAdmin(playerId)
                || base.isTrusted(playerId)
                || base.getMembers().contains(playerId);
    }

    /**
     * Resolution order: a literal UUID is returned as is, without checking that any base exists.
     * Next come base owners matched case-insensitively by resolved name or display name, then
     * m_11255_ on the player list with the raw input. Last is the profile lookup, which gives null
     * when it yields nothing.
     */
    private static UUID findOwnerUuid(MinecraftServer server, String input) {
        var uuid = parseUuid(input);
        if (uuid != null) {
            return uuid;
        }

        var normalized = input.toLowerCase(Locale.ROOT);
        for (var baseEntry : loadBases(server)) {
            var base = baseEntry.base();
            // getOwnerName falls back to the profile lookup for owners who are not online, so this
            // loop can query it once per base.
            if (getOwnerName(server, base).toLowerCase(Locale.ROOT).equals(normalized)
                    || base.getDisplayName(base.getOwnerId()).toLowerCase(Locale.ROOT).equals(normalized)) {
                return base.getOwnerId();
            }
        }

        var onlinePlayer = server.m_6846_().m_11255_(input);
        if (onlinePlayer != null) {
            return onlinePlayer.m_142081_();
        }

        return server.m_129927_().m_10996_(input)
                .map(GameProfile::getId)
                .orElse(null);
    }

    private static UUID parseUuid(String input) {
        try {
            return UUID.fromString(input);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    private static String getOwnerName(MinecraftServer server, BaseLandOwner base) {
        // Prefers the online player's current name, then a non-blank name from the profile lookup,
        // and lastly the base's stored display name for the owner.
        var onlinePlayer = server.m_6846_().m_11259_(base.getOwnerId());
        if (onlinePlayer != null) {
            return onlinePlayer.m_36316_().getName();
        }

        return server.m_129927_().m_11002_(base.getOwnerId())
                .map(GameProfile::getName)
                .filter(name -> name != null && !name.isBlank())
                .orElseGet(() -> base.getDisplayName(base.getOwnerId()));
    }

    private static BaseEntry findBase(MinecraftServer server, UUID ownerId) {
        // Returns the first match in loadBases order, so an owner with bases in several levels
        // gets whichever one is found first.
        for (var base : loadBases(server)) {
            if (base.base().getOwnerId().equals(ownerId)) {
                return base;
            }
        }
        return null;
    }

    private static ArrayList<BaseEntry> loadBases(MinecraftServer server) {
        var result = new ArrayList<BaseEntry>();
        for (var level : server.m_129785_()) {
            var levelExtension = LevelExtension.find(level);
            if (levelExtension == null) {
                continue;
            }
            // Iterates over a copy, so removeBase calls made inside the loop do not affect the
            // collection being walked.
            for (var landOwner : new ArrayList<>(levelExtension.getOwnerStorage().getOwners())) {
                if (!(landOwner instanceof BaseLandOwner base)) {
                    continue;
                }

                // Invalid bases are removed with INVALID_SAVED_DATA and left out of the result;
                // any other validity value keeps the base.
                if (BaseAccess.getValidity(level, base) == BaseAccess.BaseValidity.INVALID) {
                    BaseAccess.removeBase(level, base.getId(), BaseRemovalReason.INVALID_SAVED_DATA);
                    continue;
                }

                result.add(new BaseEntry(level, base));
            }
        }
        return result;
    }

    /**
     * Pairs a base with the level it was found in, which teleportToBase needs as its destination.
     */
    private record BaseEntry(ServerLevel level, BaseLandOwner base) {
    }
}
