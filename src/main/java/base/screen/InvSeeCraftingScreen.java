/*
 * Shows an inspected player's crafting view as one tab of a small tab set. A left click on the
 * inventory tab asks the server to reopen the target in the equipment view, and the recipe tab
 * opens the recipe view. Any other click goes to the inherited handler. The menu must be an
 * InspectMenu, since every access casts it.
 */
package base.screen;

import com.craftingdead.core.client.gui.screen.inventory.CraftingScreen;
import com.craftingdead.core.world.inventory.CraftingMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;

import menu.InspectMenu;
import network.NetworkChannel2;
import network2.OpenInspectPacket;

public class InvSeeCraftingScreen extends CraftingScreen {

    public InvSeeCraftingScreen(CraftingMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // Records the target in the shared InvSeeState as soon as the screen is built.
        InvSeeState.setPlayer(((InspectMenu) menu).getTargetExtension().entity());
    }

    public LivingEntity getInspectedPlayer() {
        return ((InspectMenu) this.f_97732_).getTargetExtension().entity();
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0 && InvSeeTabs.isInventoryTab(this.f_97735_, this.f_97736_, mouseX, mouseY)) {
            NetworkChannel2.PLAY.getSimpleChannel().sendToServer(
                    new OpenInspectPacket(((InspectMenu) this.f_97732_).getTargetUuid(), OpenInspectPacket.InspectTab.EQUIPMENT));
            return true;
        }
        if (button == 0 && InvSeeTabs.isPlayerRecipeTab(this.f_97735_, this.f_97736_, mouseX, mouseY)) {
            // Re-records the target right before opening recipes, so the recipe view reads this
            // screen's player.
            InvSeeState.setPlayer(((InspectMenu) this.f_97732_).getTargetExtension().entity());
            InvSeeTabs.openPlayerRecipes();
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }
}
