package commands;

import com.lorvolia.mod.util.Messages;
import com.lorvolia.mod.util.RespawnTeleporter;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.file.Path;

import addons.core.RespawnPointStore;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Registers "/respawn", "/respawn add <name>" and "/respawn remove <name>" for the named random
 * respawn points in the world's addons/respawn.json. There is no permission node for it, so it
 * needs operator level 2, like the other node-less admin commands.
 */
public final class RespawnCommand {

    /**
     * Level 2 is checked once on the root, so it also covers add and remove.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("respawn")
                .requires(source -> CommandRegistry.checkPermissionLevel(source, 2))
                // The teleport, effects and message run later on the server thread.
                .executes(ctx -> {
                    // Needs a player source. remove works from the console as well, because it
                    // goes through addonRoot.
                    RespawnTeleporter.teleportRandomRespawnOrNotify(ctx.getSource().m_81375_());
                    return 1;
                })
                .then(Commands.m_82127_("add")
                        .then(Commands.m_82129_("name", StringArgumentType.word())
                                .executes(ctx -> addRespawn(ctx.getSource(),
                                        StringArgumentType.getString(ctx, "name")))))
                .then(Commands.m_82127_("remove")
                        .then(Commands.m_82129_("name", StringArgumentType.word())
                                .suggests((ctx, builder) -> SharedSuggestionProvider.m_82970_(
                                        RespawnPointStore.getRespawnNames(addonRoot(ctx.getSource())), builder))
                                .executes(ctx -> removeRespawn(ctx.getSource(),
                                        StringArgumentType.getString(ctx, "name")))))
        );
    }

    /**
     * The point is stored above the caller's position, so players arrive by parachute.
     */
    private static int addRespawn(CommandSourceStack source, String name) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        Path root = RespawnPointStore.getWorldFolder(player);
        // Reading the names first also loads the saved points, so the add below does not
        // overwrite the file with only the points added since start. Removal matches names
        // without case, so names must differ in more than case.
        if (RespawnPointStore.getRespawnNames(root).stream().anyMatch(name::equalsIgnoreCase)) {
            // Returning 0 marks the command as failed, and nothing is written.
            source.m_81352_(new TextComponent(Messages.errorPrefix + "A respawn point named " + name + " already exists."));
            return 0;
        }
        // The name comes from a word argument, so it never holds spaces.
        RespawnPointStore.addRespawn(player, root, name);
        // true: other operators see the addition as well.
        source.m_81354_(new TextComponent(Messages.checkPrefix + "Respawn point " + name + " added."), true);
        return 1;
    }

    private static int removeRespawn(CommandSourceStack source, String name) {
        // false from the store is reported as no point of that name, and nothing is changed.
        if (!RespawnPointStore.removeRespawn(addonRoot(source), name)) {
            source.m_81352_(new TextComponent(Messages.errorPrefix + "No respawn point named " + name + "."));
            return 0;
        }
        source.m_81354_(new TextComponent(Messages.checkPrefix + "Respawn point " + name + " removed."), true);
        return 1;
    }

    /**
     * The same folder RespawnPointStore.getWorldFolder gives for a player, so the console can
     * remove points too.
     */
    private static Path addonRoot(CommandSourceStack source) {
        // This must stay the same path getWorldFolder gives. Otherwise remove and the suggestions
        // would read a different file from the one add writes.
        return source.m_81377_().m_129843_(LevelResource.f_78182_).resolve("addons");
    }
}
