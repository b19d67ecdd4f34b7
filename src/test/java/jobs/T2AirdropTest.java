/*
 * Runs one long airdrop scenario. A MILITARY drop is scheduled at the player's block with a due
 * time already past, and the host ticks until a LootDropEntity shows up within 60 blocks. That
 * crate must sit 50 blocks up, be announced with the X coordinate, and send a particle packet to
 * the player. After a stone block is placed, it must land at the player's Y. Clicking it opens a
 * ContainerScreen whose sort button moves the crate's last item forward. Then a radio is used up
 * to call a second crate, whose menu is filled from its loot table on first open. The finally
 * block switches the key off, removes the placed block and lets the player leave.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import app.entity.LootDropEntity;
import app.supply.SupplyDropTicker;
import app.supply.SupplyDropType;
import host.Host;
import item.ModItems2;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import server.state.ServerKeyState;
import testsupport.TestHost;

// T2: a scheduled airdrop appears 50 blocks up with its arrival line and smoke, falls and lands on the ground below, and opens in
// the game's chest screen with the sort button; a radio calls one down; its crate fills from its loot table when first opened.
class T2AirdropTest {
    private final Host host = TestHost.get();

    @Test
    void aDueDropLandsAndARadioCallsOneDown() {
        ServerPlayer player = host.join("T2");
        ServerLevel level = host.overworld();
        BlockPos pos = player.m_142538_();
        level.m_46745_(pos);
        try {
            ServerKeyState.setStatus(true, 1);
            assertSame(player, host.client());
            // Twenty ticks give the scheduler a pass before the drop is scheduled, and clearTold
            // then discards anything that pass said.
            host.tick(20);
            host.clearTold();
            // A due time one millisecond in the past makes the drop due at the scheduler's next
            // check.
            SupplyDropTicker.scheduleDrop(host.server(), SupplyDropType.MILITARY, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(),
                    System.currentTimeMillis() - 1);
            // Clearing the sent packets means the smoke check finds only packets sent after
            // scheduling.
            player.f_8906_.sentPackets().clear();
            // The drop lands on the scheduler's next check; it starts falling with the tick after.
            for (int i = 0; i < 20 && drops(level, pos).isEmpty(); i++) {
                host.tick(1);
            }
            // The arrival line must carry the drop's X coordinate.
            assertTrue(host.told("T2").stream().anyMatch(line -> line.contains("X: " + pos.m_123341_())), host.told("T2").toString());
            List<LootDropEntity> drops = drops(level, pos);
            assertEquals(1, drops.size());
            // The crate must appear exactly 50 blocks above the target Y, within 0.01.
            assertEquals(pos.m_123342_() + 50.0, drops.get(0).m_20186_(), 0.01);
            // Three ticks let the crate begin falling, so its smoke packet has been sent.
            host.tick(3);
            assertTrue(player.f_8906_.sentPackets().stream().anyMatch(p -> p instanceof ClientboundLevelParticlesPacket), "coloured smoke");
            level.m_46597_(pos.m_7495_(), Blocks.f_50069_.m_49966_());
            // The loop allows up to 300 ticks for the 50-block fall before the landing check.
            for (int i = 0; i < 300 && !drops.get(0).isDropActive(); i++) {
                host.tick(1);
            }
            assertTrue(drops.get(0).isDropActive(), "the crate landed");
            // The crate must come to rest at the target Y, on top of the block placed just before
            // the fall loop.
            assertEquals(pos.m_123342_(), drops.get(0).m_20186_(), 0.01);
            // A click opens the landed crate in the game's chest screen, whose sort button sorts the crate on the server.
            drops.get(0).m_7111_(player, Vec3.f_82478_, InteractionHand.MAIN_HAND);
            ContainerScreen screen = assertInstanceOf(ContainerScreen.class, Minecraft.m_91087_().f_91080_);
            // The crate has 54 slots (0 to 53), so an item in 53 sits at the very back, and the
            // sort must leave that slot empty.
            player.f_36096_.m_38853_(53).m_5852_(new ItemStack(ModItems2.metal.get()));
            // The click lands 17 pixels left of the panel's right edge and 6 below its top. For
            // example, width 400 and xSize 176 give x = (400 + 176) / 2 − 17 = 271.
            screen.m_6375_((screen.f_96543_ + screen.getXSize()) / 2 - 17, (screen.f_96544_ - screen.getYSize()) / 2 + 6, 0);
            assertTrue(player.f_36096_.m_38853_(53).m_7993_().m_41619_(), "sorted to the front");
            // The radio part takes the first crate drops() returns as the called one, which relies
            // on this call taking the landed crate out of that list.
            drops.get(0).m_146870_();

            ItemStack radio = new ItemStack(ModItems2.militarySupplyDropRadio.get());
            // The MAIN_HAND use below must consume this stack, so it goes in the inventory slot
            // that index names.
            player.m_150109_().m_6836_(player.m_150109_().f_35977_, radio);
            radio.m_41720_().m_7203_(level, player, InteractionHand.MAIN_HAND);
            assertTrue(radio.m_41619_(), "the radio is used up");
            LootDropEntity called = drops(level, pos).get(0);
            player.m_5893_(called);
            assertInstanceOf(LootDropEntity.LootChestMenu.class, player.f_36096_);
            // The 90 slots are the crate's 54 plus the player's 36.
            assertEquals(54 + 36, player.f_36096_.f_38839_.size());
            // subList(0, 54) limits the search to the crate's own slots.
            assertTrue(player.f_36096_.f_38839_.subList(0, 54).stream()
                    .anyMatch(slot -> slot.m_7993_().m_41720_() == ModItems2.fragGrenade.get()), "filled from supply_drops/military on first open");
            called.m_146870_();
        } finally {
            ServerKeyState.setStatus(false, 0);
            // Removes the block placed for the landing, even if an assertion failed.
            level.m_7471_(pos.m_7495_(), false);
            host.leave("T2");
        }
    }

    private static List<LootDropEntity> drops(ServerLevel level, BlockPos pos) {
        // The box reaches 60 blocks each way, enough to find a crate spawned 50 blocks above.
        AABB box = new AABB(pos).m_82400_(60);
        return level.m_6443_(LootDropEntity.class, box, Entity::m_6084_);
    }
}
