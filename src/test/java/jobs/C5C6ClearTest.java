/*
 * Runs the clear commands as an operator against real inventories and placed chests.
 * /clearinventory with no argument empties the caller's own inventory slot and gun equipment slot.
 * /ci with a name empties that player's inventory, or reports a name that no one has. /container
 * clear empties only the chests within the radius, and for a radius of 500 it must finish within a
 * time limit. The finally blocks remove the players, empty and remove the chests, and reset the
 * key status.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.util.List;

import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.craftingdead.core.world.item.equipment.Equipment;
import blocks.BlockRegistry;
import host.Host;
import item.ModItems2;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import server.state.ServerKeyState;
import testsupport.TestHost;

// C5: /clear, /clearinventory, /ci [player] empty inventory and equipment; C6: /container clear <radius> empties nearby containers.
class C5C6ClearTest {
    private final Host host = TestHost.get();

    @Test
    void clearEmptiesOwnAndOthersInventoryAndEquipment() {
        ServerKeyState.setStatus(true, 1);
        host.clearFailures();
        ServerPlayer self = host.join("C5a");
        ServerPlayer other = host.join("C5b");
        try {
            host.op("C5a");
            self.m_150109_().m_6836_(4, new ItemStack(ModItems2.waterPump.get()));
            // A stack in the gun slot checks that clearing also reaches the equipment held through
            // the player extension, not only the vanilla inventory.
            PlayerExtension.get(self).setItemInSlot(Equipment.Slot.GUN, new ItemStack(ModItems2.waterPump.get()));
            assertEquals(List.of("Cleared the inventory of C5a."), host.run("C5a", "/clearinventory"));
            assertTrue(self.m_150109_().m_8020_(4).m_41619_());
            assertTrue(PlayerExtension.get(self).getItemInSlot(Equipment.Slot.GUN).m_41619_());

            other.m_150109_().m_6836_(0, new ItemStack(ModItems2.waterPump.get()));
            // An unknown name gets one message, and C5b's slot 0 still holds its stack for the
            // next command to clear.
            assertEquals(List.of("Player not found."), host.run("C5a", "/ci C5nobody"));
            assertEquals(List.of("Cleared the inventory of C5b."), host.run("C5a", "/ci C5b"));
            assertTrue(other.m_150109_().m_8020_(0).m_41619_());
            assertEquals(List.of(), host.failures());
        } finally {
            host.leave("C5a");
            host.leave("C5b");
            ServerKeyState.setStatus(false, 0);
        }
    }

    @Test
    void containerClearEmptiesChestsInTheRadius() {
        ServerKeyState.setStatus(true, 1);
        host.clearFailures();
        ServerPlayer player = host.join("C6");
        // The player stands at (0.5, 0, 0.5). The near chest is 2 blocks away in x and 1 in y, and
        // the far one is 6 away in x. So a radius of 3 takes in only the near chest, as the count
        // of 1 below expects.
        BlockPos near = new BlockPos(2, 1, 0);
        BlockPos far = new BlockPos(6, 0, 0);
        try {
            host.op("C6");
            player.m_6021_(0.5, 0, 0.5);
            for (BlockPos pos : List.of(near, far)) {
                host.overworld().m_46597_(pos, BlockRegistry.woodChest.get().m_49966_());
                ((Container) host.overworld().m_7702_(pos)).m_6836_(3, new ItemStack(ModItems2.waterPump.get()));
            }
            // The reply counts exactly one container, and the far chest keeps the stack put in
            // slot 3, as the next assertion checks.
            assertEquals(List.of("Cleared 1 containers in radius 3"), host.run("C6", "/container clear 3"));
            assertTrue(((Container) host.overworld().m_7702_(near)).m_7983_());
            assertTrue(!((Container) host.overworld().m_7702_(far)).m_7983_());
            // The largest radius answers at once instead of checking every position in the cube.
            assertTimeoutPreemptively(Duration.ofSeconds(10), () -> host.run("C6", "/container clear 500"));
            // The far chest is empty only after the radius-500 command, so the fast answer still
            // did the clearing.
            assertTrue(((Container) host.overworld().m_7702_(far)).m_7983_());
        } finally {
            // Each chest is emptied first, then its block is removed without drops.
            for (BlockPos pos : List.of(near, far)) {
                ((Container) host.overworld().m_7702_(pos)).m_6211_();
                host.overworld().m_7471_(pos, false);
            }
            host.leave("C6");
            ServerKeyState.setStatus(false, 0);
        }
    }
}
