/*
 * Shows an inspected player's equipment view, the counterpart of the crafting view. A left click
 * on the crafting tab asks the server to switch views, and the recipe tab opens recipes. Two small
 * hit boxes at the vest and backpack rows send a slot click for the target. The menu must be a
 * TargetEquipmentMenu, because each access casts it.
 */
package base.screen;

import com.craftingdead.core.client.gui.screen.inventory.EquipmentScreen;
import com.craftingdead.core.world.inventory.EquipmentMenu;
import com.craftingdead.core.world.item.equipment.Equipment;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;

import menu.TargetEquipmentMenu;
import network.NetworkChannel2;
import network2.EquipmentSlotClickPacket;
import network2.OpenInspectPacket;

public class InvSeeEquipmentScreen extends EquipmentScreen {

    public InvSeeEquipmentScreen(EquipmentMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        InvSeeState.setPlayer(((TargetEquipmentMenu) menu).getPlayer().entity());
    }

    public LivingEntity getInspectedPlayer() {
        return ((TargetEquipmentMenu) this.f_97732_).getPlayer().entity();
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0 && InvSeeTabs.isCraftingTab(this.f_97735_, this.f_97736_, mouseX, mouseY)) {
            NetworkChannel2.PLAY.getSimpleChannel().sendToServer(
                    new OpenInspectPacket(((TargetEquipmentMenu) this.f_97732_).getTargetUuid(), OpenInspectPacket.InspectTab.CRAFTING));
            return true;
        }
        if (button == 0 && InvSeeTabs.isPlayerRecipeTab(this.f_97735_, this.f_97736_, mouseX, mouseY)) {
            InvSeeTabs.openPlayerRecipes();
            return true;
        }
        // The hit boxes span 12 pixels starting 95 to the right of the screen's left edge. Rows
        // are 16 pixels tall at offsets 44 and 62 from the top, so a click at offset 50 picks
        // VEST, while one at 80 matches neither row and falls through to the inherited handler.
        if (button == 0 && mouseX >= this.f_97735_ + 95 && mouseX < this.f_97735_ + 95 + 12) {
            Equipment.Slot equipmentSlot = null;
            if (mouseY >= this.f_97736_ + 44 && mouseY < this.f_97736_ + 44 + 16) {
                equipmentSlot = Equipment.Slot.VEST;
            } else if (mouseY >= this.f_97736_ + 62 && mouseY < this.f_97736_ + 62 + 16) {
                equipmentSlot = Equipment.Slot.BACKPACK;
            }
            if (equipmentSlot != null) {
                NetworkChannel2.PLAY.getSimpleChannel().sendToServer(
                        new EquipmentSlotClickPacket(((TargetEquipmentMenu) this.f_97732_).getTargetUuid(), equipmentSlot));
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }
}
