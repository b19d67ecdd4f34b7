package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import host.Host;
import item.ModItems2;
import menu.MenuRegistry;
import menu.OfflinePlayers;
import menu.TargetEquipmentMenu;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import server.state.ServerKeyState;
import testsupport.TestHost;

// C7: /invsee <player> opens the equipment view of an online player, and of an offline one from the data saved when they left.
class C7InvseeTest {
    private final Host host = TestHost.get();

    @Test
    void opensOnlineAndOfflineEquipmentViews() {
        ServerKeyState.setStatus(true, 1);
        host.clearFailures();
        ServerPlayer viewer = host.join("C7a");
        ServerPlayer target = host.join("C7b");
        try {
            host.op("C7a");
            host.run("C7a", "/invsee C7b");
            TargetEquipmentMenu online = assertInstanceOf(TargetEquipmentMenu.class, viewer.f_36096_);
            assertSame(MenuRegistry.invseeMenu.get(), online.m_6772_());
            assertSame(target, online.getPlayer().entity());
            viewer.m_6915_();

            target.m_150109_().m_36054_(new ItemStack(ModItems2.chalk.get()));
            host.leave("C7b");
            host.run("C7a", "/invsee C7b");
            TargetEquipmentMenu offline = assertInstanceOf(TargetEquipmentMenu.class, viewer.f_36096_);
            assertSame(OfflinePlayers.getLoadedPlayer(target.m_142081_()), offline.getPlayer().entity());
            assertTrue(offline.getPlayer().entity().m_150109_().f_35974_.stream().anyMatch(stack -> stack.m_150930_(ModItems2.chalk.get())),
                    "read from the player file saved on leave");
            viewer.m_6915_();
            assertEquals(List.of(), host.failures());
        } finally {
            OfflinePlayers.unloadOfflinePlayer(host.server(), target.m_142081_());
            host.leave("C7a");
            if (host.player("C7b") != null) {
                host.leave("C7b");
            }
            ServerKeyState.setStatus(false, 0);
        }
    }
}
