/*
 * Registers /killfeed, which flips the caller's kill feed setting stored through
 * DiscordAccountManager and confirms the new state in green when enabled and red when disabled.
 */
package commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.level.ServerPlayer;

import addons.core.DiscordAccountManager;

public final class KillFeedCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("killfeed")
                .requires(CommandRegistry::isEnabled)
                .executes(ctx -> toggleKillFeed(ctx.getSource()))
        );
    }

    private static int toggleKillFeed(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        // The new value is the negation of the stored one, so running the command twice restores
        // the original setting.
        boolean newState = !DiscordAccountManager.isKillFeedEnabled(player);
        DiscordAccountManager.setKillFeedEnabled(player, newState);

        source.m_81354_(new TranslatableComponent(newState ? "commands.killfeed.enabled" : "commands.killfeed.disabled")
                .m_130940_(newState ? ChatFormatting.GREEN : ChatFormatting.RED), false);
        // Always returns 1 once the setting has been written.
        return 1;
    }
}
