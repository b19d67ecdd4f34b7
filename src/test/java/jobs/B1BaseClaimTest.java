package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import app.base.action.PlacementAction;
import app.base2.BaseCenterBlockEntity;
import base.BaseLandOwner;
import base.BaseRegistry;
import base.LevelExtension;
import blocks.BlockRegistry;
import com.craftingdead.core.world.entity.extension.PlayerExtension;
import host.Host;
import item.ModItems2;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import server.state.ServerKeyState;
import testsupport.Bases;
import testsupport.TestHost;

// B1: the base-center blueprint claims land, the base survives the world's save and reopening, and the claim reaches the client's chunk data.
class B1BaseClaimTest {
    @Test
    void baseCenterBlueprintClaimsLandOncePerPlayer() {
        Host host = TestHost.get();
        ServerKeyState.setStatus(true, 1);
        ServerPlayer player = host.join("B1a");
        BlockPos ground = new BlockPos(-3100, 64, -3100);
        BlockPos center = ground.m_7494_();
        BaseRegistry registry = LevelExtension.get(host.overworld()).getOwnerStorage();
        // Count the host's failures now so that only failures raised during this test are checked
        // at the end.
        int failures = host.failures().size();
        try {
            BaseLandOwner base = Bases.claim(host, player, ground);
            assertTrue(host.overworld().m_8055_(center).m_60713_(BlockRegistry.baseCenter.get()));
            assertEquals(center, base.getBlockPos());
            // The claim covers more than the center block: a position offset by 3, 1, 3 from it
            // belongs to the same owner.
            assertEquals(base.getId(), registry.getClaimAt(center.m_142082_(3, 1, 3)).orElseThrow().ownerId());

            // A second center for the same player is refused.
            host.overworld().m_7731_(ground.m_142082_(64, 0, 0), Blocks.f_50069_.m_49966_(), 3);
            // PASS means the blueprint is refused. The position 64 blocks along x stays unclaimed,
            // so no second claim was made.
            assertEquals(InteractionResult.PASS, Bases.use(player, ModItems2.blueprintBaseCenter.get(), ground.m_142082_(64, 0, 0)));
            assertFalse(registry.isClaimed(center.m_142082_(64, 0, 0)));

            // Persistence: after the world is saved and opened again, the registry holds the owner and its claim, and the center is back.
            host.restart();
            // After the restart the old player object is stale. Rejoin under the same name, which
            // the finally block also relies on.
            player = host.join("B1a");
            assertTrue(PlacementAction.isBlocked(PlayerExtension.get(player)), "the base link is saved with the player");
            // Read the registry again, because the one fetched before the restart is not the one
            // loaded from the save.
            BaseRegistry loaded = LevelExtension.get(host.overworld()).getOwnerStorage();
            assertTrue(loaded.getOwner(base.getId()).isPresent());
            assertEquals(base.getId(), loaded.getClaimAt(center).orElseThrow().ownerId());
            assertEquals(base.getId(), ((BaseCenterBlockEntity) host.overworld().m_7702_(center)).getBaseId());

            // Chunk land sync: the land tick (behind the licence check) sends the changed chunk to the client.
            host.tick(2);
            // This is the client world's registry, not the server's.
            BaseRegistry client = LevelExtension.get(Minecraft.m_91087_().f_91073_).getOwnerStorage();
            assertEquals(base.getId(), client.getClaimAt(center).orElseThrow().ownerId());
            // Comparing with an empty list prints any new failure messages in the assertion
            // output.
            assertEquals(List.of(), host.failures().subList(failures, host.failures().size()));
        } finally {
            // The licence status is global. Reset it before cleanup, even when an assertion
            // failed, so later tests start without it.
            ServerKeyState.setStatus(false, 0);
            Bases.remove(host, player);
            host.leave("B1a");
        }
    }
}
