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
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.ChunkWatchEvent;
import org.junit.jupiter.api.Test;
import testsupport.Bases;
import testsupport.TestHost;

// P6: when a player starts watching a chunk it gets the chunk's land claims and the crack stage of damaged blocks there.
class P6ChunkWatchTest {
    private final Host host = TestHost.get();

    @Test
    void watchingAChunkSendsItsLandAndBlockDamage() {
        ServerPlayer player = host.join("P6");
        BlockPos center = new BlockPos(1800, 65, 1800);
        BlockPos ladder = center.m_142082_(2, 0, 0);
        ChunkPos chunk = new ChunkPos(center);
        try {
            assertSame(player, host.client());
            BaseSite site = new BaseSite(host, player, center);
            BaseRegistry client = LevelExtension.get(Minecraft.m_91087_().f_91073_).getOwnerStorage();
            client.onChunkUnload(chunk);
            assertFalse(client.isClaimed(center));
            host.overworld().m_7731_(ladder, BlockRegistry.siegeLadder.get().m_49966_(), 3);
            DecayingBlockEntity decaying = (DecayingBlockEntity) host.overworld().m_7702_(ladder);
            assertTrue(decaying.damage(decaying.getMaxHealth() / 2, null));
            player.f_8906_.sentPackets().clear();

            MinecraftForge.EVENT_BUS.post(new ChunkWatchEvent.Watch(player, chunk, host.overworld()));
            assertEquals(site.center.getBaseId(), client.getClaimAt(center).orElseThrow().ownerId());
            List<ClientboundBlockDestructionPacket> stages = player.f_8906_.sentPackets().stream()
                    .filter(ClientboundBlockDestructionPacket.class::isInstance).map(ClientboundBlockDestructionPacket.class::cast)
                    .filter(packet -> packet.pos().equals(ladder)).toList();
            assertEquals(1, stages.size(), stages::toString);
            assertEquals(5, stages.get(0).progress());
        } finally {
            host.overworld().m_7471_(ladder, false);
            Bases.remove(host, player);
            host.leave("P6");
        }
    }
}
