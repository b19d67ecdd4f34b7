/*
 * Registers /ptime day and /ptime reset for sources holding PTIME. Each subcommand acts on the
 * caller through PlayerTimeSync and confirms in a gray message with red arguments.
 */
package commands;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.level.ServerPlayer;

import app.time.PlayerTimeSync;
import permissions.PermissionNodes;

public final class PlayerTimeCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Bare /ptime has no executes, so only the day and reset subcommands run.
        dispatcher.register(Commands.m_82127_("ptime")
                .requires(src -> CommandRegistry.checkPermission(src, PermissionNodes.PTIME))
                .then(Commands.m_82127_("day")
                        .executes(ctx -> {
                            ServerPlayer player = ctx.getSource().m_81375_();
                            // The "0 ticks" in the message is fixed text, not a value read back
                            // from PlayerTimeSync after enable.
                            PlayerTimeSync.enable(player);
                            ctx.getSource().m_81354_(new TranslatableComponent(
                                    "message.tcdeuaddons.ptime.day",
                                    new TextComponent("0 ticks").m_130940_(ChatFormatting.RED),
                                    player.m_5446_().m_6881_().m_130940_(ChatFormatting.RED)).m_130940_(ChatFormatting.GRAY), false);
                            return 1;
                        }))
                .then(Commands.m_82127_("reset")
                        .executes(ctx -> {
                            ServerPlayer player = ctx.getSource().m_81375_();
                            // Reset confirms with only the player's name and no tick value.
                            PlayerTimeSync.resetTime(player);
                            ctx.getSource().m_81354_(new TranslatableComponent(
                                    "message.tcdeuaddons.ptime.reset",
                                    player.m_5446_().m_6881_().m_130940_(ChatFormatting.RED)).m_130940_(ChatFormatting.GRAY), false);
                            // Both subcommands return 1 after sending their confirmation.
                            return 1;
                        }))
        );
    }
}
