package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Files;
import java.nio.file.Path;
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
import network2.ChestEventPacket;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import org.junit.jupiter.api.Test;
import server.state.ServerKeyState;
import testsupport.Bases;
import testsupport.TestHost;

// L5: the server's answer to a door query opens the door dialog (titled after the door); its button toggles the setting.
// Using chalk on the client opens the rename dialog, which refuses a word banned in the world's profanity filter and renames
// the chalk in hand on the server, a name the chalk keeps over a logout.
class L5DialogsTest {
    private static final Path FILTER = TestHost.RUN_DIR.resolve("world/addons/profanity_filter.json");

    @Test
    void autoCloseDoorAndRenameDialogs() throws Exception {
        ServerKeyState.setStatus(true, 1);
        Host host = TestHost.get();
        Minecraft mc = Minecraft.m_91087_();
        // The original filter is kept so the finally block can restore it before the closing
        // restart.
        String filter = Files.readString(FILTER);
        BaseSite site = null;
        BlockPos door = null;
        try {
            // The server loads the banned words at start and sends them to each player on login.
            Files.writeString(FILTER, "{\n  \"bannedWords\": [\"grief\"]\n}\n");
            host.restart();
            ServerKeyState.setStatus(true, 1); // the start read its own (absent) key
            host.clearFailures();
            ServerPlayer player = host.join("L5a");
            site = new BaseSite(host, player, new BlockPos(5000, 64, 5000));
            door = site.pos.m_142082_(0, 0, 2);
            // The player builds the door with its blueprint on the ground there.
            site.level.m_46597_(door.m_7495_(), Blocks.f_50069_.m_49966_());
            Bases.use(player, ModItems2.blueprintWoodDoor.get(), door.m_7495_());
            Bases.complete(player);
            // The middle-click query MouseHandlerMixin sends for a base door.
            NetworkChannel2.PLAY.getSimpleChannel().sendToServer(new ChestEventPacket(door, ChestEventPacket.QUERY));
            AutoCloseDoorScreen screen = assertInstanceOf(AutoCloseDoorScreen.class, mc.f_91080_);
            // The dialog's title must match the door block's own name.
            assertEquals(BlockRegistry.woodDoor.get().m_49954_().getString(), screen.m_96636_().getString());
            // Index 0 relies on the order in which the dialog adds its widgets; the toggle has to
            // be added first.
            Button toggle = (Button) children(screen).get(0);
            String off = toggle.m_6035_().getString();
            // The click at half height + 9 lands on the toggle. A changed label is the only
            // evidence that the setting flipped.
            screen.m_6375_(screen.f_96543_ / 2, screen.f_96544_ / 2 + 9, 0);
            assertNotEquals(off, toggle.m_6035_().getString());

            // The host's ticks tick the open screen.
            player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems2.chalk.get()));
            // The use runs on the client's own level and player, which is what opens the rename
            // dialog.
            ModItems2.chalk.get().m_7203_(mc.f_91073_, mc.f_91074_, InteractionHand.MAIN_HAND);
            SwingHandPacket rename = assertInstanceOf(SwingHandPacket.class, mc.f_91080_);
            EditBox name = (EditBox) children(rename).get(0);
            name.m_94144_("Griefer");
            host.tick(1);
            // The confirm button sits at half height + 21.
            rename.m_6375_(rename.f_96543_ / 2, rename.f_96544_ / 2 + 21, 0);
            // "Griefer" is refused although it only contains "grief", and with a capital letter,
            // so the check must catch banned words inside longer names regardless of case.
            assertSame(rename, mc.f_91080_, "a banned name is refused");
            // A click in the box, then Backspace corrects the typo.
            name.m_94144_("Markerr");
            rename.m_6375_(rename.f_96543_ / 2, rename.f_96544_ / 2, 0);
            // 259 is GLFW's Backspace key code. It removes the trailing "r", turning "Markerr"
            // into "Marker".
            rename.m_7933_(259, 0, 0);
            host.tick(1);
            rename.m_6375_(rename.f_96543_ / 2, rename.f_96544_ / 2 + 21, 0);
            // The name is read from the server-side stack, so it proves the rename reached the
            // server.
            assertEquals("Marker", player.m_21205_().m_41786_().getString());
            // The name is saved with the stack: it is still there after its holder leaves and joins again.
            host.leave("L5a");
            assertEquals("Marker", host.join("L5a").m_21205_().m_41786_().getString());
            assertEquals(List.of(), host.failures());
        } finally {
            mc.m_91152_(null);
            // The door's cells and the ground block set under it are only reset if the door
            // position was reached before a failure.
            if (door != null) {
                host.overworld().m_46597_(door.m_7494_(), Blocks.f_50016_.m_49966_());
                host.overworld().m_46597_(door, Blocks.f_50016_.m_49966_());
                host.overworld().m_46597_(door.m_7495_(), Blocks.f_50016_.m_49966_());
            }
            if (site != null) {
                site.remove();
            }
            host.leave("L5a");
            // The filter is restored before the restart, because the server reads banned words
            // only at start.
            Files.writeString(FILTER, filter);
            host.restart();
            // The client keeps the list from its last login, so it is emptied here by hand.
            ProfanityFilterJSON.setClientBannedWords(List.of());
            ServerKeyState.setStatus(false, 0);
        }
    }

    /**
     * Reads the screen's private widget list by reflection. The list is in the order the widgets
     * were added.
     */
    private static List<?> children(Screen screen) throws Exception {
        var field = Screen.class.getDeclaredField("f_96540_");
        field.setAccessible(true);
        return (List<?>) field.get(screen);
    }
}
