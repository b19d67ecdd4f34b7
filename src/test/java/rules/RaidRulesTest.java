/*
 * Checks raid rules against the running server. Most tests build a Site: a base center placed at a
 * far-off position by its joined owner. The test then brings the center into a chosen state by
 * saving the block entity to a tag, editing keys such as ShieldExpiresAtMillis or
 * SiegeUntilMillis, and loading it back. After that it ticks up to the center's next once-a-second
 * slot, so the change is acted on. Static listeners catch the three base event types into one
 * shared list, which the siege test clears before use. Blast damage and repair costs are checked
 * as plain calls, the blast one through reflection.
 */
package rules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import app.base2.BaseCenterBlockEntity;
import app.base2.DecayingBlockEntity;
import app.base2.WaterPumpBlockEntity;
import base.BaseTier;
import blocks.BlockRegistry;
import com.lorvolia.mod.api.event.base.BaseRecoveringEvent;
import com.lorvolia.mod.api.event.base.BaseSecureEvent;
import com.lorvolia.mod.api.event.base.BaseUnderSiegeEvent;
import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import org.junit.jupiter.api.Test;
import raid.damage.RaidBalance;
import repair.RepairCost;
import repair.RepairCostLookup;
import siege.ExplosionSiegeHandler;
import testsupport.Bases;
import testsupport.TestHost;

// Raid rules: blast damage falloff, siege -> recovering -> secure timing, shield refusals and the weekly points,
// repair costs and their rounding, siege ladder decay, concrete water upkeep.
class RaidRulesTest {
    /**
     * Static and filled by the listeners below from every test in this class; count() sums it by
     * event type.
     */
    private static final List<Object> events = new ArrayList<>();
    private final Host host = TestHost.get();

    static {
        // Registered once in the static initializer, so running the tests again adds no more
        // listeners.
        MinecraftForge.EVENT_BUS.addListener((BaseUnderSiegeEvent event) -> events.add(event));
        MinecraftForge.EVENT_BUS.addListener((BaseRecoveringEvent event) -> events.add(event));
        MinecraftForge.EVENT_BUS.addListener((BaseSecureEvent event) -> events.add(event));
    }

    @Test
    void blastDamageFallsOffPerBlockAndDropsBelowTheMinimum() throws Exception {
        Method blast = ExplosionSiegeHandler.class.getDeclaredMethod("computeBlastDamage",
                RaidBalance.DamageProfile.class, Vec3.class, BlockPos.class, double.class, Block.class);
        blast.setAccessible(true);
        RaidBalance.DamageProfile c4 = new RaidBalance.DamageProfile(150, 2);
        Vec3 center = Vec3.m_82512_(BlockPos.f_121853_);
        Block stone = BlockRegistry.stoneBlock.get();
        // Falloff 0.5 per block past the first, stone 0.9, concrete 0.7, minimum 1 (the defaults).
        assertEquals(135.0, (double) blast.invoke(null, c4, center, new BlockPos(1, 0, 0), 10.0, stone), 1e-9);
        // Worked from the defaults above: at 1 block, 150 × 0.9 = 135. At 2 blocks, 150 × 0.5 ×
        // 0.9 = 67.5, or 150 × 0.5 × 0.7 = 52.5 for concrete. At 8 blocks the halving applies 7
        // times.
        assertEquals(67.5, (double) blast.invoke(null, c4, center, new BlockPos(2, 0, 0), 10.0, stone), 1e-9);
        assertEquals(52.5, (double) blast.invoke(null, c4, center, new BlockPos(2, 0, 0), 10.0, BlockRegistry.concreteBlock.get()), 1e-9);
        assertEquals(150 * Math.pow(0.5, 7) * 0.9, (double) blast.invoke(null, c4, center, new BlockPos(8, 0, 0), 10.0, stone), 1e-9);
        // At 9 blocks, 150 × 0.5^8 × 0.9 ≈ 0.53, which is under the minimum of 1 and so becomes 0.
        assertEquals(0.0, (double) blast.invoke(null, c4, center, new BlockPos(9, 0, 0), 10.0, stone), "below the minimum");
        // Here the range argument is 2.5, and a target 3 blocks away lies outside it.
        assertEquals(0.0, (double) blast.invoke(null, c4, center, new BlockPos(3, 0, 0), 2.5, stone), "out of range");
    }

    @Test
    void siegeRecoveryAndSecureFollowTheirDueTimes() {
        ServerPlayer owner = host.join("RulesSiege");
        Site site = new Site(host, owner, new BlockPos(-9100, 64, -9100));
        events.clear();
        try {
            // The shield is set to have expired a millisecond ago before the siege is marked.
            site.reload(tag -> tag.m_128356_("ShieldExpiresAtMillis", System.currentTimeMillis() - 1));
            site.tick();
            site.center.markSiege();
            site.center.markSiege();
            assertEquals(1, count(BaseUnderSiegeEvent.class), "a hit during a siege starts none");
            // The remaining ticks may trail the full duration by up to 2, for ticks that ran since
            // the mark.
            assertTrue(Math.abs(RaidBalance.siegeDurationTicks() - site.center.getSiegeTicksRemaining()) <= 2);
            assertEquals(24_000, RaidBalance.siegeDurationTicks(), "1200 s at 20 ticks");

            // Storage is given 0 premium and 1 normal shield, so the refusal comes from the siege
            // and not from an empty store.
            site.reload(tag -> shields(tag, 0, 1));
            assertFalse(site.center.activateShield(owner.m_142081_()), "no shield under siege");

            // Recovery runs from when the siege was due to end, not from the tick that notices it.
            long siegeEnd = System.currentTimeMillis() - 60_000;
            // The siege was due to end 60 s ago. The recovery end is siegeEnd plus the duration in
            // ticks × 50 ms, and about 1200 ticks (60 s at 20 a second) of it are already gone.
            site.reload(tag -> tag.m_128356_("SiegeUntilMillis", siegeEnd));
            site.tick();
            assertFalse(site.center.isSiege());
            BaseRecoveringEvent recovering = (BaseRecoveringEvent) events.get(events.size() - 1);
            assertEquals(siegeEnd + RaidBalance.recoveringDurationTicks() * 50L, recovering.getRecoveringEndTimestamp());
            assertTrue(Math.abs(RaidBalance.recoveringDurationTicks() - 1200 - site.center.getRecoveringTicksRemaining()) <= 2);
            assertFalse(site.center.activateShield(owner.m_142081_()), "no shield while recovering");

            // Recovery was due to end a millisecond ago, so the next slot ends it and posts the
            // first secure event.
            site.reload(tag -> tag.m_128356_("RecoveringUntilMillis", System.currentTimeMillis() - 1));
            site.tick();
            assertFalse(site.center.isRecovering());
            assertEquals(1, count(BaseSecureEvent.class));

            // A siege that ended longer ago than the recovery lasts goes straight to secure.
            site.center.markSiege();
            site.reload(tag -> tag.m_128356_("SiegeUntilMillis", System.currentTimeMillis() - RaidBalance.recoveringDurationTicks() * 50L - 1));
            site.tick();
            assertFalse(site.center.isRecovering());
            assertEquals(2, count(BaseSecureEvent.class));
            // Still one recovering event in total, because going straight to secure posts none.
            assertEquals(1, count(BaseRecoveringEvent.class));
        } finally {
            site.remove();
            host.leave("RulesSiege");
        }
    }

    @Test
    void shieldsSpendWeeklyPointsWithinTheRollingWeek() {
        ServerPlayer owner = host.join("RulesShield");
        Site site = new Site(host, owner, new BlockPos(-9300, 64, -9300));
        try {
            long now = System.currentTimeMillis();
            // The history holds one activation of cost 5 just older than the weekly period, which
            // is ignored. It also holds one from a day ago costing the weekly limit minus 1, so 1
            // point remains.
            site.reload(tag -> {
                tag.m_128356_("ShieldExpiresAtMillis", now - 1);
                ListTag history = new ListTag();
                history.add(activation(now - RaidBalance.weeklyShieldPeriod() - 1000, 5));
                history.add(activation(now - 86_400_000L, RaidBalance.weeklyShieldLimit() - 1));
                tag.m_128365_("ShieldActivationHistory", history);
                shields(tag, 1, 1);
            });
            site.tick();
            assertEquals(1, site.center.getRemainingShieldActivations(), "only the last week counts");
            // With a premium shield in storage, premium is chosen first at cost 2, which is more
            // than the 1 point left.
            assertEquals(2, site.center.getNextShieldWeeklyCost(), "premium first");
            assertFalse(site.center.activateShield(owner.m_142081_()), "premium costs more than is left");

            // With only a normal shield left, the single remaining point pays for it, leaving 0.
            site.reload(tag -> shields(tag, 0, 1));
            long before = System.currentTimeMillis();
            assertTrue(site.center.activateShield(owner.m_142081_()));
            assertEquals(BaseTier.NORMAL, site.center.getActiveShieldType());
            long expires = site.center.getShieldExpiresAtMillis();
            // The expiry must be 12 h after the call, bounded by the times taken just before and
            // after it.
            assertTrue(expires >= before + 12 * 3_600_000L && expires <= System.currentTimeMillis() + 12 * 3_600_000L);
            assertEquals(0, site.center.getRemainingShieldActivations());
        } finally {
            site.remove();
            host.leave("RulesShield");
        }
    }

    @Test
    void repairCostsFollowMaterialAndHp() {
        BlockState stone = BlockRegistry.stoneBlock.get().m_49966_();
        BlockState concrete = BlockRegistry.concreteBlock.get().m_49966_();
        // The second component is pebbles and the third scrap, as the concrete case and
        // stonePebbles() show.
        assertEquals(new RepairCost(0, 8, 0), RepairCostLookup.getCost(stone).orElseThrow(), "400 HP at 50 HP an item");
        assertEquals(new RepairCost(0, 4, 0), RepairCostLookup.forState(stone).orElseThrow(), "repairs cost half");
        assertEquals(new RepairCost(0, 4, 4), RepairCostLookup.forState(concrete).orElseThrow(), "concrete: pebbles and scrap");
        assertEquals(RepairCostLookup.getCost(BlockRegistry.woodBlock.get().m_49966_()), RepairCostLookup.getCost(BlockRegistry.woodSlab.get().m_49966_()));
        assertTrue(RepairCostLookup.getCost(Blocks.f_50016_.m_49966_()).isEmpty(), "no raid material, no cost");
        assertEquals(22.0, RepairCostLookup.forBaseCenter(1250).orElseThrow().stonePebbles(), 1e-9);
        assertEquals(20.0, RepairCostLookup.forBaseCenter(900).orElseThrow().stonePebbles(), 1e-9);
        RepairCost small = new RepairCost(0.1, 0, 0).scale(0.3);
        // scale multiplies without rounding: 0.1 × 0.3 = 0.03.
        assertEquals(0.03, small.splitLogs(), 1e-12, "scaling does not round");
        // The whole-item count takes a value within a tiny tolerance of the next integer as that
        // integer, so 2.99999999999 gives 3. Otherwise it floors, so 2.999 gives 2.
        assertEquals(3, new RepairCost(2.99999999999, 0, 0).logs());
        assertEquals(2, new RepairCost(2.999, 0, 0).logs());
    }

    @Test
    void storageRepairsCarryTheFractionOfAnItemAndCapAtMissingHp() {
        ServerPlayer owner = host.join("RulesRepair");
        Site site = new Site(host, owner, new BlockPos(-10100, 64, -10100));
        BlockPos wall = site.pos.m_142082_(0, 0, 3);
        try {
            Bases.place(owner, wall, BlockRegistry.stoneBlock.get().m_49966_());
            site.reload(tag -> {
                tag.m_128356_("ShieldExpiresAtMillis", System.currentTimeMillis() - 1);
                // Storage starts with 1 pebble, the only stock for the two repairs below.
                tag.m_128469_("Storage").m_128405_("StonePebbles", 1);
            });
            site.tick();
            assertTrue(site.center.damageWipeBlock(wall, 100, null));
            // 100 damage to the 400 HP stone leaves 300.
            assertEquals(300.0, site.center.getRaidHealth(wall), 1e-6);
            // A full stone repair costs 4 pebbles for 400 HP: 50 HP is half a pebble, carried, not taken.
            assertTrue(site.center.repairBlockWithStorage(wall, 50));
            assertEquals(1, site.center.getBaseStorageResources().pebbles());
            // Asking for 500 HP repairs only the 50 still missing. That half pebble plus the
            // carried half use up the one pebble.
            assertTrue(site.center.repairBlockWithStorage(wall, 500), "capped at the 50 HP still missing");
            assertEquals(400.0, site.center.getRaidHealth(wall), 1e-6);
            assertEquals(0, site.center.getBaseStorageResources().pebbles(), "the two halves make one pebble");
            site.center.damageWipeBlock(wall, 100, null);
            // With 0 pebbles in storage and 100 HP missing, no repair is possible.
            assertFalse(site.center.canRepairBlockWithStorage(wall, 100), "an empty storage repairs nothing");
        } finally {
            site.level.m_7471_(wall, false);
            site.remove();
            host.leave("RulesRepair");
        }
    }

    @Test
    void siegeLadderDecaysLinearlyAfterItsDelay() {
        ServerLevel level = host.overworld();
        BlockPos pos = new BlockPos(-9500, 64, -9500);
        level.m_7731_(pos, BlockRegistry.siegeLadder.get().m_49966_(), 3);
        DecayingBlockEntity ladder = (DecayingBlockEntity) level.m_7702_(pos);
        try {
            double max = RaidBalance.siegeLadderHp();
            long now = System.currentTimeMillis();
            // Decay starts 60 s from now, so the single point of damage lowers health by exactly
            // 1.
            ladder.m_142466_(ladderTag(max, now + 60_000, now, 600_000));
            assertTrue(ladder.damage(1, null));
            assertEquals(max - 1, ladder.getHealth(), 1e-6, "no decay before its start");

            // Decay started 150 s ago and runs over 600 s: 150 / 600 is a quarter of max. The
            // expected max × 0.75 − 1 counts that decay before the 1 point of damage, within 0.1%
            // of max.
            ladder.m_142466_(ladderTag(max, now - 150_000, now - 150_000, 600_000));
            ladder.damage(1, null);
            assertEquals(max * 0.75 - 1, ladder.getHealth(), max * 0.001, "a quarter of the decay time takes a quarter");
        } finally {
            level.m_7471_(pos, false);
        }
    }

    @Test
    void concreteDrawsItsWaterAndStarvesForWhatIsMissing() {
        ServerPlayer owner = host.join("RulesWater");
        Site site = new Site(host, owner, new BlockPos(-9900, 64, -9900));
        BlockPos pumpPos = site.pos.m_142082_(3, 0, 0);
        BlockPos concretePos = site.pos.m_142082_(0, 0, 3);
        try {
            site.level.m_7731_(pumpPos.m_7495_(), BlockRegistry.stoneBlock.get().m_49966_(), 3);
            Bases.place(owner, pumpPos, BlockRegistry.waterPump.get().m_49966_());
            Bases.place(owner, concretePos, BlockRegistry.concreteBlock.get().m_49966_());
            WaterPumpBlockEntity pump = (WaterPumpBlockEntity) site.level.m_7702_(pumpPos);
            // 4 water stored against the 6 owed.
            pump.addStoredWater(4);
            double max = site.center.getRaidMaxHealth(concretePos);
            // 10 units at 0.2 water an hour, first due an hour after the start: 3 hours are owed (6 water), 4 are there.
            long hour = 3_600_000L;
            // The structure's start is set 3.5 h back, which makes the three hourly charges due.
            site.center.trackConcreteWaterStructure(List.of(concretePos), 10, System.currentTimeMillis() - 3 * hour - hour / 2);
            host.tick(20); // the water check runs once per check interval of game time
            // All 4 stored water is drawn, leaving 2 owed.
            assertEquals(0, pump.getStoredWater());
            // The 2 water missing would have lasted an hour: an hour of starvation, 1/24 of full HP in whole points.
            assertEquals(max - Math.floor(max / 24), site.center.getRaidHealth(concretePos), 1e-6);
        } finally {
            site.level.m_7471_(pumpPos, false);
            site.level.m_7471_(pumpPos.m_7495_(), false);
            site.level.m_7471_(concretePos, false);
            site.remove();
            host.leave("RulesWater");
        }
    }

    /**
     * Takes decay start and last decay separately, so a test can put either in the past or the
     * future. Placement is set a millisecond before decay start, with a 1 ms delay.
     */
    private static CompoundTag ladderTag(double health, long decayStart, long lastDecay, long duration) {
        CompoundTag tag = new CompoundTag();
        tag.m_128347_("Health", health);
        tag.m_128347_("MaxHealth", health);
        tag.m_128356_("PlacedTimestamp", decayStart - 1);
        tag.m_128356_("DecayStartTimestamp", decayStart);
        tag.m_128356_("LastDecayTimestamp", lastDecay);
        tag.m_128356_("DecayDelayDurationMillis", 1);
        tag.m_128356_("DecayDurationMillis", duration);
        return tag;
    }

    /**
     * One entry of the shield activation history: when it happened and how many weekly points it
     * cost.
     */
    private static CompoundTag activation(long timestamp, int cost) {
        CompoundTag tag = new CompoundTag();
        tag.m_128356_("Timestamp", timestamp);
        tag.m_128405_("WeeklyCost", cost);
        return tag;
    }

    /**
     * Replaces the whole ShieldStorage compound with the given premium and normal counts.
     */
    private static void shields(CompoundTag tag, int premium, int normal) {
        CompoundTag storage = new CompoundTag();
        storage.m_128405_("PremiumBaseShields", premium);
        storage.m_128405_("NormalBaseShields", normal);
        tag.m_128365_("ShieldStorage", storage);
    }

    /**
     * Counts by isInstance, so a subclass of an event type is counted under it too.
     */
    private static long count(Class<?> type) {
        return events.stream().filter(type::isInstance).count();
    }

    // A base center placed by its owner as the game does, ticked by the server, reloaded from an edited save.
    static final class Site {
        final Host host;
        final ServerLevel level;
        final BlockPos pos;
        final BlockState state;
        final BaseCenterBlockEntity center;

        Site(Host host, ServerPlayer owner, BlockPos pos) {
            this.host = host;
            this.level = host.overworld();
            this.pos = pos;
            this.state = BlockRegistry.baseCenter.get().m_49966_();
            owner.m_6034_(pos.m_123341_() + 2.5, pos.m_123342_(), pos.m_123343_() + 0.5);
            level.m_7731_(pos, state, 3);
            state.m_60734_().m_6402_(level, pos, state, owner, ItemStack.f_41583_);
            this.center = (BaseCenterBlockEntity) level.m_7702_(pos);
            // One slot is run, so the new center has done its maintenance before a test edits it.
            tick();
        }

        // Server ticks up to and including the center's once-a-second maintenance slot.
        void tick() {
            // Example: with game time 105 and m_121878_ of the position 10, floorMod(−116, 20) =
            // 4, plus 1 is 5 ticks, after which 110 + 10 = 120 is a multiple of 20. When time plus
            // that value is already a multiple of 20, the count is 20, so every call runs between
            // 1 and 20 ticks.
            host.tick(Math.floorMod(-(level.m_46467_() + pos.m_121878_()) - 1, 20) + 1);
        }

        /**
         * Saves the center's whole state into a fresh tag, lets the test change keys, and loads
         * the result into the same block entity. Tests call tick() afterwards when the change has
         * to be acted on.
         */
        void reload(Consumer<CompoundTag> edit) {
            CompoundTag tag = new CompoundTag();
            center.m_183515_(tag);
            edit.accept(tag);
            center.m_142466_(tag);
        }

        void remove() {
            level.m_7471_(pos, false);
        }
    }
}
