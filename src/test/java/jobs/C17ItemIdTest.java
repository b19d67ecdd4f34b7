/*
 * Gives an operator a water pump and shows its tracking id with /itemid. A second stack is then
 * given the same tracking and put in the ender chest. After the player's items are tracked again,
 * a lookup by id reports a duplicate and lists both places with their slots and counts. The test
 * also checks malformed and unknown ids. Both inventories are emptied in finally.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.UUID;

import host.Host;
import item.ModItems2;
import item.tracking.ItemTracking;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import server.state.ServerKeyState;
import testsupport.TestHost;

// C17: /itemid shows the held stack's tracking id and status; /itemid lookup <uuid> lists where its copies are.
class C17ItemIdTest {
    private final Host host = TestHost.get();

    @Test
    void showsHeldItemIdThenLooksUpItsCopies() {
        ServerKeyState.setStatus(true, 1);
        host.clearFailures();
        ServerPlayer player = host.join("C17a");
        try {
            host.op("C17a");
            // The hand is empty, so the command asks for an item.
            assertEquals(List.of("Hold an item in your main hand."), host.run("C17a", "/itemid"));
            int held = player.m_150109_().f_35977_;
            ItemStack pump = new ItemStack(ModItems2.waterPump.get(), 1);
            player.m_150109_().m_6836_(held, pump);
            List<String> shown = host.run("C17a", "/itemid");
            // The id is read after the command, because that is when the pump holds one.
            UUID id = ItemTracking.getId(pump).orElseThrow();
            assertEquals(List.of("Item: " + pump.m_41786_().getString(), "Tracking id: " + id, "Valid: 1 copies found, 1 allowed"), shown);

            ItemStack copy = new ItemStack(ModItems2.waterPump.get(), 1);
            // The copy shares the pump's tracking, so both stacks count toward the same id.
            copy.setTracking(ItemTracking.find(pump));
            player.m_36327_().m_6836_(2, copy);
            host.run("C17a", "/itemid"); // tracks the player's items again, so the copy is seen (detection itself: X1)
            assertEquals(List.of(shown.get(0), shown.get(1), "Duplicate: 2 copies found, 1 allowed",
                    "- player inventory, slot " + held + ", count 1", "- player ender chest, slot 2, count 1"),
                    host.run("C17a", "/itemid lookup " + id));
            assertEquals(List.of("That is not a valid item id."), host.run("C17a", "/itemid lookup not-a-uuid"));
            // A well-formed id that was never assigned is reported as unseen, which is a different
            // reply from a malformed one.
            assertEquals(List.of("That item id has not been seen."), host.run("C17a", "/itemid lookup " + new UUID(0, 17)));
            assertEquals(List.of(), host.failures());
        } finally {
            player.m_150109_().m_6211_();
            player.m_36327_().m_6211_();
            host.leave("C17a");
            ServerKeyState.setStatus(false, 0);
        }
    }
}
