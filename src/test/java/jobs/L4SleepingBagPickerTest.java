/*
 * Sends the joined player two sleeping-bag entries and then drives a SleepingBagScreen, built over
 * a DeathScreen, with clicks at computed coordinates. Those clicks assume a fixed layout: the
 * first row sits near a quarter of f_96544_ plus 48, the rows are 24 apart, and back lies two rows
 * plus 8 below the first. BedEntryRegistry is the state the test watches: it holds 2 entries after
 * the sync and 0 after the ready bag is picked. The finally block runs even when an assertion
 * fails, so the screen is cleared and the player leaves either way.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;
import java.util.UUID;

import base.screen.SleepingBagScreen;
import clienthooks.BedEntryRegistry;
import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.PacketDistributor;
import network.NetworkChannel2;
import network2.SleepingBagSyncPacket;
import org.junit.jupiter.api.Test;
import testsupport.TestHost;

// L4: the synced sleeping bags become picker buttons (cooling-down ones inactive); back returns to the death screen,
// and picking a bag the server does not know gets the real (empty) list resent.
// The death-screen button and the disconnect "Discord" button live in mixin bodies (DeathScreenMixin, DisconnectedScreenMixin).
class L4SleepingBagPickerTest {
    @Test
    void sleepingBagPickerFollowsTheSyncedList() {
        Host host = TestHost.get();
        Minecraft mc = Minecraft.m_91087_();
        try {
            host.clearFailures();
            ServerPlayer player = host.join("L4a");
            assertSame(player, host.client());
            ResourceLocation overworld = new ResourceLocation("minecraft", "overworld");
            // The last argument is the only difference between the two entries: here it is now +
            // 600,000 ms, ten minutes ahead, and on the next entry it is 0.
            var cooling = new SleepingBagSyncPacket.ClientEntry(UUID.randomUUID(), UUID.randomUUID(), overworld, new BlockPos(1, 64, 1),
                    System.currentTimeMillis() + 600_000L);
            var ready = new SleepingBagSyncPacket.ClientEntry(UUID.randomUUID(), UUID.randomUUID(), overworld, new BlockPos(9, 64, 9), 0L);
            // The count is asserted right after this send with no tick in between, so the test
            // needs the packet handled by the time send returns.
            NetworkChannel2.PLAY.getSimpleChannel().send(PacketDistributor.PLAYER.with(() -> player),
                    new SleepingBagSyncPacket(List.of(cooling, ready)));
            assertEquals(2, BedEntryRegistry.entryCount());

            DeathScreen death = new DeathScreen(new TextComponent("died"), false);
            SleepingBagScreen picker = new SleepingBagScreen(death);
            mc.m_91152_(picker);
            // Worked example: if f_96544_ is 240, top = 240/4 + 48 + 1 = 109, one pixel inside the
            // first row.
            int x = picker.f_96543_ / 2;
            int top = picker.f_96544_ / 4 + 48 + 1;
            // The first row is the cooling entry, and the click must leave the picker in place.
            picker.m_6375_(x, top, 0);
            assertSame(picker, mc.f_91080_, "a bag still cooling down cannot be picked");
            // The offset 2*24 + 8 skips both bag rows plus an 8-pixel gap to reach back, for
            // example 109 + 56 = 165.
            picker.m_6375_(x, top + 2 * 24 + 8, 0);
            assertSame(death, mc.f_91080_);

            // The same picker instance is shown again because the back click replaced it with the
            // death screen.
            mc.m_91152_(picker);
            // The second row is the ready bag, whose random ids were never stored on the server;
            // picking it must leave no screen.
            picker.m_6375_(x, top + 24, 0);
            assertNull(mc.f_91080_);
            assertEquals(0, BedEntryRegistry.entryCount(), "the server refused the unknown bag and resent its list");
            assertEquals(List.of(), host.failures());
        } finally {
            // This runs even on failure, so a later test never starts with the picker still
            // showing.
            mc.m_91152_(null);
            host.leave("L4a");
        }
    }
}
