/*
 * Registers /friend for sources that pass CommandRegistry.isEnabled; running it opens the caller's
 * friend menu through FriendManager with the flag set to true and always returns 0.
 */
package commands;

import com.mojang.brigadier.CommandDispatcher;

import friends.FriendManager;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;

public class FriendCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("friend")
                .requires(CommandRegistry::isEnabled)
                .executes(ctx -> {
                    FriendManager.openFriendMenu(ctx.getSource().m_81375_(), true);
                    return 0;
                }));
    }
}
