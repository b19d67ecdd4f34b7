/*
 * Checks that a spectator follows a target across chunks and receives the target's action
 * progress. Game mode and camera are set by reflection. After two ticks, the spectator must be at
 * the target's position, have been sent a new chunk-cache centre, and the client's SpectatorState
 * must hold the target's id. The target then uses the base-center blueprint on a placed block. The
 * client must receive a ChunkCenterPacket and keep a message with positive progress. The finally
 * block cancels the action, clears the block, turns the key off and restores survival with the
 * spectator as its own camera.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;

import clienthooks.SpectatorState;
import com.craftingdead.core.world.entity.extension.PlayerExtension;
import host.Host;
import item.ModItems2;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundSetChunkCacheCenterPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import network2.ChunkCenterPacket;
import org.junit.jupiter.api.Test;
import server.state.ServerKeyState;
import testsupport.Bases;
import testsupport.TestHost;

// P7: a spectator watching a player follows it across chunks and is told what that player is doing (its action's progress).
class P7SpectatorFollowTest {
    private final Host host = TestHost.get();

    @Test
    void theSpectatorFollowsItsTarget() throws Exception {
        ServerKeyState.setStatus(true, 1);
        ServerPlayer spectator = host.join("P7a");
        ServerPlayer target = host.join("P7b");
        BlockPos ground = new BlockPos(3000, 79, 3003);
        try {
            // This asserts that the host's client is the spectator, so the client-side checks
            // below read the spectator's view.
            assertSame(spectator, host.client());
            target.m_6034_(3000.5, 80, 3000.5);
            spectate(spectator, GameType.SPECTATOR, target);
            host.tick(2);

            assertEquals(3000.5, spectator.m_20185_());
            assertEquals(80, spectator.m_20186_());
            // The centre comes from the target's x and z of 3000.5: 3000.5 / 16 = 187.53, rounded
            // down to 187.
            assertTrue(spectator.f_8906_.sentPackets().contains(new ClientboundSetChunkCacheCenterPacket(187, 187)), "new chunk centre");
            // spectatorId is a static field, so the reflective get takes null as its instance.
            assertEquals(target.m_142081_(), field(SpectatorState.class, "spectatorId").get(null), "the client got the target's state");

            // The target holds a blueprint: the spectator is told the action's progress, in text, which its client keeps.
            host.overworld().m_7731_(ground, Blocks.f_50069_.m_49966_(), 3);
            assertEquals(InteractionResult.SUCCESS, Bases.use(target, ModItems2.blueprintBaseCenter.get(), ground));
            host.tick(2);
            assertTrue(host.clientReceived().stream().anyMatch(packet -> packet instanceof ChunkCenterPacket center
                    && "Placing Base Center".equals(center.message()) && center.progress() > 0));
            // The message must persist on the client after the packet arrives, not only inside the
            // packet.
            SpectatorState.SpectatorMessage shown = SpectatorState.getMessage();
            assertEquals("Placing Base Center", shown.message().getString());
            assertTrue(shown.progress() > 0);
        } finally {
            PlayerExtension.get(target).cancelAction();
            host.overworld().m_7471_(ground, false);
            ServerKeyState.setStatus(false, 0);
            // Setting survival with the spectator as its own camera undoes spectate() before the
            // players leave.
            spectate(spectator, GameType.SURVIVAL, spectator);
            host.leave("P7b");
            host.leave("P7a");
        }
    }

    // The game's spectator mode and camera (set by /gamemode and by clicking a player), which the mod only reads.
    private static void spectate(ServerPlayer player, GameType mode, Entity camera) throws Exception {
        field(ServerPlayerGameMode.class, "gameModeForPlayer").set(player.f_8941_, mode);
        field(ServerPlayer.class, "camera").set(player, camera);
    }

    /**
     * Uses getDeclaredField, so only fields declared on exactly that class are found, private ones
     * included; any other name throws NoSuchFieldException.
     */
    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
