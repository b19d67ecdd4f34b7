package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;

import base.screen.InvSeeCraftingScreen;
import base.screen.InvSeeEquipmentScreen;
import base.screen.InvSeeState;
import base.screen.InvSeeTabs;
import base.screen.PlayerRecipesScreen;
import com.craftingdead.core.client.gui.screen.inventory.GenericContainerScreen;
import com.craftingdead.core.world.entity.extension.PlayerExtension;
import host.Host;
import io.netty.buffer.Unpooled;
import menu.InspectMenu;
import menu.MenuRegistry;
import menu.StorageMenu;
import menu.TargetEquipmentMenu;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import testsupport.TestHost;

// L3: the inspected player's storage arrives as the CD container screen over that player's inventory; the recipes tab opens the recipes screen;
// the crafting and equipment tabs open the inspected player's crafting and equipment screens.
class L3InspectScreensTest {
    @Test
    void inspectScreensAndTabs() {
        Host host = TestHost.get();
        Minecraft mc = Minecraft.m_91087_();
        try {
            host.clearFailures();
            ServerPlayer viewer = host.join("L3a");
            assertSame(viewer, host.client());
            ServerPlayer target = host.join("L3b");
            // The opening data EquipmentSlotClickPacket writes for the client: the target's profile, then the rows.
            FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
            TargetEquipmentMenu.writeProfile(buf, PlayerExtension.getOrThrow(target));
            buf.writeVarInt(2);
            var type = MenuRegistry.invseeStorageMenu.get();
            var title = new TextComponent("Backpack");
            var menu = type.create(7, mc.f_91074_.m_150109_(), buf);
            mc.m_91152_(MenuScreens.getScreenFactory(type, mc, 7, title).orElseThrow().m_96214_(menu, mc.f_91074_.m_150109_(), title));
            assertInstanceOf(StorageMenu.class, menu);
            assertInstanceOf(GenericContainerScreen.class, mc.f_91080_);
            assertEquals(18 + 36, menu.f_38839_.size());

            InvSeeTabs.openPlayerRecipes();
            assertInstanceOf(PlayerRecipesScreen.class, mc.f_91080_);

            host.op("L3a");
            InvSeeState.set(target.m_142081_(), "L3b");
            InvSeeTabs.openCraftingMenu();
            assertSame(target, assertInstanceOf(InspectMenu.class, viewer.f_36096_).getTargetExtension().entity());
            assertInstanceOf(InvSeeCraftingScreen.class, mc.f_91080_);
            InvSeeTabs.openEquipmentMenu();
            assertSame(target, assertInstanceOf(TargetEquipmentMenu.class, viewer.f_36096_).getPlayer().entity());
            assertInstanceOf(InvSeeEquipmentScreen.class, mc.f_91080_);
            assertEquals(List.of(), host.failures());
        } finally {
            mc.m_91152_(null);
            InvSeeState.clear();
            host.leave("L3b");
            host.leave("L3a");
        }
    }
}
