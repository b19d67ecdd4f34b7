package commands;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;

/**
 * CommandRegistry registers a welcome pack command, but nothing else in the mod names a welcome
 * pack: no permission node, item, message or stored claim. So no command is added here.
 */
public final class WelcomePackCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
    }
}
