/*
 * Checks that hitting a log with a hatchet, and metal or sulfur ore with a pickaxe, cancels the
 * break yet hands out the resource and wears the tool. Each case places the block, puts a fresh
 * tool in the main hand and posts a break event. It then checks that the block is still there, the
 * inventory holds one to three of the resource and the tool has one point of damage, and finally
 * clears the position. The log case also reads the break counter kept for its position.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import addons.core.BlockCooldowns;
import blocks.BlockRegistry;
import com.craftingdead.core.world.item.ModItems;
import host.Host;
import item.ModItems2;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.BlockEvent;
import org.junit.jupiter.api.Test;
import server.state.ServerKeyState;
import testsupport.TestHost;

// R1 (K): a log hit with a hatchet stays and yields split logs (counted toward exhaustion); metal and sulfur nodes hit with a pickaxe yield their resource;
// each hit wears the tool.
class R1FarmingTest {
    private final Host host = TestHost.get();

    @Test
    void logsAndNodesYieldResourcesWithoutBreaking() throws Exception {
        ServerKeyState.setStatus(true, 1);
        // Joined through UtilityPlayers and left through it in the finally block.
        ServerPlayer player = UtilityPlayers.join(host, "R1");
        ServerLevel level = host.overworld();
        try {
            // Yields without a global event's multiplier.
            T4HourlyEventTest.endRunningEvent(host);
            BlockPos log = new BlockPos(2000, 70, 2000);
            assertYield(player, log, Blocks.f_49999_, ModItems.HATCHET.get(), ModItems2.splitLog.get());
            // The single hit is counted as one break at the log's position even though the log
            // stays in place.
            assertEquals(1, BlockCooldowns.get(level).getInfo(log).breakCount);
            assertYield(player, log.m_142082_(2, 0, 0), BlockRegistry.metalOre.get(), ModItems.PICKAXE.get(), ModItems2.metal.get());
            assertYield(player, log.m_142082_(4, 0, 0), BlockRegistry.sulfurOre.get(), ModItems.PICKAXE.get(), ModItems2.sulfur.get());
        } finally {
            UtilityPlayers.leave(host, "R1");
            ServerKeyState.setStatus(false, 0);
        }
    }

    private void assertYield(ServerPlayer player, BlockPos pos, Block block, Item tool, Item resource) {
        ServerLevel level = host.overworld();
        level.m_7731_(pos, block.m_49966_(), 3);
        // A new tool stack for every call, so the damage of 1 checked below comes from this hit
        // alone.
        player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(tool));
        BlockEvent.BreakEvent event = new BlockEvent.BreakEvent(level, pos, player);
        // Forge's post returns true when a handler cancelled the event, and that cancellation is
        // required here.
        assertTrue(MinecraftForge.EVENT_BUS.post(event), "the break is cancelled");
        assertTrue(level.m_8055_(pos).m_60713_(block));
        int count = count(player.m_150109_(), resource);
        // The 1 to 3 range holds only with no event multiplier, which the test ends beforehand.
        assertTrue(count >= 1 && count <= 3, resource + ": " + count);
        assertEquals(1, player.m_21205_().m_41773_(), "the tool wears (toolDamageOnBreak)");
        // Overwrites the position so the placed block does not stay in the world after the case.
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    private static int count(Inventory inventory, Item item) {
        int count = 0;
        // Sums the counts of every slot holding the item; other slots add 0. For example, stacks
        // of 1 and 2 in two slots give 3.
        for (int slot = 0; slot < inventory.m_6643_(); slot++) {
            count += inventory.m_8020_(slot).m_150930_(item) ? inventory.m_8020_(slot).m_41613_() : 0;
        }
        return count;
    }
}
