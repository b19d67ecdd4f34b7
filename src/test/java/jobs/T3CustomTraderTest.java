package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.trader.CustomTrader;
import app.trader.TraderSavedData;
import app.trader.TraderSpawner;
import com.craftingdead.core.world.item.ModItems;
import com.lorvolia.mod.config.Configuration;
import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;
import testsupport.TestHost;

// T3: the trader spawns at a saved outdoor spot with offers, leaves when its wall-clock lifetime is over, outlives a
// restart (counted once in its saved data), trades with a
// player's click (one player at a time, the next once its customer leaves), and a hatchet kill is announced and closes the
// open trade, after which the dead trader is gone with nothing more said.
class T3CustomTraderTest {
    private final Host host = TestHost.get();

    @Test
    void traderSpawnsTradesDespawnsAndIsAnnouncedWhenKilled() {
        ServerLevel level = host.overworld();
        TraderSavedData data = traders(level);
        host.join("T3");
        try {
            // The lifetime in milliseconds; for example, 30 minutes gives 1,800,000.
            long lifetime = TimeUnit.MINUTES.toMillis(Configuration.SERVER_CONFIG.customTraderLifetimeMinutes.get());
            // Spawned a lifetime ago (by the time the code reads), so its first tick sees it expired.
            CustomTrader expired = spawnAt(level, data, 1000, System.currentTimeMillis() - lifetime - 1000);
            assertTrue(host.told("T3").contains("A trader has arrived at X: 1000 Z: 1000."), host.told("T3").toString());
            assertFalse(expired.m_6616_().isEmpty(), "offers from the trades data");
            // Up to 12 ticks for the trader's expiry check to run.
            for (int i = 0; i < 12 && !expired.m_146910_(); i++) {
                host.tick(1);
            }
            assertTrue(expired.m_146910_());
            assertTrue(host.told("T3").contains("The trader has left."));

            // Spawned now, so it is still alive across the restart.
            CustomTrader trader = spawnAt(level, data, 1040, System.currentTimeMillis());
            // Counted before the restart; after it, the same trader must not be counted twice.
            int active = data.countActiveTraders(System.currentTimeMillis());
            host.restart();
            // Fetched again because the restart replaces the level; the old reference would point
            // at the stopped world.
            level = host.overworld();
            CustomTrader loaded = assertInstanceOf(CustomTrader.class, level.m_8791_(trader.m_142081_()));
            // The despawn time must survive the save and load unchanged.
            assertEquals(trader.getDespawnTimestamp(), loaded.getDespawnTimestamp());
            trader = loaded;
            host.tick(1);
            // Read again from the new level's storage, not from the object held before the
            // restart.
            data = traders(level);
            assertEquals(active, data.countActiveTraders(System.currentTimeMillis()), "counted once after the restart");
            ServerPlayer player = host.join("T3");
            player.m_36157_(trader, InteractionHand.MAIN_HAND);
            assertInstanceOf(MerchantMenu.class, player.f_36096_);
            assertSame(player, trader.m_7962_());
            // A second player's click while T3 trades opens nothing and leaves T3's trade open.
            ServerPlayer other = host.join("T3b");
            other.m_36157_(trader, InteractionHand.MAIN_HAND);
            host.tick(1);
            assertInstanceOf(MerchantMenu.class, player.f_36096_);
            assertSame(other.f_36095_, other.f_36096_);
            // T3 leaves with the trade open: the trader takes T3b's click.
            host.leave("T3");
            other.m_36157_(trader, InteractionHand.MAIN_HAND);
            assertInstanceOf(MerchantMenu.class, other.f_36096_);
            // A new player object, since leaving dropped the old one; this one makes the kill.
            player = host.join("T3");
            player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.HATCHET.get()));
            // Health set low so that one hatchet hit kills the trader.
            trader.m_21153_(5.0F);
            host.tick(1);
            // Cleared after the tick so the list below holds only the kill announcement.
            host.clearTold();
            player.m_5706_(trader);
            assertEquals(List.of("The trader was killed by T3 using craftingdead:hatchet."), host.told("T3"));
            host.tick(1);
            assertSame(other.f_36095_, other.f_36096_, "the dead trader's trade is closed");
            // 19 more ticks after the 1 above, making 20 since the death.
            host.tick(19);
            assertTrue(trader.m_146910_(), "gone 20 ticks after its death");
            // Still only the kill line: removing the dead trader sends nothing more.
            assertEquals(1, host.told("T3").size(), host.told("T3").toString());
            assertEquals(0, data.countActiveTraders(System.currentTimeMillis()), "untracked once gone");
        } finally {
            level = host.overworld();
            // Removes the blocks the spawns placed under both trader spots.
            level.m_46597_(new BlockPos(1000, 63, 1000), Blocks.f_50016_.m_49966_());
            level.m_46597_(new BlockPos(1040, 63, 1000), Blocks.f_50016_.m_49966_());
            host.leave("T3");
            host.leave("T3b");
        }
    }

    private static TraderSavedData traders(ServerLevel level) {
        return level.m_8895_().m_164861_(TraderSavedData::load, TraderSavedData::new, "custom_traders");
    }

    private CustomTrader spawnAt(ServerLevel level, TraderSavedData data, int x, long now) {
        // The block at y 63 makes the spot; the trader stands on it at y 64, where the box below
        // looks.
        level.m_46597_(new BlockPos(x, 63, 1000), Blocks.f_50069_.m_49966_());
        data.setPendingSpawn(Level.f_46428_.m_135782_(), x, 1000);
        TraderSpawner.spawnAtPendingPosition(host.server(), now);
        // The spawn must consume the pending position, so it isn't used twice.
        assertFalse(data.hasPendingSpawn());
        List<CustomTrader> traders = level.m_6443_(CustomTrader.class, new AABB(new BlockPos(x, 64, 1000)).m_82400_(2), Entity::m_6084_);
        assertEquals(1, traders.size(), traders.toString());
        return traders.get(0);
    }
}
