/*
 * Checks client-bound packets by sending each one on the play channel and asserting on static
 * client stores straight after the send. FlagState is forced true before login, so the false read
 * afterwards must come from the login sync. A second player is joined so a packet addressed to
 * them can be shown to leave the flag untouched. A stub IClientAPI backed by a LinkedHashMap
 * stands in for JourneyMap: show stores each waypoint by id, remove deletes it and getWaypoints
 * returns a copy, which lets setBases be watched adding and dropping waypoints. The flag and both
 * players are reset in finally.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import base.BaseRole;
import journeymap.client.api.IClientAPI;
import journeymap.client.api.display.Waypoint;
import journeymap.client.api.event.ClientEvent;
import net.minecraft.resources.ResourceLocation;
import network2.BaseListPacket;
import waypoint.JourneyMapPlugin;

import clienthooks.BlockTimerStore;
import clienthooks.FlagState;
import effects.ModMobEffects2;
import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.PacketDistributor;
import network.NetworkChannel2;
import network2.MailBoxStatePacket;
import network2.ParachuteSyncPacket;
import network2.SyncWaterPacket;
import org.junit.jupiter.api.Test;
import testsupport.TestHost;

// L9: client-bound packets reach the client stores (login mailbox sync, water sync; not one addressed to another player)
// and the client's player (parachute sync); the JourneyMap plugin turns the base list into waypoints.
class L9ClientPacketsTest {
    @Test
    void clientBoundPacketsReachTheirStores() {
        Host host = TestHost.get();
        try {
            host.clearFailures();
            // The flag is preset to true so that reading false after the join proves the login
            // sync wrote it, rather than a default.
            FlagState.setFlag(true);
            ServerPlayer player = host.join("L9a");
            assertSame(player, host.client());
            assertFalse(FlagState.isFlag(), "the login sync says the player has no mailbox");

            BlockPos pos = new BlockPos(3, 60, 3);
            var channel = NetworkChannel2.PLAY.getSimpleChannel();
            channel.send(PacketDistributor.PLAYER.with(() -> player), new SyncWaterPacket(pos, 1234L));
            // The -1 passed in differs from 1234, so reading 1234 can only come from the packet.
            assertEquals(1234L, BlockTimerStore.getBlockTimer(pos, -1L));

            ServerPlayer other = host.join("L9b");
            // This packet is addressed only to the other player, so this client's flag must stay
            // false.
            channel.send(PacketDistributor.PLAYER.with(() -> other), new MailBoxStatePacket(true));
            assertFalse(FlagState.isFlag());
            // The same packet sent to this player must flip the flag to true.
            channel.send(PacketDistributor.PLAYER.with(() -> player), new MailBoxStatePacket(true));
            assertTrue(FlagState.isFlag());
            // The packet carries the server player's m_142049_ value, and the effect only appears
            // if that matches the client's player.
            channel.send(PacketDistributor.PLAYER.with(() -> player), new ParachuteSyncPacket(player.m_142049_(), true));
            assertTrue(Minecraft.m_91087_().f_91074_.m_21023_(ModMobEffects2.PARACHUTE.get()), "the client's player has the server's id");

            // JourneyMap starts the plugin with its API; the base list then becomes persistent waypoints, stale ones go.
            Map<String, Waypoint> shown = new LinkedHashMap<>();
            // subscribe does nothing; the other three methods keep shown in step with what the
            // plugin calls.
            IClientAPI api = new IClientAPI() {
                public void subscribe(String modId, EnumSet<ClientEvent.Type> types) {
                }

                public List<Waypoint> getWaypoints(String modId) {
                    // A copy is returned, so remove calls made while the caller walks the list do
                    // not disturb it.
                    return List.copyOf(shown.values());
                }

                public void show(Waypoint waypoint) {
                    // Waypoints are keyed by id, so showing one with an existing id replaces the
                    // stored one.
                    shown.put(waypoint.getId(), waypoint);
                }

                public void remove(Waypoint waypoint) {
                    shown.remove(waypoint.getId());
                }
            };
            // This hands the plugin the stub before any setBases call.
            new JourneyMapPlugin().initialize(api);
            UUID base = UUID.randomUUID();
            JourneyMapPlugin.setBases(List.of(new BaseListPacket.Entry(base, new ResourceLocation("minecraft", "overworld"),
                    pos, "L9a", BaseRole.OWNER, 0xFF0000)));
            // Waypoints are looked up by the id format base_ plus the base UUID; if none is found,
            // the next line throws a NullPointerException.
            Waypoint waypoint = shown.get("base_" + base);
            assertTrue(waypoint.getName().startsWith("L9a"), waypoint.getName());
            assertTrue(waypoint.isPersistent());
            // An empty base list must remove the waypoint shown earlier.
            JourneyMapPlugin.setBases(List.of());
            assertTrue(shown.isEmpty());
            assertEquals(List.of(), host.failures());
        } finally {
            // The flag is reset and both players leave, the second one first.
            FlagState.setFlag(false);
            host.leave("L9b");
            host.leave("L9a");
        }
    }
}
