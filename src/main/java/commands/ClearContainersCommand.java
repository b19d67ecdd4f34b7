/*
 * Registers /container clear <radius>, which empties every container block entity in a cube around
 * the calling player and reports how many it touched. The command tree is gated at permission
 * level 2, and the integer radius is limited to 1 to 500. clearContainers turns the cube into a
 * range of chunk columns, walks the block entities of each non-null chunk, and resets every slot
 * of those that fall inside the cube.
 */
package commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

public class ClearContainersCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("container")
            .requires(source -> CommandRegistry.checkPermissionLevel(source, 2))
                .then(Commands.m_82127_("clear")
                    .then(Commands.m_82129_("radius", IntegerArgumentType.integer(1, 500))
                        .executes(ctx -> clearContainers(ctx.getSource(), 
                                IntegerArgumentType.getInteger(ctx, "radius")))))
        );
    }

    /**
     * Empties every container block within a cube of side 2*radius+1 around the player, looking
     * only at the block entities of the loaded chunks it touches.
     */
    private static int clearContainers(CommandSourceStack source, int radius) {
        try {
            ServerPlayer player = source.m_81375_();
            ServerLevel level = player.m_183503_();
            BlockPos origin = player.m_142538_();

            int cleared = 0;
            // Bounds are inclusive at both ends, so radius 2 at x=10 covers x 8 to 12, which is
            // five blocks per axis.
            BoundingBox area = new BoundingBox(origin.m_123341_() - radius, origin.m_123342_() - radius,
                    origin.m_123343_() - radius, origin.m_123341_() + radius, origin.m_123342_() + radius,
                    origin.m_123343_() + radius);

            // Scan the block entities of the loaded chunks in radius
            for (int chunkX = area.m_162395_() >> 4; chunkX <= area.m_162399_() >> 4; chunkX++) {
                for (int chunkZ = area.m_162398_() >> 4; chunkZ <= area.m_162401_() >> 4; chunkZ++) {
                    LevelChunk chunk = level.m_7726_().m_7131_(chunkX, chunkZ);
                    // A null chunk is skipped, so its containers are neither emptied nor counted.
                    if (chunk == null) continue;
                    for (BlockEntity blockEntity : chunk.m_62954_().values()) {
                        // Edge chunks hold block entities outside the cube, and this bounds test,
                        // which also checks y, leaves them out.
                        if (area.m_71051_(blockEntity.m_58899_()) && blockEntity instanceof Container container) {
                            for (int i = 0; i < container.m_6643_(); i++) {
                                container.m_6836_(i, ItemStack.f_41583_);
                            }
                            // Counts containers, not items, so a container that was already empty
                            // still adds one.
                            cleared++;
                        }
                    }
                }
            }

            source.m_81354_(new TextComponent("Cleared " + cleared + " containers in radius " + radius), true);
            return cleared;
        } catch (Exception e) {
            source.m_81352_(new TextComponent("Command failed."));
            return 0;
        }
    }
}
