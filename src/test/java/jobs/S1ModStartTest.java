/*
 * Checks that mod start-up finished. The host reports no start failures, a mob effect, a block, an
 * entity type and more than 50 items are registered under tcdeuaddons, and a message sent to a
 * joined player does not throw. It also checks that the command tree has the listed roots and that
 * configuration, the overworld's land data and the version are set. It relies on the shared host,
 * so every check reads state that start-up already built.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import addons2.AddonsMod;
import app.entity.ModEntities;
import base.LevelExtension;
import blocks.BlockRegistry;
import effects.ModMobEffects2;
import host.Host;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;
import network.NetworkChannel2;
import network2.VanishPacket;
import org.junit.jupiter.api.Test;
import testsupport.TestHost;
import version.ModVersion;

// S1: construction registrations, common setup, load complete and the server start bootstrap.
class S1ModStartTest {
    @Test
    void startRegistersContentChannelsAndCommandsAndRunsTheBootstrap() {
        Host host = TestHost.get();
        // Comparing with an empty list prints every collected start failure when the check fails.
        assertEquals(List.of(), TestHost.startFailures());

        assertEquals(new ResourceLocation("tcdeuaddons", "giant"), ForgeRegistries.MOB_EFFECTS.getKey(ModMobEffects2.GIANT.get()));
        assertEquals("tcdeuaddons", ForgeRegistries.BLOCKS.getKey(BlockRegistry.waterPump.get()).m_135827_());
        assertEquals("tcdeuaddons", ForgeRegistries.ENTITIES.getKey(ModEntities.FLY.get()).m_135827_());
        // Counts every registered item whose key namespace is tcdeuaddons; the check needs more
        // than 50.
        assertTrue(StreamSupport.stream(ForgeRegistries.ITEMS.spliterator(), false)
                .filter(item -> "tcdeuaddons".equals(ForgeRegistries.ITEMS.getKey(item).m_135827_())).count() > 50);

        // Common setup registered the messages: an unregistered one would throw on send.
        ServerPlayer player = host.join("S1");
        try {
            // Sent only to the joined player; the check passes as long as sending does not throw.
            assertDoesNotThrow(() -> NetworkChannel2.PLAY.getSimpleChannel()
                    .send(PacketDistributor.PLAYER.with(() -> player), new VanishPacket(player.m_142081_(), false)));
        } finally {
            host.leave("S1");
        }

        // Only the names of root nodes are collected, so each expected name must be a top-level
        // command.
        Set<String> commands = host.commands().getRoot().getChildren().stream().map(node -> node.getName()).collect(Collectors.toSet());
        // containsAll allows extra commands; on failure the message prints the whole set.
        assertTrue(commands.containsAll(Set.of("base", "chunk", "drink", "antidote", "clear", "clearinventory", "ci", "container",
                "invsee", "enderchest", "echest", "vault", "supplydrop", "vanish", "respawn", "ptime", "pweather", "killfeed",
                "friend", "itemid", "discord")), commands::toString);

        assertNotNull(AddonsMod.config, "load complete builds the Configuration");
        assertNotNull(LevelExtension.find(host.overworld()), "land data attached and loaded");
        // The version must be something other than the string unknown.
        assertNotEquals("unknown", ModVersion.getVersion());
    }
}
