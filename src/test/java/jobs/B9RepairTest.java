/*
 * Drives the base hammer against a single metal wall. A hammer worn too low does nothing. A full
 * hammer repairs the wall after raid damage, and at full health it upgrades the wall to concrete,
 * using pump water and inventory materials. Each hammer use is timed and its wear is checked
 * against the block's repair profile. After that, the concrete wall is damaged again and is
 * repaired over time from base storage on a maintenance tick. ServerKeyState is set at the start
 * and reset in finally, in the same way as the other tests here.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import actions.BlockRepairProfiles;
import actions.BlockRepairProfiles.RepairProfile;
import app.base2.WaterPumpBlockEntity;
import blocks.BlockRegistry;
import com.craftingdead.core.world.entity.extension.PlayerExtension;
import host.Host;
import item.ModItems2;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import server.state.ServerKeyState;
import testsupport.Bases;
import testsupport.TestHost;

// B9: the hammer repairs a raided block from the inventory, upgrades metal to concrete with pump water, and storage heals over time;
// a hammer too worn for the block's profile starts neither.
class B9RepairTest {
    private final Host host = TestHost.get();

    @Test
    void hammerRepairUpgradeAndAutomaticRepair() {
        ServerKeyState.setStatus(true, 1);
        ServerPlayer owner = host.join("B9a");
        BaseSite site = new BaseSite(host, owner, new BlockPos(9000, 64, 9000));
        BlockPos wall = site.pos.m_142082_(2, 0, 0);
        BlockPos pumpPos = site.pos.m_142082_(0, 0, 2);
        try {
            Bases.place(owner, wall, BlockRegistry.metalBlock.get().m_49966_());
            site.level.m_46597_(pumpPos.m_7495_(), net.minecraft.world.level.block.Blocks.f_50069_.m_49966_());
            Bases.place(owner, pumpPos, BlockRegistry.waterPump.get().m_49966_());
            ((WaterPumpBlockEntity) site.level.m_7702_(pumpPos)).addStoredWater(1000);
            // The hammer goes in slot 0, and wood, stone and scrap metal fill slots 1 to 3. Slot 3
            // is checked later to prove the upgrade was paid for from the inventory.
            owner.m_150109_().m_6836_(0, new ItemStack(ModItems2.baseHammer.get()));
            owner.m_150109_().m_6836_(1, new ItemStack(ModItems2.splitLog.get(), 64));
            owner.m_150109_().m_6836_(2, new ItemStack(ModItems2.stonePebble.get(), 64));
            owner.m_150109_().m_6836_(3, new ItemStack(ModItems2.scrapMetal.get(), 64));
            // The maximum is read while the wall is still metal, because the concrete maximum is
            // read again after the upgrade.
            double max = site.center.getRaidMaxHealth(wall);
            // The shield deadline is set to zero, long past, so the damage below is not refused.
            site.reload(tag -> tag.m_128356_("ShieldExpiresAtMillis", 0L));

            // Half the maximum is taken away, so a repair has to lift health above max/2 for the
            // check to pass.
            assertTrue(site.center.damageWipeBlock(wall, max / 2, null));
            tooWorn(owner, wall);
            hammer(owner, wall, false);
            assertTrue(site.center.getRaidHealth(wall) > max / 2, "repaired");

            // The wall is restored to full health, so the next hammer use is expected to upgrade
            // the wall instead of repairing it.
            site.center.repairBlock(wall, max);
            tooWorn(owner, wall);
            hammer(owner, wall, true);
            assertEquals(BlockRegistry.concreteBlock.get(), site.level.m_8055_(wall).m_60734_(), "upgraded");
            assertTrue(((WaterPumpBlockEntity) site.level.m_7702_(pumpPos)).getStoredWater() < 1000, "pump water used");
            assertTrue(owner.m_150109_().m_8020_(3).m_41613_() < 64, "paid from the inventory");

            double concreteMax = site.center.getRaidMaxHealth(wall);
            site.center.damageWipeBlock(wall, concreteMax / 2, null);
            double hurt = site.center.getRaidHealth(wall);
            // The owner's remaining materials are moved into base storage, which the automatic
            // repair draws from.
            site.center.importBaseStorageResources(owner);
            // The last automatic repair is dated ten minutes back (600000 ms), so a repair is due
            // at the next maintenance tick.
            site.reload(tag -> tag.m_128356_("LastAutomaticRepairTimestamp", System.currentTimeMillis() - 600_000));
            site.tick();
            assertTrue(site.center.getRaidHealth(wall) > hurt, "storage repaired it over time");
        } finally {
            // Cleanup removes the center, the wall, the pump and the block under the pump, then
            // resets the key state, even if an assertion failed.
            site.remove();
            site.level.m_46597_(wall, net.minecraft.world.level.block.Blocks.f_50016_.m_49966_());
            site.level.m_46597_(pumpPos, net.minecraft.world.level.block.Blocks.f_50016_.m_49966_());
            site.level.m_46597_(pumpPos.m_7495_(), net.minecraft.world.level.block.Blocks.f_50016_.m_49966_());
            host.leave("B9a");
            ServerKeyState.setStatus(false, 0);
        }
    }

    // A hammer with less durability left than the block's profile asks of a repair or an upgrade starts neither.
    private void tooWorn(ServerPlayer player, BlockPos pos) {
        // The held stack is saved so that the finally block can put it back in the selected slot.
        ItemStack hammer = player.m_21205_();
        RepairProfile profile = BlockRepairProfiles.getProfile(player.f_19853_.m_8055_(pos));
        ItemStack worn = new ItemStack(ModItems2.baseHammer.get());
        // The damage is set to max − min(repair, upgrade) + 1, which leaves one point less than
        // the cheaper cost. For example, with max 100 and costs 5 and 8, the damage is 96 and 4
        // points remain.
        worn.m_41721_(worn.m_41776_() - Math.min(profile.repairDurability(), profile.upgradeDurability()) + 1);
        player.m_150109_().m_6836_(player.m_150109_().f_35977_, worn);
        try {
            // The hit is aimed at the block's middle from the west side, the same as in hammer(),
            // so the only difference between the two is the wear.
            BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos), Direction.WEST, pos, false);
            worn.m_41720_().m_6225_(new UseOnContext(player.f_19853_, player, InteractionHand.MAIN_HAND, worn, hit));
            assertTrue(PlayerExtension.get(player).getAction().isEmpty(), "too worn to start");
        } finally {
            player.m_150109_().m_6836_(player.m_150109_().f_35977_, hammer);
        }
    }

    // Uses the held hammer on the block; the host's ticks finish it after the block's profile duration, and the hammer
    // wears by that profile.
    private void hammer(ServerPlayer player, BlockPos pos, boolean upgrade) {
        ItemStack stack = player.m_21205_();
        RepairProfile profile = BlockRepairProfiles.getProfile(player.f_19853_.m_8055_(pos));
        // The damage is recorded before use, so the expected wear can be added to it afterwards.
        int damage = stack.m_41773_();
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos), Direction.WEST, pos, false);
        stack.m_41720_().m_6225_(new UseOnContext(player.f_19853_, player, InteractionHand.MAIN_HAND, stack, hit));
        // One tick short of the duration, the action must still be running. With a duration of 40,
        // it is still present after 39 ticks and gone after 40.
        host.tick(profile.durationTicks() - 1);
        assertTrue(PlayerExtension.get(player).getAction().isPresent(), "still hammering");
        host.tick(1);
        assertTrue(PlayerExtension.get(player).getAction().isEmpty(), "done after the profile's duration");
        assertEquals(damage + (upgrade ? profile.upgradeDurability() : profile.repairDurability()), stack.m_41773_(), "worn by the profile");
    }
}
