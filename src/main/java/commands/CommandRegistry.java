/*
 * Registers all of the mod's commands on one dispatcher and records which root commands those
 * registrations created or altered. Before registering, it stores a hash for each existing root
 * node. Afterwards, any root node that is new or hashes differently is passed to
 * PermissionNodes.setCommandNames. The public checks here serve as requirements for the individual
 * commands, and checkPermission and checkPermissionLevel both first need ServerKeyStatus to report
 * the server active.
 */
package commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.tree.CommandNode;

import java.util.HashMap;
import java.util.HashSet;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.server.permission.nodes.PermissionNode;
import permissions.PermissionNodes;
import server.state.ServerKeyStatus;

public class CommandRegistry {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        var hashesBefore = new HashMap<String, Integer>();
        dispatcher.getRoot().getChildren().forEach(node -> hashesBefore.put(node.getName(), hashTree(node)));

        SupplyDropCommand.register(dispatcher);
        VanishCommand.register(dispatcher);
        RespawnCommand.register(dispatcher);
        HydrateCommand.register(dispatcher);
        ClearContainersCommand.register(dispatcher);
        ClearCommand.register(dispatcher);
        InvseeCommand.register(dispatcher);
        EnderChestCommand.register(dispatcher);
        VaultCommand.register(dispatcher);
        AntidoteCommand.register(dispatcher);
        FriendCommand.register(dispatcher);
        BaseCommand.register(dispatcher);
        ChunkCommand.register(dispatcher);
        PlayerTimeCommand.register(dispatcher);
        PWeatherCommand.register(dispatcher);
        KillFeedCommand.register(dispatcher);
        ItemIdCommand.register(dispatcher);
        WelcomePackCommand.register(dispatcher);
        DiscordCommand.register(dispatcher);

        // Commands that were added or replaced by the registrations above
        var changedCommands = new HashSet<String>();
        // Registering a name that already exists merges into the existing node rather than adding
        // a sibling. Comparing hashes therefore catches altered existing commands as well as new
        // ones.
        dispatcher.getRoot().getChildren().forEach(node -> {
            if (!hashesBefore.containsKey(node.getName()) || hashesBefore.get(node.getName()) != hashTree(node)) {
                changedCommands.add(node.getName());
            }
        });
        PermissionNodes.setCommandNames(changedCommands);
    }

    // Identity-based hash of a command node and all its children
    private static int hashTree(CommandNode<CommandSourceStack> node) {
        int result = 0;
        result = 31 * result + node.getName().hashCode();
        result = 31 * result + System.identityHashCode(node.getCommand());
        result = 31 * result + System.identityHashCode(node.getRequirement());
        result = 31 * result + System.identityHashCode(node.getRedirect());
        // Children are folded in their iteration order, so the same nodes in a different order
        // give a different hash.
        for (var child : node.getChildren()) {
            result = 31 * result + hashTree(child);
        }
        return result;
    }

    public static boolean checkPermission(CommandSourceStack source, PermissionNode<Boolean> node) {
        return isEnabled(source) && hasNodePermission(source, node);
    }

    public static boolean checkPermissionLevel(CommandSourceStack source, int permissionLevel) {
        // A level of 0 or less passes for any source. For a positive level, a source without an
        // entity passes, a player passes only when m_11303_ accepts its profile, and any other
        // entity is refused.
        return isEnabled(source) && (permissionLevel <= 0
                || source.m_81373_() == null
                || source.m_81373_() instanceof ServerPlayer serverPlayer
                        && source.m_81377_().m_6846_().m_11303_(serverPlayer.m_36316_()));
    }

    public static boolean isEnabled(CommandSourceStack source) {
        // The source is not consulted; the result depends only on ServerKeyStatus.
        return ServerKeyStatus.isServerActive();
    }

    static boolean hasNodePermission(CommandSourceStack source, PermissionNode<Boolean> node) {
        // Sources without an entity always pass; entities that are not players never do.
        return source.m_81373_() == null
                || source.m_81373_() instanceof ServerPlayer serverPlayer
                        && PermissionNodes.hasPermission(serverPlayer, node);
    }
}
