/*
 * Registers /enderchest and its alias /echest, which open an ender chest menu whose row count, 3
 * to 6, comes from the viewer's permission nodes. With no argument, viewers open their own chest.
 * With a player name, allowed only by ENDERCHEST_OTHERS, an online target's chest is opened
 * directly. An offline target is resolved to a UUID and read through an EnderChestStorage session
 * that is handed to the menu. Small helpers build the titles, name suggestions and error messages,
 * and enderChestRowsFor exposes the row rule to other code.
 */
package commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.io.IOException;
import java.util.UUID;

import addons.core.EnderChestStorage;
import addons.core.DiscordAccountManager;
import menu.EnderChestMenu;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraftforge.network.NetworkHooks;
import permissions.PermissionNodes;

public final class EnderChestCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Both aliases get separately built but identical trees, so a change in
        // buildEnderChestCommand applies to both.
        dispatcher.register(buildEnderChestCommand("enderchest"));
        dispatcher.register(buildEnderChestCommand("echest"));
    }

    private static LiteralArgumentBuilder<CommandSourceStack> buildEnderChestCommand(String name) {
        return Commands.m_82127_(name)
                .requires(EnderChestCommand::hasEnderChestAccess)
                .executes(ctx -> openEnderChest(ctx.getSource().m_81375_(), ctx.getSource().m_81375_()))
                .then(Commands.m_82129_("player", StringArgumentType.word())
                        .requires(source -> CommandRegistry.hasNodePermission(source, PermissionNodes.ENDERCHEST_OTHERS))
                        .suggests((ctx, builder) -> SharedSuggestionProvider.m_82970_(
                                suggestPlayerNames(ctx.getSource().m_81375_()), builder))
                        .executes(ctx -> openEnderChestFor(ctx.getSource().m_81375_(), StringArgumentType.getString(ctx, "player"))));
    }

    private static boolean hasEnderChestAccess(CommandSourceStack source) {
        // Holding any one row node also grants access, so a player given only ENDERCHEST_ROWS_5
        // can open a 5-row chest without ENDERCHEST.
        return CommandRegistry.isEnabled(source) && (
                CommandRegistry.hasNodePermission(source, PermissionNodes.ENDERCHEST) ||
                        CommandRegistry.hasNodePermission(source, PermissionNodes.ENDERCHEST_ROWS_4) ||
                        CommandRegistry.hasNodePermission(source, PermissionNodes.ENDERCHEST_ROWS_5) ||
                        CommandRegistry.hasNodePermission(source, PermissionNodes.ENDERCHEST_ROWS_6));
    }

    private static int openEnderChest(ServerPlayer viewer, ServerPlayer target) {
        // Rows follow the viewer's permissions, not the target's: a viewer with ENDERCHEST_ROWS_6
        // sees 6 rows even when looking at another player's chest.
        int rows = enderChestRows(viewer.m_20203_());
        NetworkHooks.openGui(viewer,
                new SimpleMenuProvider((id, inventory, player) -> new EnderChestMenu(id, inventory, rows, target),
                        enderChestTitle(viewer, target.m_7755_().getString())),
                (FriendlyByteBuf buf) -> buf.m_130130_(rows));
        return 1;
    }

    private static int openEnderChestFor(ServerPlayer viewer, String targetName) {
        MinecraftServer server = viewer.m_20194_();
        // Without a server there is nothing to look up, so the command returns 0 with no message.
        if (server == null) {
            return 0;
        }

        ServerPlayer exactTarget = server.m_6846_().m_11255_(targetName);
        // When the name resolves to the viewer, matched by id rather than by the typed text, the
        // own-chest path is used.
        if (exactTarget != null && exactTarget.m_142081_().equals(viewer.m_142081_())) {
            return openEnderChest(viewer, viewer);
        }
        if (exactTarget != null) {
            return openEnderChest(viewer, exactTarget);
        }

        // Players who are not online are resolved by name through DiscordAccountManager. A null id
        // ends the command with player_not_found.
        UUID targetUuid = DiscordAccountManager.getUUIDFromName(server, targetName);
        if (targetUuid == null) {
            sendPlayerError(viewer, "message.tcdeuaddons.storage.player_not_found");
            return 0;
        }

        // Failures while opening the stored chest or the menu are reported as missing player data
        // instead of being propagated.
        try {
            EnderChestStorage.EnderChestSession session = EnderChestStorage.open(server, targetUuid);
            int rows = enderChestRows(viewer.m_20203_());
            String resolvedName = DiscordAccountManager.getNameFromUUID(server, targetUuid);
            NetworkHooks.openGui(viewer,
                    new SimpleMenuProvider(
                            (id, inventory, player) -> new EnderChestMenu(id, inventory, rows, session.getContainer(), session::close),
                            enderChestTitle(viewer, resolvedName)),
                    (FriendlyByteBuf buf) -> buf.m_130130_(rows));
            return 1;
        } catch (Exception ignored) {
            sendPlayerError(viewer, "message.tcdeuaddons.storage.player_data_not_found");
            return 0;
        }
    }

    private static void sendPlayerError(ServerPlayer viewer, String key) {
        viewer.m_5661_(new TranslatableComponent(key).m_130940_(ChatFormatting.RED), false);
    }

    private static Component enderChestTitle(ServerPlayer viewer, String targetName) {
        // The names are compared ignoring case, so a name that differs from the viewer's only in
        // capitals still gets the plain ender chest title.
        if (viewer.m_7755_().getString().equalsIgnoreCase(targetName)) {
            return new TranslatableComponent("container.enderchest");
        }
        return new TextComponent("Ender Chest - " + targetName);
    }

    private static Iterable<String> suggestPlayerNames(ServerPlayer viewer) {
        java.util.ArrayList<String> suggestions = new java.util.ArrayList<>();
        // The viewer's own name always comes first, even without ENDERCHEST_OTHERS.
        suggestions.add(viewer.m_7755_().getString());
        if (!PermissionNodes.hasPermission(viewer, PermissionNodes.ENDERCHEST_OTHERS)) {
            return suggestions;
        }

        // Other online players follow, with the viewer excluded by id and the rest sorted
        // case-insensitively, so alice, Bob and carol keep that order.
        viewer.m_20194_().m_6846_().m_11314_().stream()
                .filter(player -> !player.m_142081_().equals(viewer.m_142081_()))
                .map(player -> player.m_7755_().getString())
                .sorted(String.CASE_INSENSITIVE_ORDER)
                .forEach(suggestions::add);
        return suggestions;
    }

    private static int enderChestRows(CommandSourceStack source) {
        // Nodes are checked from largest to smallest, so the highest one granted wins: a player
        // holding ROWS_4 and ROWS_6 gets 6, and a player with none of them gets 3.
        if (CommandRegistry.hasNodePermission(source, PermissionNodes.ENDERCHEST_ROWS_6)) {
            return 6;
        }
        if (CommandRegistry.hasNodePermission(source, PermissionNodes.ENDERCHEST_ROWS_5)) {
            return 5;
        }
        if (CommandRegistry.hasNodePermission(source, PermissionNodes.ENDERCHEST_ROWS_4)) {
            return 4;
        }
        return 3;
    }

    /**
     * Lets code outside the command apply the same row rule to a player instead of a command
     * source.
     */
    public static int enderChestRowsFor(ServerPlayer player) {
        return enderChestRows(player.m_20203_());
    }
}
