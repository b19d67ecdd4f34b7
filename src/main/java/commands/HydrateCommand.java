/*
 * Registers /drink, which refills thirst for the caller or for selected players and confirms how
 * many were hydrated. The command is available only while the server-side game is a SurvivalGame
 * with thirst enabled and the source holds HYDRATE. hydratePlayers filters the targets and maps
 * them to their PlayerExtension. hydratePlayer then calls the survival handler's hydrate and plays
 * a sound to each player.
 */
package commands;

import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.craftingdead.immerse.CraftingDeadImmerse;
import com.craftingdead.immerse.game.survival.SurvivalGame;
import com.craftingdead.immerse.game.survival.SurvivalPlayerHandler;
import com.mojang.brigadier.CommandDispatcher;

import java.util.Collection;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.fml.LogicalSide;
import permissions.PermissionNodes;

public class HydrateCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("drink")
                .requires(source -> CommandRegistry.checkPermission(source, PermissionNodes.HYDRATE) &&
                        CraftingDeadImmerse.getInstance().getGame(LogicalSide.SERVER) instanceof SurvivalGame survivalGame &&
                        survivalGame.isThirstEnabled())
                .executes(context -> hydratePlayers(context.getSource(), List.of(context.getSource().m_81375_())))
                .then(Commands.m_82129_("targets", EntityArgument.m_91460_())
                        .executes(context -> hydratePlayers(context.getSource(), EntityArgument.m_91477_(context, "targets")))));
    }

    private static int hydratePlayers(CommandSourceStack source, Collection<ServerPlayer> targets) {
        // Targets that fail LivingEntity::m_6084_ or have no PlayerExtension are dropped before
        // hydration and are not counted.
        var affectedHandlers = targets.stream()
                .filter(LivingEntity::m_6084_)
                .flatMap(player -> Stream.ofNullable(PlayerExtension.get(player)))
                .peek(HydrateCommand::hydratePlayer).toList();
        source.m_81354_(
                affectedHandlers.size() == 1
                        ? new TranslatableComponent("commands.hydrate.success.single", affectedHandlers.get(0).entity().m_5446_())
                                .m_130940_(ChatFormatting.GREEN)
                        : new TranslatableComponent("commands.hydrate.success.multiple", affectedHandlers.size())
                                .m_130940_(ChatFormatting.GREEN),
                false);
        return 0;
    }

    private static void hydratePlayer(PlayerExtension<ServerPlayer> playerExtension) {
        // Throws if the extension lacks the survival handler, which aborts the command partway
        // through with earlier targets already hydrated.
        playerExtension.<SurvivalPlayerHandler> getHandlerOrThrow(SurvivalPlayerHandler.TYPE).hydrate();
        playerExtension.entity().m_6330_(SoundEvents.f_11911_, SoundSource.NEUTRAL, 5.0F, 5.0F);
    }
}
