/*
 * Runs one test on a shared host that checks three upkeep paths in order. Concrete takes water
 * from a pump. A siege ladder placed by a raider decays once its timestamp is old enough. A base
 * center left without upkeep drops to zero health, and then its blocks lose raid HP. The finally
 * block removes the site, clears every placed position and disconnects both players.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import app.base2.DecayingBlockEntity;
import app.base2.WaterPumpBlockEntity;
import blocks.BlockRegistry;
import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.Test;
import raid.damage.RaidBalance;
import testsupport.Bases;
import testsupport.TestHost;

// B10: concrete draws pump water each interval, a raider's siege ladder decays away, and an unkept base center decays and its blocks drain.
class B10DecayTest {
    private final Host host = TestHost.get();

    @Test
    void upkeepLadderAndDecay() {
        ServerPlayer owner = host.join("B10a");
        ServerPlayer raider = host.join("B10b");
        // The far-off coordinates keep this site away from sites built by other tests.
        BaseSite site = new BaseSite(host, owner, new BlockPos(10000, 64, 10000));
        BlockPos concrete = site.pos.m_142082_(2, 0, 0);
        BlockPos pumpPos = site.pos.m_142082_(0, 0, 2);
        BlockPos ladder = site.pos.m_142082_(-2, 1, 0);
        try {
            Bases.place(owner, concrete, BlockRegistry.concreteBlock.get().m_49966_());
            site.level.m_46597_(pumpPos.m_7495_(), BlockRegistry.stoneBlock.get().m_49966_());
            Bases.place(owner, pumpPos, BlockRegistry.waterPump.get().m_49966_());
            Bases.place(owner, ladder.m_7495_(), BlockRegistry.stoneBlock.get().m_49966_());
            WaterPumpBlockEntity pump = (WaterPumpBlockEntity) site.level.m_7702_(pumpPos);
            // Gives the pump a known amount so the later drop in stored water shows a payment.
            pump.addStoredWater(100);
            long now = System.currentTimeMillis();
            // Backdates the concrete's last payment by ten hours so water is due at the next
            // check.
            site.center.trackConcreteWaterStructure(List.of(concrete), 1, now - 10 * 3_600_000L);
            host.tick(20); // the water check runs once per check interval of game time
            assertTrue(pump.getStoredWater() < 100, "concrete paid its water");

            // The siege flag is what lets a non-owner place the ladder.
            site.center.markSiege();
            BlockState ladderState = BlockRegistry.siegeLadder.get().m_49966_();
            site.level.m_46597_(ladder, ladderState);
            ladderState.m_60734_().m_6402_(site.level, ladder, ladderState, raider, ItemStack.f_41583_);
            DecayingBlockEntity ladderEntity = (DecayingBlockEntity) site.level.m_7702_(ladder);
            assertEquals(ladderState, site.level.m_8055_(ladder), "a raider may place it during a siege");
            CompoundTag tag = new CompoundTag();
            // Backdates placement past the decay delay plus the full decay duration, with a
            // one-second margin, so the ladder should be fully decayed at its next check.
            tag.m_128356_("PlacedTimestamp", now - RaidBalance.siegeLadderDecayDelay() - RaidBalance.siegeLadderDecayDuration() - 1000);
            ladderEntity.m_142466_(tag);
            // Ticks to the first tick where game time plus the packed ladder position is a
            // multiple of the decay interval; e.g. interval 20 with a current sum of 5 mod 20
            // gives floorMod(-6, 20) + 1 = 15 ticks, reaching 20. The count falls in 1 to the
            // interval.
            host.tick(Math.floorMod(-(site.level.m_46467_() + ladder.m_121878_()) - 1, RaidBalance.siegeLadderDecayInterval()) + 1);
            assertTrue(site.level.m_8055_(ladder).m_60795_(), "the ladder decayed away");

            site.center.clearSiege();
            // Raid HP of the stone block under the ladder, read before decay so the drain can be
            // compared.
            double wall = site.center.getRaidHealth(ladder.m_7495_());
            // Reloads the center with its last decay update older than the decay time by one
            // second, so the next tick finds upkeep overdue.
            site.reload(t -> t.m_128356_("LastDecayUpdateTimestamp", now - (long) (RaidBalance.baseCenterDecayTime() * 1000) - 1000));
            site.tick();
            assertEquals(0.0, site.center.getBaseCenterHealth(), "no upkeep: the center decayed");
            // Gives the drain forty ticks to lower block HP.
            host.tick(40);
            assertTrue(site.center.getRaidHealth(ladder.m_7495_()) < wall, "its blocks drain");
        } finally {
            site.remove();
            for (BlockPos pos : List.of(concrete, pumpPos, pumpPos.m_7495_(), ladder, ladder.m_7495_())) {
                site.level.m_46597_(pos, Blocks.f_50016_.m_49966_());
            }
            host.leave("B10b");
            host.leave("B10a");
        }
    }
}
