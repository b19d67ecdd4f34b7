/*
 * Registers /pweather behind one permission node, with four literal branches and no argument.
 * Three branches hand the caller and a fixed WeatherType to WeatherSync.setWeather, and "reset"
 * calls WeatherSync.resetWeather instead. Each handler then confirms in chat and returns 1.
 * Resolving the caller as a player can throw CommandSyntaxException, as the throws clauses show,
 * so the command is meant for player sources.
 */
package commands;

import com.lorvolia.mod.util.Messages;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import app.weather.WeatherSync;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.level.ServerPlayer;
import permissions.PermissionNodes;

/**
 * Registers "/pweather clear|rain|thunder|reset": a weather only the calling player sees.
 */
public final class PWeatherCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("pweather")
                .requires(src -> CommandRegistry.checkPermission(src, PermissionNodes.PWEATHER))
                .then(Commands.m_82127_("clear")
                        .executes(ctx -> setWeather(ctx.getSource(), WeatherSync.WeatherType.CLEAR)))
                .then(Commands.m_82127_("rain")
                        .executes(ctx -> setWeather(ctx.getSource(), WeatherSync.WeatherType.RAIN)))
                .then(Commands.m_82127_("thunder")
                        .executes(ctx -> setWeather(ctx.getSource(), WeatherSync.WeatherType.THUNDER)))
                .then(Commands.m_82127_("reset")
                        .executes(ctx -> resetWeather(ctx.getSource())))
        );
    }

    /**
     * The chat word is the enum name in lower case, so THUNDER is reported as "thunder".
     */
    private static int setWeather(CommandSourceStack source, WeatherSync.WeatherType weather) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        // The change fades in over the following ticks.
        WeatherSync.setWeather(player, weather);
        // Passing false sends the confirmation only to the caller, without broadcasting it to
        // other operators.
        source.m_81354_(new TextComponent(Messages.checkPrefix + "Your weather is now "
                + weather.name().toLowerCase(java.util.Locale.ROOT) + "."), false);
        return 1;
    }

    private static int resetWeather(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        // Only this player's override is dropped; the world's own weather is left as it is.
        WeatherSync.resetWeather(player);
        source.m_81354_(new TextComponent(Messages.checkPrefix + "Your weather follows the world again."), false);
        return 1;
    }
}
