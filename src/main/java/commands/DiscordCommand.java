/*
 * Registers /discord, open at permission level 0, which sends the caller one chat line: a bold
 * bracketed tag, a translated community text, and the invite link as clickable text that opens
 * that same link.
 */
package commands;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.network.chat.TranslatableComponent;

public final class DiscordCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("discord")
                .requires(src -> CommandRegistry.checkPermissionLevel(src, 0))
                .executes(ctx -> sendDiscordLink(ctx.getSource()))
        );
    }

    private static int sendDiscordLink(CommandSourceStack source) {
        final String discordLink = "https://discord.gg/example";

        // The empty root has no style of its own, so each appended part keeps only the colours and
        // flags given to it.
        Component message = new TextComponent("")
                .m_7220_(new TextComponent("[").m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.BOLD))
                .m_7220_(new TextComponent("Discord").m_130944_(ChatFormatting.RED, ChatFormatting.BOLD))
                .m_7220_(new TextComponent("] ").m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.BOLD))
                .m_7220_(new TranslatableComponent("message.tcdeuaddons.discord.community")
                        .m_130938_(style -> style.m_131140_(ChatFormatting.WHITE).m_131136_(false)))
                .m_7220_(new TextComponent(discordLink)
                        .m_130938_(style -> style
                                .m_131140_(ChatFormatting.WHITE)
                                .m_131136_(false)
                                .m_131162_(false)
                                .m_131142_(new ClickEvent(ClickEvent.Action.OPEN_URL, discordLink))));

        source.m_81354_(message, false);
        // Returns 1 on every run; the result does not depend on who called.
        return 1;
    }
}
