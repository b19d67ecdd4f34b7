package jobs;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.welmedor.ChunkScanner;
import app.welmedor.MetalRegenerator;
import blocks.BlockRegistry;
import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import testsupport.TestHost;

// R2: while no resource map is ready, a loaded chunk is queued and the server tick turns stray mod ore in it back into stone; mined metal nodes are tracked for regeneration.
class R2ResourceResetTest {
    private final Host host = TestHost.get();

    @Test
    void strayOreInALoadedChunkIsResetAndMinedNodesAreTracked() {
        ServerLevel level = host.overworld();
        BlockPos sulfur = new BlockPos(2100, 70, 2100);
        BlockPos metal = sulfur.m_142082_(3, 0, 3);
        // The reset path below only runs while no resource map is ready.
        assertFalse(ChunkScanner.isReadyCached(host.server()));
        // The server has been running (its first tick queues the chunks of nodes already tracked).
        host.tick(1);

        MetalRegenerator.registerIfRoom(level, metal);
        // Confirms the node is tracked, so the test can later show that the reset removes its
        // entry.
        assertTrue(MetalRegenerator.getSortedEntries(host.server()).stream().anyMatch(entry -> entry.position() == metal.m_121878_()));

        level.m_7731_(sulfur, BlockRegistry.sulfurOre.get().m_49966_(), 3);
        level.m_7731_(metal, BlockRegistry.metalOre.get().m_49966_(), 3);
        // Two queued chunks a tick: the chunks an earlier scan loaded (some 10,000) may come first.
        for (int i = 0; i < 12000 && !level.m_8055_(metal).m_60713_(Blocks.f_50069_); i++) {
            host.tick(1);
        }
        assertTrue(level.m_8055_(sulfur).m_60713_(Blocks.f_50069_));
        assertTrue(level.m_8055_(metal).m_60713_(Blocks.f_50069_));
        assertFalse(MetalRegenerator.getSortedEntries(host.server()).stream().anyMatch(entry -> entry.position() == metal.m_121878_()),
                "the reset clears the node's entry");
        // Both blocks are cleared to air so the shared world is left as it was found.
        level.m_7731_(sulfur, Blocks.f_50016_.m_49966_(), 3);
        level.m_7731_(metal, Blocks.f_50016_.m_49966_(), 3);
    }
}
