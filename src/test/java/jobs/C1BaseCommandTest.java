/*
 * Runs /base end to end on the shared test host. It turns the key state on, joins an owner and an
 * admin, places a base center block at a fixed spot, and checks each reply and the admin's final
 * position. The finally block removes the block, logs both players out and turns the key state
 * off, so later tests on the same host start clean.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import blocks.BlockRegistry;
import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.Test;
import server.state.ServerKeyState;
import testsupport.TestHost;

// C1: /base coordinates [owner] finds the base placed by its owner; /base teleport <player> lands above its center.
class C1BaseCommandTest {
    private final Host host = TestHost.get();

    @Test
    void coordinatesAndTeleportFindThePlacedBase() {
        ServerKeyState.setStatus(true, 1);
        host.clearFailures();
        ServerPlayer owner = host.join("C1owner");
        ServerPlayer admin = host.join("C1admin");
        ServerLevel level = host.overworld();
        BlockPos pos = new BlockPos(3000, 70, 3000);
        try {
            // This runs before the block exists, so the owner gets the reply for having no base.
            assertEquals(List.of("You don't own a base."), host.run("C1owner", "/base coordinates"));
            BlockState center = BlockRegistry.baseCenter.get().m_49966_();
            level.m_46597_(pos, center);
            // The owner is handed to the center block here. The next assertion depends on this
            // step tying the block at pos to C1owner.
            center.m_60734_().m_6402_(level, pos, center, owner, ItemStack.f_41583_);

            assertEquals(List.of("Your base is at X: 3000 Y: 70 Z: 3000."), host.run("C1owner", "/base coordinates"));
            // The admin is not yet an operator, so looking up another player's base is refused.
            assertEquals(List.of("You have no access to that base."), host.run("C1admin", "/base coordinates C1owner"));

            host.op("C1admin");
            assertEquals(List.of("The base of C1owner is at X: 3000 Y: 70 Z: 3000."), host.run("C1admin", "/base coordinates C1owner"));
            assertEquals(List.of("Teleported to the base of C1owner at X: 3000 Y: 70 Z: 3000."), host.run("C1admin", "/base teleport C1owner"));
            // The teleport lands in the middle of the block column, one block above the center: X
            // and Z 3000 become 3000.5, and Y 70 becomes 71.0.
            assertEquals(List.of(3000.5, 71.0, 3000.5), List.of(admin.m_20185_(), admin.m_20186_(), admin.m_20189_()));
            assertEquals(List.of("No base found."), host.run("C1admin", "/base teleport C1nobody"));
            assertEquals(List.of(), host.failures());
        } finally {
            // Removes the center block from the shared overworld so no later test finds this base.
            level.m_7471_(pos, false);
            host.leave("C1owner");
            host.leave("C1admin");
            ServerKeyState.setStatus(false, 0);
        }
    }
}
