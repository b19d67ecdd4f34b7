package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import app.base2.DecayingBlockEntity;
import base.BaseRegistry;
import base.LevelExtension;
import blocks.BlockRegistry;
import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundBlockDestructionPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import network2.ChunkDataPacket;
import org.junit.jupiter.api.Test;
import testsupport.Bases;
import testsupport.TestHost;

// P6: when a player comes into view of a chunk it gets the chunk's land claims and the crack stage of damaged blocks there.
class P6ChunkWatchTest {
    private final Host host = TestHost.get();

    @Test
    void watchingAChunkSendsItsLandAndBlockDamage() {
        ServerPlayer player = host.join("P6");
        BlockPos center = new BlockPos(1800, 65, 1800);
        // 12 blocks north of the centre puts z at 1788, in chunk 111 rather than the centre's
        // chunk 112. The ladder therefore sits in a neighbouring chunk of the claim.
        BlockPos ladder = center.m_142082_(0, 0, -12);
        ChunkPos chunk = new ChunkPos(ladder);
        try {
            assertSame(player, host.client());
            BaseSite site = new BaseSite(host, player, center);
            // The player walks out of view; meanwhile a siege ladder goes up in a chunk of the claim that did not exist
            // when the base was claimed, and is damaged.
            player.m_6034_(center.m_123341_() + 200.5, center.m_123342_(), center.m_123343_() + 0.5);
            host.tick(1);
            host.overworld().m_7731_(ladder, BlockRegistry.siegeLadder.get().m_49966_(), 3);
            DecayingBlockEntity decaying = (DecayingBlockEntity) host.overworld().m_7702_(ladder);
            // Half of the maximum health is expected to show as crack stage 5.
            assertTrue(decaying.damage(decaying.getMaxHealth() / 2, null));
            BaseRegistry client = LevelExtension.get(Minecraft.m_91087_().f_91073_).getOwnerStorage();
            // The client has not seen this chunk's land yet, so the claim arrives only with the
            // chunk watch below.
            assertFalse(client.isClaimed(ladder));

            // Back in view, the server sends the player the chunk: its land and the ladder's crack stage.
            player.m_6034_(center.m_123341_() + 2.5, center.m_123342_(), center.m_123343_() + 0.5);
            // Both the server's outgoing packets and the client's received packets are cleared, so
            // only the re-watch tick is counted.
            player.f_8906_.sentPackets().clear();
            host.clearClientReceived();
            host.tick(1);
            assertTrue(host.clientReceived().stream().anyMatch(packet -> packet instanceof ChunkDataPacket land && land.pos().equals(chunk)));
            assertEquals(site.center.getBaseId(), client.getClaimAt(ladder).orElseThrow().ownerId());
            List<ClientboundBlockDestructionPacket> stages = player.f_8906_.sentPackets().stream()
                    .filter(ClientboundBlockDestructionPacket.class::isInstance).map(ClientboundBlockDestructionPacket.class::cast)
                    .filter(packet -> packet.pos().equals(ladder)).toList();
            // Exactly one stage packet is expected. A duplicate would also fail this check.
            assertEquals(1, stages.size(), stages::toString);
            assertEquals(5, stages.get(0).progress());
        } finally {
            // The ladder is removed before the base, and the player leaves last.
            host.overworld().m_7471_(ladder, false);
            Bases.remove(host, player);
            host.leave("P6");
        }
    }
}
