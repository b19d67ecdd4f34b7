package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;

import base.screen.AutoCloseDoorScreen;
import base.screen.SwingHandPacket;
import blocks.BlockRegistry;
import com.lorvolia.mod.util.ProfanityFilterJSON;
import host.Host;
import item.ModItems2;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import network.NetworkChannel2;
import network2.AutoCloseDoorStatePacket;
import network2.ServerStatePacket;
import net.minecraftforge.network.PacketDistributor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import org.junit.jupiter.api.Test;
import server.state.ServerKeyState;
import testsupport.TestHost;

// L5: the server's auto-close door state opens the door dialog (titled after the door); its button toggles the setting.
// Using chalk on the client opens the rename dialog, which refuses a banned name and renames the chalk in hand on the server.
class L5DialogsTest {
    @Test
    void autoCloseDoorAndRenameDialogs() throws Exception {
        Host host = TestHost.get();
        Minecraft mc = Minecraft.m_91087_();
        BlockPos door = null;
        try {
            host.clearFailures();
            ServerPlayer player = host.join("L5a");
            door = player.m_142538_().m_142300_(net.minecraft.core.Direction.NORTH);
            host.overworld().m_7731_(door, BlockRegistry.woodDoor.get().m_49966_(), 3);
            // The server's answer to a middle-click query (access to the base is B3/B11's part).
            NetworkChannel2.PLAY.getSimpleChannel().send(PacketDistributor.PLAYER.with(() -> player), new AutoCloseDoorStatePacket(door, false));
            AutoCloseDoorScreen screen = assertInstanceOf(AutoCloseDoorScreen.class, mc.f_91080_);
            assertEquals(BlockRegistry.woodDoor.get().m_49954_().getString(), screen.m_96636_().getString());
            Button toggle = (Button) children(screen).get(0);
            String off = toggle.m_6035_().getString();
            screen.m_6375_(screen.f_96543_ / 2, screen.f_96544_ / 2 + 9, 0);
            assertNotEquals(off, toggle.m_6035_().getString());

            // Chalk is the mod's item, which the server purges without the licence; the client's banned words come as the
            // server sends them on login; the host's ticks tick the open screen.
            ServerKeyState.setStatus(true, 1);
            NetworkChannel2.PLAY.getSimpleChannel().send(PacketDistributor.PLAYER.with(() -> player),
                    new ServerStatePacket(List.of("grief"), ServerKeyState.isFullyActive(), ServerKeyState.getKeyHash()));
            player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems2.chalk.get()));
            ModItems2.chalk.get().m_7203_(mc.f_91073_, mc.f_91074_, InteractionHand.MAIN_HAND);
            SwingHandPacket rename = assertInstanceOf(SwingHandPacket.class, mc.f_91080_);
            EditBox name = (EditBox) children(rename).get(0);
            name.m_94144_("Griefer");
            host.tick(1);
            rename.m_6375_(rename.f_96543_ / 2, rename.f_96544_ / 2 + 21, 0);
            assertSame(rename, mc.f_91080_, "a banned name is refused");
            name.m_94144_("Marker");
            host.tick(1);
            rename.m_6375_(rename.f_96543_ / 2, rename.f_96544_ / 2 + 21, 0);
            assertEquals("Marker", player.m_21205_().m_41786_().getString());
            assertEquals(List.of(), host.failures());
        } finally {
            ProfanityFilterJSON.setClientBannedWords(List.of());
            ServerKeyState.setStatus(false, 0);
            mc.m_91152_(null);
            if (door != null) {
                host.overworld().m_7731_(door, Blocks.f_50016_.m_49966_(), 3);
            }
            host.leave("L5a");
        }
    }

    private static List<?> children(Screen screen) throws Exception {
        var field = Screen.class.getDeclaredField("f_96540_");
        field.setAccessible(true);
        return (List<?>) field.get(screen);
    }
}
