package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import base.screen.InvSeeCraftingScreen;
import base.screen.InvSeeEquipmentScreen;
import base.screen.InvSeeState;
import base.screen.InvSeeTabs;
import base.screen.PlayerRecipesScreen;
import com.craftingdead.core.client.gui.screen.inventory.GenericContainerScreen;
import com.craftingdead.core.network.message.play.OpenCraftingMenuMessage;
import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.craftingdead.core.world.item.ModItems;
import com.craftingdead.core.world.item.equipment.Equipment;
import host.Host;
import item.ModItems2;
import menu.InspectMenu;
import menu.StorageMenu;
import menu.TargetEquipmentMenu;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import org.junit.jupiter.api.Test;
import server.state.ServerKeyState;
import testsupport.TestHost;

// L3: a click on the inspected player's backpack in the /invsee screen shows its storage as the CD container screen over that player's inventory;
// the recipes tab opens the recipes screen; the crafting and equipment tabs open the inspected player's crafting and equipment screens,
// and the crafting view shows after a tick what the player put into its own grid; an item the viewer takes from it leaves the player's grid.
class L3InspectScreensTest {
    private final Host host = TestHost.get();

    @Test
    void inspectScreensAndTabs() {
        // The key state is turned on for this test and always turned off again in the finally
        // block, so later tests start with it off.
        ServerKeyState.setStatus(true, 1);
        Minecraft mc = Minecraft.m_91087_();
        try {
            host.clearFailures();
            ServerPlayer viewer = host.join("L3a");
            // The screen checks below read the local client, so the viewer has to be the player
            // that client plays as.
            assertSame(viewer, host.client());
            ServerPlayer target = host.join("L3b");
            // The backpack must be worn before /invsee runs, or the equipment screen has no
            // backpack storage to open.
            PlayerExtension.getOrThrow(target).setItemInSlot(Equipment.Slot.BACKPACK, new ItemStack(ModItems.MEDIUM_BLUE_BACKPACK.get()));
            host.op("L3a");
            host.run("L3a", "/invsee L3b");
            InvSeeEquipmentScreen equipment = assertInstanceOf(InvSeeEquipmentScreen.class, mc.f_91080_);
            // A click on the backpack slot's button (95, 62 in the screen's layout) asks the server for its storage.
            equipment.m_6375_((equipment.f_96543_ - equipment.getXSize()) / 2 + 97, (equipment.f_96544_ - equipment.getYSize()) / 2 + 64, 0);
            assertInstanceOf(GenericContainerScreen.class, mc.f_91080_);
            AbstractContainerMenu menu = assertInstanceOf(StorageMenu.class, mc.f_91074_.f_36096_);
            // 3 * 9 + 36 = 63 slots: three rows of nine from the medium backpack, followed by the
            // 36 inventory slots the container screen shows under them.
            assertEquals(3 * 9 + 36, menu.f_38839_.size(), "the worn backpack's rows");

            InvSeeTabs.openPlayerRecipes();
            assertInstanceOf(PlayerRecipesScreen.class, mc.f_91080_);

            InvSeeTabs.openCraftingMenu();
            // The viewer's server-side menu is bound to the target's extension, not to the
            // viewer's own.
            assertSame(target, assertInstanceOf(InspectMenu.class, viewer.f_36096_).getTargetExtension().entity());
            assertInstanceOf(InvSeeCraftingScreen.class, mc.f_91080_);
            // The target opens its own crafting menu and puts an item into its grid; after a tick the view shows it.
            new OpenCraftingMenuMessage().handle(() -> new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, target));
            // Slot 1 is used as the grid slot in both the target's menu and the viewer's mirror,
            // so the two indices must stay aligned.
            target.f_36096_.m_142503_(new ItemStack(ModItems2.metal.get()));
            target.f_36096_.m_150399_(1, 0, ClickType.PICKUP, target);
            // The mirror is only checked after a tick, not straight after the target's click.
            host.tick(1);
            assertTrue(viewer.f_36096_.m_38853_(1).m_7993_().m_150930_(ModItems2.metal.get()), "the target's grid mirrored");
            // The viewer takes the metal out of the grid: it leaves the target's grid too, so it is not doubled.
            viewer.f_36096_.m_150399_(1, 0, ClickType.PICKUP, viewer);
            assertTrue(viewer.f_36096_.m_142621_().m_150930_(ModItems2.metal.get()));
            // If the target's slot still held the metal, the item would exist twice: once in the
            // viewer's hand and once in the grid.
            assertTrue(target.f_36096_.m_38853_(1).m_7993_().m_41619_(), "taken from the target's own grid");
            InvSeeTabs.openEquipmentMenu();
            assertSame(target, assertInstanceOf(TargetEquipmentMenu.class, viewer.f_36096_).getPlayer().entity());
            assertInstanceOf(InvSeeEquipmentScreen.class, mc.f_91080_);
            assertEquals(List.of(), host.failures());
        } finally {
            // Teardown closes the screen and clears the inspect state before the players leave, so
            // no later test inherits this session.
            mc.m_91152_(null);
            InvSeeState.clear();
            host.leave("L3b");
            host.leave("L3a");
            ServerKeyState.setStatus(false, 0);
        }
    }
}
