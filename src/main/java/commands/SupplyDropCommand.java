/*
 * Registers /supplydrop behind one permission node. "add" stores the caller's position with a
 * weight through SupplyDropManager, and "spawn" asks SupplyDropUtil to announce a drop at once.
 * "event" looks up an HourlyEventType by name and starts it through HourlyEventManager. Each
 * handler returns 1 on success and 0 after sending an error, which is the Brigadier result count.
 * The event suggestions and the name lookup both read HourlyEventType.values(), so a new enum
 * constant can be suggested and started without further changes here.
 */
package commands;

import com.lorvolia.mod.util.Messages;
import com.lorvolia.mod.util.SupplyDropUtil;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Arrays;
import java.util.Locale;

import addons.core.SupplyDropManager;
import app.supply.HourlyEventManager;
import app.supply.HourlyEventType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.level.ServerPlayer;
import permissions.PermissionNodes;

/**
 * Registers "/supplydrop add [weight]", "/supplydrop spawn" and "/supplydrop event <type>".
 */
public final class SupplyDropCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("supplydrop")
                .requires(source -> CommandRegistry.checkPermission(source, PermissionNodes.SUPPLY_DROP))
                // A drop point without a weight gets weight 1, the same default the stored points
                // read back with.
                .then(Commands.m_82127_("add")
                        .executes(ctx -> addDropPoint(ctx.getSource(), 1))
                        .then(Commands.m_82129_("weight", IntegerArgumentType.integer(1))
                                .executes(ctx -> addDropPoint(ctx.getSource(),
                                        IntegerArgumentType.getInteger(ctx, "weight")))))
                .then(Commands.m_82127_("spawn")
                        .executes(ctx -> spawnDrop(ctx.getSource())))
                .then(Commands.m_82127_("event")
                        .then(Commands.m_82129_("type", StringArgumentType.word())
                                .suggests((ctx, builder) -> SharedSuggestionProvider.m_82970_(
                                        Arrays.stream(HourlyEventType.values())
                                                .map(type -> type.name().toLowerCase(Locale.ROOT))
                                                .toList(), builder))
                                .executes(ctx -> startEvent(ctx.getSource(),
                                        StringArgumentType.getString(ctx, "type")))))
        );
    }

    /**
     * Adds the caller's block position as a weighted drop point to the world's supplydrop.json.
     */
    private static int addDropPoint(CommandSourceStack source, int weight) throws CommandSyntaxException {
        // Resolving the caller as a player can throw CommandSyntaxException, so "add" cannot be
        // run from a non-player source.
        ServerPlayer player = source.m_81375_();
        SupplyDropManager.addSupplyDrop(player, SupplyDropManager.getWorldFolder(player), weight);
        BlockPos pos = player.m_142538_();
        // Passing true also broadcasts the success to other operators, unlike the private replies
        // in PWeatherCommand.
        source.m_81354_(new TextComponent(Messages.checkPrefix + "Supply drop point added at "
                + pos.m_123341_() + " " + pos.m_123342_() + " " + pos.m_123343_()
                + " with weight " + weight + "."), true);
        return 1;
    }

    /**
     * Announces a drop at a random weighted point now; it lands after the usual delay.
     */
    private static int spawnDrop(CommandSourceStack source) {
        // The current wall-clock time in milliseconds is handed to spawnAirdrop. A false result is
        // reported as having no drop points to choose from.
        if (!SupplyDropUtil.spawnAirdrop(source.m_81377_(), System.currentTimeMillis())) {
            source.m_81352_(new TextComponent(Messages.errorPrefix + "No supply drop points are set."));
            return 0;
        }
        source.m_81354_(new TextComponent(Messages.checkPrefix + "Supply drop announced."), true);
        return 1;
    }

    /**
     * Starts the one-minute double event of the named type; the manager announces it to everyone.
     */
    private static int startEvent(CommandSourceStack source, String typeName) {
        // The typed word is compared with each constant name ignoring case, so a word in any mix
        // of cases finds the constant whose name it spells. findFirst keeps declaration order, and
        // null marks a word that matches no constant.
        HourlyEventType type = Arrays.stream(HourlyEventType.values())
                .filter(candidate -> candidate.name().equalsIgnoreCase(typeName))
                .findFirst()
                .orElse(null);
        if (type == null) {
            source.m_81352_(new TextComponent(Messages.errorPrefix + "Unknown event type: " + typeName));
            return 0;
        }
        // Only the resolved constant is passed on, never the typed word. No reply is sent here on
        // success.
        HourlyEventManager.startEvent(source.m_81377_(), type);
        return 1;
    }
}
