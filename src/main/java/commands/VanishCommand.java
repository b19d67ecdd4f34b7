package commands;

import com.lorvolia.mod.util.Messages;
import com.lorvolia.mod.util.VanishUtil;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import addons.VanishHandler;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.level.ServerPlayer;
import permissions.PermissionNodes;

/**
 * Registers "/vanish" (toggle yourself) and "/vanish <player>" (toggle an online player, or queue an offline name to vanish on join).
 */
public final class VanishCommand {

    /**
     * The same delay the login handler gives the "still vanished" reminder.
     */
    private static final int REMINDER_DELAY_TICKS = 100;

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("vanish")
                .requires(source -> CommandRegistry.checkPermission(source, PermissionNodes.VANISH))
                .executes(ctx -> toggleVanish(ctx.getSource(), ctx.getSource().m_81375_()))
                .then(Commands.m_82129_("player", StringArgumentType.word())
                        .suggests((ctx, builder) -> SharedSuggestionProvider.m_82970_(
                                ctx.getSource().m_81377_().m_6846_().m_11314_().stream()
                                        .map(player -> player.m_7755_().getString())
                                        .sorted(String.CASE_INSENSITIVE_ORDER)
                                        .toList(), builder))
                        .executes(ctx -> vanishByName(ctx.getSource(), StringArgumentType.getString(ctx, "player"))))
        );
    }

    private static int toggleVanish(CommandSourceStack source, ServerPlayer target) {
        // The new state is the opposite of the target's current one. The target's own permissions
        // play no part.
        boolean vanished = !VanishUtil.isVanished(target);
        VanishUtil.setVanished(target, vanished);
        if (vanished) {
            // Only becoming vanished schedules a reminder, 100 ticks later, which is 5 seconds at
            // 20 ticks per second.
            VanishHandler.scheduleVanishReminder(target, REMINDER_DELAY_TICKS);
        }
        String name = target.m_7755_().getString();
        // false: operators are not sent a copy of this message.
        source.m_81354_(new TextComponent(Messages.checkPrefix
                + (vanished ? name + " is now vanished." : name + " is visible again.")), false);
        // The target is told as well when someone else switched him.
        if (source.m_81373_() != target) {
            target.m_5661_(new TextComponent(Messages.checkPrefix
                    + (vanished ? "You are now vanished." : "You are visible again.")), false);
        }
        return 1;
    }

    /**
     * An online name is toggled at once; an offline name is put in or taken out of the join queue.
     */
    private static int vanishByName(CommandSourceStack source, String name) {
        ServerPlayer target = source.m_81377_().m_6846_().m_11255_(name);
        if (target != null) {
            return toggleVanish(source, target);
        }
        // Calling twice with the same offline name undoes the first call. A name is queued whether
        // or not such a player ever joined.
        if (VanishUtil.removeFromQueue(name)) {
            source.m_81354_(new TextComponent(Messages.checkPrefix + name + " will no longer be vanished on join."), false);
        } else {
            VanishUtil.addToQueue(name);
            source.m_81354_(new TextComponent(Messages.checkPrefix + name + " is offline and will be vanished on join."), false);
        }
        return 1;
    }
}
