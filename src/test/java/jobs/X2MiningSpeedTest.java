/*
 * Tests the mining-speed detector. Three times, it calls MiningSpeedChecker.onPlayerAction with a
 * start-destroy packet and at once posts a BreakEvent for the same position, with the server key
 * status set to true. Each break must be cancelled and add one MiningSpeedViolationEvent, and the
 * block must be sent back to the client. After the third break the player is disconnected with the
 * fast-mining reason. The mixin's filterMoveWarning is then invoked by reflection with a proxy
 * Logger that records warn messages. This shows the move message is dropped only while the status
 * is true. The finally block resets the status, the block, the checker's record and the players.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import anticheat.MiningSpeedChecker;
import blocks.BlockRegistry;
import com.craftingdead.core.world.item.ModItems;
import com.lorvolia.mod.api.event.anticheat.MiningSpeedViolationEvent;
import com.lorvolia.mod.mixin.ServerGamePacketListenerImplMixin;
import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.BlockEvent;
import org.junit.jupiter.api.Test;
import org.slf4j.Logger;
import server.state.ServerKeyState;
import testsupport.TestHost;

// X2: breaks faster than the tool allows are refused and the third one in 30 s disconnects; move warnings are kept out of the log.
class X2MiningSpeedTest {
    /**
     * Static so the listener method reference can fill it. Its size is compared with the loop
     * counter, so it must be empty when the test starts.
     */
    private static final List<MiningSpeedViolationEvent> violations = new ArrayList<>();
    private final Host host = TestHost.get();

    @Test
    void fastBreaksAreRefusedThenDisconnectAndMoveWarningsAreFiltered() throws Exception {
        MinecraftForge.EVENT_BUS.addListener(X2MiningSpeedTest::record);
        // X2a holds the in-process client, so the disconnect below does not take it.
        host.join("X2a");
        ServerPlayer player = host.join("X2");
        BlockPos pos = new BlockPos(2200, 64, 2200);
        // The filter drops the move warning only while this status is true, as the call after
        // setStatus(false, 0) shows.
        ServerKeyState.setStatus(true, 1);
        try {
            host.overworld().m_7731_(pos, BlockRegistry.stoneBlock.get().m_49966_(), 3);
            // The host's tag loading puts the mod's stone block in #minecraft:mineable/pickaxe, which the detector checks.
            assertTrue(host.overworld().m_8055_(pos).m_204336_(BlockTags.create(new ResourceLocation("mineable/pickaxe"))));
            // The tool's allowed break time against the stone is the limit being tested. Breaking
            // straight after START_DESTROY_BLOCK falls far inside that limit.
            player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.PICKAXE.get()));
            for (int i = 1; i <= 3; i++) {
                // No ticks pass between start and break, so every round measures a break time of
                // zero.
                MiningSpeedChecker.onPlayerAction(player, new ServerboundPlayerActionPacket(ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK, pos, Direction.UP));
                BlockEvent.BreakEvent instant = new BlockEvent.BreakEvent(host.overworld(), pos, player);
                MinecraftForge.EVENT_BUS.post(instant);
                assertTrue(instant.isCanceled(), "break " + i);
                // Each refused break adds one event, so after round i there are i events in total.
                assertEquals(i, violations.size());
            }
            // A block update among the sent packets shows the refused block was put back on the
            // client.
            assertTrue(player.f_8906_.sentPackets().stream().anyMatch(ClientboundBlockUpdatePacket.class::isInstance), "block resent");
            assertEquals("disconnect.tcdeuaddons.anticheat.fast_mining", ((TranslatableComponent) player.f_8906_.disconnectReason()).m_131328_());
            assertNull(host.player("X2"));

            List<String> logged = new ArrayList<>();
            // A JDK dynamic proxy stands in for the SLF4J Logger. Only warn calls are recorded, by
            // their format string, and every call returns null.
            Logger logger = (Logger) Proxy.newProxyInstance(Logger.class.getClassLoader(), new Class<?>[] {Logger.class},
                    (proxy, method, args) -> {
                        if (method.getName().equals("warn")) {
                            logged.add((String) args[0]);
                        }
                        return null;
                    });
            // Looked up by its exact parameter list (Logger, String, Object[]). setAccessible
            // lifts the access check so the test can invoke it.
            Method filter = ServerGamePacketListenerImplMixin.class.getDeclaredMethod("filterMoveWarning", Logger.class, String.class, Object[].class);
            filter.setAccessible(true);
            // A plain instance is enough as the receiver, since the filter is called directly with
            // the proxy logger.
            ServerGamePacketListenerImplMixin mixin = new ServerGamePacketListenerImplMixin();
            filter.invoke(mixin, logger, "{} moved too quickly! {},{},{}", new Object[0]);
            filter.invoke(mixin, logger, "{} sent something odd", new Object[0]);
            // While the status is true, the move message is dropped and the unrelated warning
            // passes.
            assertEquals(List.of("{} sent something odd"), logged);
            ServerKeyState.setStatus(false, 0);
            // With the status false, even a move message goes through.
            filter.invoke(mixin, logger, "{} moved wrongly!", new Object[0]);
            assertEquals(List.of("{} sent something odd", "{} moved wrongly!"), logged, "filtered only behind the check");
        } finally {
            // Reset here as well, in case an assertion stopped the test before the reset in the
            // body.
            ServerKeyState.setStatus(false, 0);
            host.overworld().m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
            // Drops whatever the detector holds for this player's id.
            MiningSpeedChecker.clearPlayer(player.m_142081_());
            // The player is normally gone after the disconnect. Leaving is only needed if an
            // assertion failed before it.
            if (host.player("X2") != null) {
                host.leave("X2");
            }
            host.leave("X2a");
        }
    }

    private static void record(MiningSpeedViolationEvent event) {
        violations.add(event);
    }
}
