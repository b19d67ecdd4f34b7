/*
 * Vanishes D5a with /vanish and checks four things: its hit on D5b is refused, ChestTracker counts
 * its chest opening only for D5a itself, its sound at the chest is suppressed for D5b only, and
 * visiblePlayers leaves it out. A second /vanish undoes it. The finally block forces vanish off
 * even if the test stops early.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.lorvolia.mod.util.VanishUtil;
import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.EntityDamageSource;
import org.junit.jupiter.api.Test;
import server.state.ServerKeyState;
import sound.ChestTracker;
import testsupport.TestHost;

// D5: /vanish hides a player: no fighting, its sounds and chest opening hidden from others, left out of the status list.
class D5VanishTest {
    private final Host host = TestHost.get();

    @Test
    void aVanishedPlayerIsHiddenAndCannotFight() {
        ServerPlayer ghost = host.join("D5a");
        ServerPlayer other = host.join("D5b");
        ServerLevel level = host.overworld();
        BlockPos chest = new BlockPos(5, 64, 5);
        try {
            ServerKeyState.setStatus(true, 1);
            host.op("D5a");
            host.run("D5a", "/vanish");
            assertTrue(VanishUtil.isVanished(ghost));

            assertFalse(other.m_6469_(new EntityDamageSource("player", ghost), 2.0F), "vanished players cannot fight");

            // As the chest and packet mixins call the tracker.
            ChestTracker.trackChestOpen(ghost, level, chest);
            // The same count of 1 gives 0 for D5b and 1 for D5a, so the vanished player's opening
            // is hidden from others only.
            assertEquals(0, ChestTracker.visibleChestOpenCount(level, chest, 1, other));
            assertEquals(1, ChestTracker.visibleChestOpenCount(level, chest, 1, ghost));
            // The sound position 5.5, 64.5, 5.5 is the center of the chest block at 5, 64, 5.
            assertTrue(ChestTracker.shouldSuppressSoundEventFor(ghost, level, 5.5, 64.5, 5.5, other));
            assertFalse(ChestTracker.shouldSuppressSoundEventFor(ghost, level, 5.5, 64.5, 5.5, ghost));
            // The close is tracked to match the open above, so the tracker holds no open chest for
            // this spot afterwards.
            ChestTracker.trackChestClose(ghost, level, chest);

            // Filters the server's full player list; D5b must stay in it while D5a is left out.
            List<ServerPlayer> status = VanishUtil.visiblePlayers(host.server().m_6846_().m_11314_(), null);
            assertTrue(status.contains(other) && !status.contains(ghost));

            host.run("D5a", "/vanish");
            assertFalse(VanishUtil.isVanished(ghost));
        } finally {
            // Resets the vanish state directly in case the test fails before the second /vanish
            // runs.
            VanishUtil.setVanished(ghost, false);
            ServerKeyState.setStatus(false, 0);
            host.leave("D5a");
            host.leave("D5b");
        }
    }
}
