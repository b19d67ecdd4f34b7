/*
 * Registers "chunk" with scan, pause, cancel and rescan subcommands. Each hands the server to
 * ChunkScanner and turns its answer into either a green success message with result 1 or a red
 * failure message with result 0. Access goes through checkPermissionLevel with level 4. A source
 * without an entity is let through, and a player only when the m_11303_ check on its profile
 * passes.
 */
package commands;

import app.welmedor.ChunkScanner;
import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.TranslatableComponent;

public final class ChunkCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("chunk")
                .requires(source -> CommandRegistry.checkPermissionLevel(source, 4))
                .then(Commands.m_82127_("scan")
                        .executes(ctx -> scan(ctx.getSource())))
                .then(Commands.m_82127_("pause")
                        .executes(ctx -> pause(ctx.getSource())))
                .then(Commands.m_82127_("cancel")
                        .executes(ctx -> cancel(ctx.getSource())))
                .then(Commands.m_82127_("rescan")
                        .executes(ctx -> rescan(ctx.getSource()))));
    }

    private static int scan(CommandSourceStack source) {
        // The switch has to name every constant of startScan's result type. STARTED and RESUMED
        // count as success, while an already running or already complete scan is reported as a
        // failure.
        return switch (ChunkScanner.startScan(source.m_81377_())) {
            case STARTED -> sendSuccess(source, "message.tcdeuaddons.resource_map.scan_started");
            case RESUMED -> sendSuccess(source, "message.tcdeuaddons.resource_map.scan_resumed");
            case ALREADY_RUNNING -> sendFailure(source, "message.tcdeuaddons.resource_map.scan_already_running");
            case ALREADY_COMPLETE -> sendFailure(source, "message.tcdeuaddons.resource_map.scan_already_complete");
        };
    }

    private static int pause(CommandSourceStack source) {
        // pauseScan and cancelScan report false when nothing is running, which both map to the
        // same scan_not_running message.
        return ChunkScanner.pauseScan(source.m_81377_())
                ? sendSuccess(source, "message.tcdeuaddons.resource_map.scan_paused")
                : sendFailure(source, "message.tcdeuaddons.resource_map.scan_not_running");
    }

    private static int rescan(CommandSourceStack source) {
        // Reports success unconditionally, since restartScan returns nothing to check.
        ChunkScanner.restartScan(source.m_81377_());
        return sendSuccess(source, "message.tcdeuaddons.resource_map.rescan_started");
    }

    private static int cancel(CommandSourceStack source) {
        return ChunkScanner.cancelScan(source.m_81377_())
                ? sendSuccess(source, "message.tcdeuaddons.resource_map.scan_cancelled")
                : sendFailure(source, "message.tcdeuaddons.resource_map.scan_not_running");
    }

    /**
     * The returned 1 or 0 becomes the command's result, so callers can tell success from failure.
     */
    private static int sendSuccess(CommandSourceStack source, String key) {
        source.m_81354_(new TranslatableComponent(key).m_130940_(ChatFormatting.GREEN), true);
        return 1;
    }

    private static int sendFailure(CommandSourceStack source, String key) {
        source.m_81352_(new TranslatableComponent(key).m_130940_(ChatFormatting.RED));
        return 0;
    }
}
