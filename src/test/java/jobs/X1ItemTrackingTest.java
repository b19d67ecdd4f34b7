/*
 * Tests item tracking on one joined player, in a fixed order: stacks are placed, the server runs
 * one scan interval, and then ItemTracking and DuplicationTracker are queried. Next, a second
 * stack is handed the first stack's tracking record and put in another container. The following
 * scan must post exactly one ItemDuplicationDetectedEvent, which a Forge bus listener collects
 * into a static list. The enable flag is read first and put back in finally, and both containers
 * are emptied with m_6211_ before the player leaves, so later tests find the server as it was.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.craftingdead.core.world.item.ModItems;
import com.craftingdead.core.world.item.equipment.Equipment;
import com.lorvolia.mod.api.event.item.ItemDuplicationDetectedEvent;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.config.ServerConfig;
import host.Host;
import item.tracking.DuplicationTracker;
import item.tracking.ItemTracking;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.items.CapabilityItemHandler;
import net.minecraftforge.items.IItemHandlerModifiable;
import org.junit.jupiter.api.Test;
import testsupport.TestHost;

// X1: the periodic player scan gives each stack an identity (in the backpack's storage too), a dropped item gets one, flags one identity found twice, and tracks nothing while disabled.
// Items from outside the mod, so the unlicensed purge of mod items (job 2) leaves them in place.
class X1ItemTrackingTest {
    /**
     * Static so the listener method reference can reach it. It is never cleared, so the assertion
     * below filters by the pick's id rather than trusting the list's size.
     */
    private static final List<ItemDuplicationDetectedEvent> detected = new ArrayList<>();
    private final Host host = TestHost.get();

    @Test
    void scanGivesIdsAndFlagsCopiesOnlyWhileEnabled() {
        // The listener must be in place before the second scan, because that scan is the one that
        // posts the duplication event.
        MinecraftForge.EVENT_BUS.addListener(X1ItemTrackingTest::record);
        ServerConfig config = Configuration.SERVER_CONFIG;
        // Each host.tick(interval) below spans this many ticks, so a scan has run before the
        // assertions that follow.
        int interval = config.itemTrackingPlayerScanIntervalTicks.get();
        // Kept so that finally can put the flag back after it is switched off near the end.
        boolean enabled = config.enableItemTracking.get();
        // Cleared so the empty-list check at the end only sees failures raised during this test.
        host.clearFailures();
        ServerPlayer player = host.join("X1a");
        try {
            ItemStack pick = new ItemStack(ModItems.PICKAXE.get(), 1);
            ItemStack rags = new ItemStack(ModItems.CLEAN_RAG.get(), 16);
            player.m_150109_().m_6836_(0, pick);
            player.m_150109_().m_6836_(5, rags);
            ItemStack backpack = new ItemStack(ModItems.MEDIUM_BLUE_BACKPACK.get());
            ItemStack shovel = new ItemStack(ModItems.SHOVEL.get());
            ((IItemHandlerModifiable) backpack.getCapability(CapabilityItemHandler.ITEM_HANDLER_CAPABILITY).resolve().orElseThrow()).setStackInSlot(2, shovel);
            PlayerExtension.getOrThrow(player).setItemInSlot(Equipment.Slot.BACKPACK, backpack);
            host.tick(interval);
            assertTrue(ItemTracking.isTracked(shovel));
            UUID pickId = ItemTracking.getId(pick).orElseThrow();
            // The pick and the stack of 16 rags get different ids. The issued count of the rags
            // equals their stack size, 16.
            assertNotEquals(pickId, ItemTracking.getId(rags).orElseThrow());
            assertEquals(16, ItemTracking.getIssuedCount(rags));
            assertFalse(DuplicationTracker.isDuplicate(pickId));
            // No tick runs between the drop and the check, so the dropped item must get its id at
            // the drop itself.
            ItemEntity dropped = player.m_36176_(new ItemStack(ModItems.SHOVEL.get()), false);
            assertTrue(ItemTracking.isTracked(dropped.m_32055_()), "a dropped item is tracked");
            dropped.m_146870_();

            ItemStack copy = new ItemStack(ModItems.PICKAXE.get(), 1);
            // A fresh stack given the pick's tracking record, so the same id now exists twice
            // while only one was issued.
            copy.setTracking(ItemTracking.find(pick));
            player.m_36327_().m_6836_(0, copy);
            host.tick(interval);
            assertTrue(DuplicationTracker.isDuplicate(pickId));
            List<ItemDuplicationDetectedEvent> mine = detected.stream().filter(e -> e.getTrackingId().equals(pickId)).toList();
            assertEquals(1, mine.size());
            // Found 2 against 1 allowed: the original pick plus the copy.
            assertEquals(List.of(2, 1), List.of(mine.get(0).getFoundCount(), mine.get(0).getAllowedCount()));
            // The sightings come in this order: the original's place first, then the copy's.
            assertEquals(List.of("player inventory", "player ender chest"),
                    mine.get(0).getSightings().stream().map(s -> s.location().description()).toList());

            // With tracking off, a new stack that goes through one more interval must stay without
            // an id.
            config.enableItemTracking.set(false);
            ItemStack late = new ItemStack(ModItems.PICKAXE.get(), 1);
            player.m_150109_().m_6836_(1, late);
            host.tick(interval);
            assertFalse(ItemTracking.isTracked(late));
            assertEquals(List.of(), host.failures());
        } finally {
            config.enableItemTracking.set(enabled);
            player.m_150109_().m_6211_();
            player.m_36327_().m_6211_();
            host.leave("X1a");
        }
    }

    private static void record(ItemDuplicationDetectedEvent event) {
        detected.add(event);
    }
}
