package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import app.base2.BaseCampfireBlockEntity;
import app.entity.LootBagEntity;
import blocks.BlockRegistry;
import com.lorvolia.mod.config.Configuration;
import host.Host;
import item.ModItems2;
import menu.BaseCampfireMenu;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import testsupport.TestHost;

// U1: the base campfire opens its menu, cooks raw beef, burns split logs into charcoal over the configured time, and leaves a loot bag when removed.
class U1CampfireCookingTest {
    private final Host host = TestHost.get();

    @Test
    void splitLogsBurnToCharcoalAndRemovalLeavesALootBag() {
        ServerPlayer player = UtilityPlayers.join(host, "U1");
        ServerLevel level = host.overworld();
        // Each test uses its own far-apart coordinates, so blocks from one test never meet
        // another's.
        BlockPos pos = new BlockPos(1100, 70, 1100);
        try {
            player.m_6021_(1100.5, 70, 1101.5);
            BlockState state = BlockRegistry.baseCampfire.get().m_49966_();
            level.m_46597_(pos, state);
            BaseCampfireBlockEntity campfire = assertInstanceOf(BaseCampfireBlockEntity.class, level.m_7702_(pos));

            state.m_60734_().m_6227_(state, level, pos, player, InteractionHand.MAIN_HAND,
                    new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
            assertInstanceOf(BaseCampfireMenu.class, player.f_36096_);

            // Three split logs fix the charcoal count expected below and make the fire count as
            // burning.
            campfire.m_6836_(BaseCampfireBlockEntity.INPUT_SLOT, new ItemStack(ModItems2.splitLog.get(), 3));
            assertTrue(campfire.isActivelyBurning());
            // The player closes the screen (an unlicensed server purges mod items from open menus each tick) and puts raw
            // beef on the lit campfire; it comes off cooked after the game's campfire recipe time (600 ticks).
            player.m_6915_();
            player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42579_));
            BlockState lit = level.m_8055_(pos);
            lit.m_60734_().m_6227_(lit, level, pos, player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
            host.tick(600);
            // The cooked beef drops within 2 blocks. get(0) takes the first item entity found
            // there.
            ItemEntity cooked = level.m_45976_(ItemEntity.class, new AABB(pos).m_82400_(2)).get(0);
            assertTrue(cooked.m_32055_().m_150930_(Items.f_42580_));
            cooked.m_146870_();
            // Three burn times pass while the chunk is unloaded; the next once-a-second tick credits them.
            long duration = Configuration.SERVER_CONFIG.baseCampfireBurnTimeSeconds.get() * 1000L;
            CompoundTag saved = campfire.m_187482_();
            // The saved time goes back three burn times plus 50 ms. For example, with 60 s burns
            // that is 180.05 s, which puts the gap past three full burns rather than exactly on
            // it.
            saved.m_128356_("LastProgressTimestamp", System.currentTimeMillis() - 3 * duration - 50);
            campfire.m_142466_(saved);
            // Twenty ticks make one second, enough for the once-a-second check to run.
            host.tick(20);
            ItemStack output = campfire.m_8020_(BaseCampfireBlockEntity.OUTPUT_SLOT);
            assertTrue(output.m_150930_(ModItems2.charcoal.get()));
            // Three burns give three charcoal.
            assertEquals(3, output.m_41613_());

            // Removing the block leaves one loot bag that keeps the campfire's slot layout, so its
            // output slot still holds the 3 charcoal.
            level.m_46597_(pos, Blocks.f_50016_.m_49966_());
            List<LootBagEntity> bags = level.m_45976_(LootBagEntity.class, new AABB(pos).m_82400_(1));
            assertEquals(1, bags.size());
            assertEquals(3, bags.get(0).m_8020_(BaseCampfireBlockEntity.OUTPUT_SLOT).m_41613_());
            bags.get(0).m_146870_();
        } finally {
            UtilityPlayers.leave(host, "U1");
        }
    }
}
