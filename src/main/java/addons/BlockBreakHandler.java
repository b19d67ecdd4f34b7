/*
 * Cancels block breaks on the server by non-operator players unless BaseBreakHandler accepts them,
 * either as a base break or by breaking linked blocks itself. Breaks in non-server worlds, by
 * non-server players, or while the addon is disabled are left alone.
 */
package addons;

import addons2.AddonsMod;

import base.BaseAccess;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "tcdeuaddons")
public final class BlockBreakHandler {
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!AddonsMod.isEnabled()) return;
        if (!(event.getWorld() instanceof ServerLevel)) {
            return;
        }
        if (!(event.getPlayer() instanceof ServerPlayer player)) {
            return;
        }
        if (BaseAccess.isOperator(player)) {
            return;
        }

        if (BaseBreakHandler.isBaseBreak(event)) return;
        // Linked blocks are tried only after the base-break check fails. Anything neither call
        // accepts is cancelled on the next line.
        if (BaseBreakHandler.tryBreakLinkedBlocks(event)) return;
        event.setCanceled(true);
    }
}
