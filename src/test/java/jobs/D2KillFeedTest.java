/*
 * Checks the kill feed. D2c turns its feed off with /killfeed; then the killer gets a hatchet, the
 * victim is left at 5 health, and one attack is made. The killer and the victim receive the same
 * single line, and D2c receives nothing.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import host.Host;
import net.minecraft.server.level.ServerPlayer;
import com.craftingdead.core.world.item.ModItems;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import server.state.ServerKeyState;
import testsupport.TestHost;

// D2: a player's death (here by a hatchet hit) is told to everyone with the kill feed on; /killfeed turns it off for one player.
class D2KillFeedTest {
    private final Host host = TestHost.get();

    @Test
    void aKillIsToldToPlayersWithTheFeedOn() {
        ServerPlayer killer = host.join("D2a");
        ServerPlayer victim = host.join("D2b");
        host.join("D2c");
        try {
            ServerKeyState.setStatus(true, 1);
            host.run("D2c", "/killfeed");
            // The key state is off again before the attack, and the feed still reaches the players
            // who have it on.
            ServerKeyState.setStatus(false, 0);
            killer.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.HATCHET.get()));
            // At 5 health, the single hatchet hit below is expected to kill.
            victim.m_21153_(5.0F);
            host.tick(1);
            // The tick and clear come first, so only messages sent because of the attack are
            // counted.
            host.clearTold();
            killer.m_5706_(victim);
            List<String> told = host.told("D2a");
            assertEquals(1, told.size(), told.toString());
            // Accepts either verb, any item name containing "hatchet", and a bracketed distance
            // ending in m, for example "D2a slew D2b using a hatchet (3m)".
            assertTrue(told.get(0).matches("D2a (killed|slew) D2b using .*hatchet.* \\(.*m\\)"), told.get(0));
            assertEquals(told, host.told("D2b"));
            assertEquals(List.of(), host.told("D2c"));
        } finally {
            ServerKeyState.setStatus(false, 0);
            host.leave("D2a");
            host.leave("D2b");
            host.leave("D2c");
        }
    }
}
