package commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.ArrayList;
import java.util.UUID;

import addons.core.DiscordAccountManager;
import addons.core.VaultStorage;
import menu.VaultMenu;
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

/**
 * Registers "/vault [player]": opens the caller's vault, or another player's with the others node.
 */
public final class VaultCommand {

    /**
     * The root needs hasVaultAccess, and the player argument needs VAULT_OTHERS as well. Both
     * paths need a player source.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("vault")
                .requires(VaultCommand::hasVaultAccess)
                .executes(ctx -> openVault(ctx.getSource().m_81375_(), ctx.getSource().m_81375_()))
                .then(Commands.m_82129_("player", StringArgumentType.word())
                        .requires(source -> CommandRegistry.hasNodePermission(source, PermissionNodes.VAULT_OTHERS))
                        .suggests((ctx, builder) -> SharedSuggestionProvider.m_82970_(
                                suggestPlayerNames(ctx.getSource().m_81375_()), builder))
                        .executes(ctx -> openVaultFor(ctx.getSource().m_81375_(), StringArgumentType.getString(ctx, "player")))));
    }

    /**
     * Any row node also grants access, so a row node alone is enough.
     */
    private static boolean hasVaultAccess(CommandSourceStack source) {
        // The command must be enabled for the source, and one vault node must be held. How many
        // rows that gives is decided separately, in vaultRows.
        return CommandRegistry.isEnabled(source) && (
                CommandRegistry.hasNodePermission(source, PermissionNodes.VAULT) ||
                        CommandRegistry.hasNodePermission(source, PermissionNodes.VAULT_ROWS_2) ||
                        CommandRegistry.hasNodePermission(source, PermissionNodes.VAULT_ROWS_3) ||
                        CommandRegistry.hasNodePermission(source, PermissionNodes.VAULT_ROWS_4) ||
                        CommandRegistry.hasNodePermission(source, PermissionNodes.VAULT_ROWS_5) ||
                        CommandRegistry.hasNodePermission(source, PermissionNodes.VAULT_ROWS_6));
    }

    /**
     * Opens the live vault capability of an online target. Rows come from the viewer's
     * permissions; the opening buffer carries the target's UUID, then the rows, as the client
     * constructor of VaultMenu reads them.
     */
    private static int openVault(ServerPlayer viewer, ServerPlayer target) {
        // Rows follow the viewer, not the target. Two viewers can open the same vault with
        // different row counts.
        int rows = vaultRows(viewer.m_20203_());
        UUID targetId = target.m_142081_();
        NetworkHooks.openGui(viewer,
                new SimpleMenuProvider((id, inventory, player) -> new VaultMenu(id, inventory, target, rows),
                        vaultTitle(viewer, target.m_7755_().getString())),
                (FriendlyByteBuf buf) -> {
                    // The client reads these back in this order. Adding or reordering fields here
                    // without changing VaultMenu breaks opening on the client.
                    buf.m_130077_(targetId);
                    buf.m_130130_(rows);
                });
        return 1;
    }

    /**
     * An online name is tried first; an offline player's vault is opened from the player file
     * through a session that writes it back when the menu closes.
     */
    private static int openVaultFor(ServerPlayer viewer, String targetName) {
        MinecraftServer server = viewer.m_20194_();
        // With no server there is nothing to look up, and the command fails without a message.
        if (server == null) {
            return 0;
        }

        // An online player always gets the live vault, never a file session.
        ServerPlayer exactTarget = server.m_6846_().m_11255_(targetName);
        if (exactTarget != null) {
            return openVault(viewer, exactTarget);
        }

        // Offline names are resolved through the account data. A name it does not know gives null
        // and the not-found message.
        UUID targetUuid = DiscordAccountManager.getUUIDFromName(server, targetName);
        if (targetUuid == null) {
            sendPlayerError(viewer, "message.tcdeuaddons.storage.player_not_found");
            return 0;
        }

        VaultStorage.VaultSession session;
        try {
            session = VaultStorage.open(server, targetUuid);
        } catch (Exception exception) {
            // The storage throws when the file is missing or the vault is already open elsewhere.
            sendPlayerError(viewer, "message.tcdeuaddons.storage.player_data_not_found");
            return 0;
        }
        int rows = vaultRows(viewer.m_20203_());
        // The title uses the name stored for the UUID rather than the text that was typed.
        String resolvedName = DiscordAccountManager.getNameFromUUID(server, targetUuid);
        NetworkHooks.openGui(viewer,
                new SimpleMenuProvider(
                        (id, inventory, player) -> new VaultMenu(id, inventory, session.getItems(), targetUuid, session::close, rows),
                        vaultTitle(viewer, resolvedName)),
                (FriendlyByteBuf buf) -> {
                    buf.m_130077_(targetUuid);
                    buf.m_130130_(rows);
                });
        return 1;
    }

    private static void sendPlayerError(ServerPlayer viewer, String key) {
        viewer.m_5661_(new TranslatableComponent(key).m_130940_(ChatFormatting.RED), false);
    }

    private static Component vaultTitle(ServerPlayer viewer, String targetName) {
        // Compared without case, so the viewer's own vault shows just "Vault" however his name was
        // typed.
        if (viewer.m_7755_().getString().equalsIgnoreCase(targetName)) {
            return new TextComponent("Vault");
        }
        return new TextComponent("Vault - " + targetName);
    }

    /**
     * Your own name first; others follow sorted without case, and only with the others node.
     */
    private static Iterable<String> suggestPlayerNames(ServerPlayer viewer) {
        ArrayList<String> suggestions = new ArrayList<>();
        suggestions.add(viewer.m_7755_().getString());
        if (!PermissionNodes.hasPermission(viewer, PermissionNodes.VAULT_OTHERS)) {
            return suggestions;
        }
        viewer.m_20194_().m_6846_().m_11314_().stream()
                .filter(player -> !player.m_142081_().equals(viewer.m_142081_()))
                .map(player -> player.m_7755_().getString())
                .sorted(String.CASE_INSENSITIVE_ORDER)
                .forEach(suggestions::add);
        return suggestions;
    }

    /**
     * The highest row node wins; with none of them the vault has 1 row.
     */
    private static int vaultRows(CommandSourceStack source) {
        // Checked from 6 down, so a player holding both the 2-row and 5-row nodes gets 5 rows.
        if (CommandRegistry.hasNodePermission(source, PermissionNodes.VAULT_ROWS_6)) {
            return 6;
        }
        if (CommandRegistry.hasNodePermission(source, PermissionNodes.VAULT_ROWS_5)) {
            return 5;
        }
        if (CommandRegistry.hasNodePermission(source, PermissionNodes.VAULT_ROWS_4)) {
            return 4;
        }
        if (CommandRegistry.hasNodePermission(source, PermissionNodes.VAULT_ROWS_3)) {
            return 3;
        }
        if (CommandRegistry.hasNodePermission(source, PermissionNodes.VAULT_ROWS_2)) {
            return 2;
        }
        // A player with only VAULT also ends up here.
        return 1;
    }
}
