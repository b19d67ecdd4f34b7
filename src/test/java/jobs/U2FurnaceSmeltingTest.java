/*
 * Opens a base furnace through the block's own click, loads split logs and one more piece of metal
 * than one ingot needs, and checks that exactly one ingot comes out. The test does not wait out a
 * full batch: it saves the furnace's data, sets the batch's progress to one second before the end,
 * loads it back, and then runs one second of host ticks. The finally block returns the site to air
 * and resets the shared server status, so later tests start from the same state.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.base2.MetalFurnaceBlockEntity;
import blocks.BlockRegistry;
import com.lorvolia.mod.config.Configuration;
import host.Host;
import item.ModItems2;
import menu.BaseFurnaceMenu;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import server.state.ServerKeyState;
import testsupport.TestHost;

// U2: the base furnace opens its menu and, while a split log burns, turns the configured amount of metal into one ingot.
class U2FurnaceSmeltingTest {
    private final Host host = TestHost.get();

    @Test
    void burningFurnaceSmeltsMetalIntoAnIngot() {
        // Set before the test and reset to (false, 0) in the finally block, because the status is
        // shared by every test on the host.
        ServerKeyState.setStatus(true, 1);
        ServerPlayer player = UtilityPlayers.join(host, "U2");
        ServerLevel level = host.overworld();
        BlockPos pos = new BlockPos(1200, 70, 1200);
        try {
            player.m_6021_(1200.5, 70, 1201.5);
            BlockState state = BlockRegistry.baseFurnace.get().m_49966_();
            level.m_46597_(pos, state);
            // assertInstanceOf returns the cast block entity, and it fails if the placed block did
            // not create a metal furnace.
            MetalFurnaceBlockEntity furnace = assertInstanceOf(MetalFurnaceBlockEntity.class, level.m_7702_(pos));
            state.m_60734_().m_6227_(state, level, pos, player, InteractionHand.MAIN_HAND,
                    new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
            assertInstanceOf(BaseFurnaceMenu.class, player.f_36096_);

            int required = Configuration.SERVER_CONFIG.baseFurnaceMetalRequired.get();
            furnace.m_6836_(0, new ItemStack(ModItems2.splitLog.get(), 2));
            furnace.m_6836_(MetalFurnaceBlockEntity.METAL_INPUT_SLOT, new ItemStack(ModItems2.metal.get(), required + 1));
            // Two split logs in slot 0 together with the metal are enough to start a burn before
            // any tick runs.
            assertTrue(furnace.isActivelyBurning());
            // The player closes the screen; the batch, reloaded one second short of done, ends on the furnace's next
            // once-a-second tick.
            player.m_6915_();
            CompoundTag saved = furnace.m_187482_();
            // Progress is written into the saved tag and loaded back. For a 30-second batch the
            // tag holds 29000 ms, so the 20 ticks below cross the last second.
            saved.m_128356_("MetalProcessingMillis", Configuration.SERVER_CONFIG.baseFurnaceMetalIngotProcessSeconds.get() * 1000L - 1000);
            furnace.m_142466_(saved);
            host.tick(20);

            ItemStack ingot = furnace.m_8020_(MetalFurnaceBlockEntity.METAL_OUTPUT_SLOT);
            assertTrue(ingot.m_150930_(ModItems2.metalIngot.get()));
            assertEquals(1, ingot.m_41613_());
            assertEquals(1, furnace.m_8020_(MetalFurnaceBlockEntity.METAL_INPUT_SLOT).m_41613_());
        } finally {
            // Flag 3 updates neighbours and clients; the player leaves and the status is reset
            // after the block is removed.
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
            UtilityPlayers.leave(host, "U2");
            ServerKeyState.setStatus(false, 0);
        }
    }
}
