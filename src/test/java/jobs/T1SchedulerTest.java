/*
 * Drives the supply-drop scheduler through one new 30-minute slot. The drop chance is forced to 1
 * and the trader and event chances to 0. Winding the saved lastProcessedHalfHour back by one slot
 * then makes the next 20-tick pass roll a drop, record its type and tell the player. The ticker's
 * private getData and the data's fields are reached by reflection. The finally block resets that
 * data, empties the drop-point list only if this test filled it, restores the three chances and
 * switches the key off.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Path;

import addons.core.SupplyDropManager;
import app.supply.SupplyDropTicker;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.config.ServerConfig;
import host.Host;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;
import org.junit.jupiter.api.Test;
import server.state.ServerKeyState;
import testsupport.TestHost;

// T1: a new 30-minute wall-clock slot in the saved data makes the scheduler roll an airdrop and announce it.
class T1SchedulerTest {
    private final Host host = TestHost.get();

    @Test
    void aNewHalfHourSlotRollsAndAnnouncesAnAirdrop() throws Exception {
        ServerConfig config = Configuration.SERVER_CONFIG;
        // The three chances are saved so the finally block can put back whatever the config held.
        double dropChance = config.supplyDropEventChance.get();
        double traderChance = config.customTraderSpawnChance.get();
        double eventChance = config.hourlyEventChance.get();
        ServerPlayer player = host.join("T1");
        Object data = null;
        boolean added = false;
        try {
            ServerKeyState.setStatus(true, 1);
            Path addons = host.server().m_129843_(LevelResource.f_78182_).resolve("addons");
            // A drop point is added only when the saved list is empty, and the flag records that,
            // so cleanup never wipes points that already existed.
            added = SupplyDropManager.getSupplyDrops(addons).isEmpty();
            if (added) {
                SupplyDropManager.addSupplyDrop(player, addons, 1);
            }
            config.supplyDropEventChance.set(1.0);
            // Zeroing the trader and hourly chances leaves the drop as the only roll this pass
            // should make.
            config.customTraderSpawnChance.set(0.0);
            config.hourlyEventChance.set(0.0);
            host.tick(20); // the first pass after a start only marks the current slot as done

            Method getData = SupplyDropTicker.class.getDeclaredMethod("getData", net.minecraft.server.MinecraftServer.class);
            getData.setAccessible(true);
            data = getData.invoke(null, host.server());
            // The slot is milliseconds divided by 1,800,000. For example, 3,600,900,000 ms gives
            // slot 2000, and storing 1999 makes slot 2000 look unprocessed.
            long slot = Math.floorDiv(System.currentTimeMillis(), 30L * 60L * 1000L);
            field(data, "lastProcessedHalfHour").setLong(data, slot - 1);
            // Clears what was told, so the announcement check sees only what this pass said.
            host.clearTold();
            host.tick(20);

            // This check uses at least rather than equals, since a slot boundary may pass during
            // the ticks.
            assertTrue(field(data, "lastProcessedHalfHour").getLong(data) >= slot);
            assertNotNull(field(data, "type").get(data), "a drop is scheduled");
            assertTrue(host.told("T1").stream().anyMatch(line -> line.contains("supply drop will land")), host.told("T1").toString());
            // The host must have recorded no failures during the pass.
            assertEquals(java.util.List.of(), host.failures());
        } finally {
            if (data != null) {
                // reset is a private no-argument method on the data's own class.
                Method reset = data.getClass().getDeclaredMethod("reset");
                reset.setAccessible(true);
                reset.invoke(data);
            }
            if (added) {
                // supplyDrops is a private static list, cleared in place.
                Field points = SupplyDropManager.class.getDeclaredField("supplyDrops");
                points.setAccessible(true);
                ((java.util.List<?>) points.get(null)).clear();
            }
            config.supplyDropEventChance.set(dropChance);
            config.customTraderSpawnChance.set(traderChance);
            config.hourlyEventChance.set(eventChance);
            ServerKeyState.setStatus(false, 0);
            host.leave("T1");
        }
    }

    private static Field field(Object target, String name) throws NoSuchFieldException {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
