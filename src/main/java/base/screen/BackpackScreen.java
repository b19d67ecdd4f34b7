/*
 * Sizes and draws a chest-style container screen for an EnderChestMenu whose height follows the
 * menu's row count, using the 54-slot chest texture.
 */
package base.screen;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import menu.EnderChestMenu;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

public final class BackpackScreen extends AbstractContainerScreen<EnderChestMenu> {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("minecraft", "textures/gui/container/generic_54.png");

    public BackpackScreen(EnderChestMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.f_97726_ = 176;
        // Each row adds 18 to the height: with 3 rows the panel is 114 + 54 = 168 tall and the
        // second label sits at 168 - 94 = 74.
        this.f_97727_ = 114 + menu.getRows() * 18;
        this.f_97731_ = this.f_97727_ - 94;
    }

    @Override
    protected void m_7286_(PoseStack poseStack, float partialTicks, int mouseX, int mouseY) {
        RenderSystem.m_157456_(0, TEXTURE);

        // The top slice covers the title strip plus the slot rows (3 rows give 71), and the 96-row
        // bottom slice is always taken from v=126 and drawn right under it.
        int chestHeight = this.f_97732_.getRows() * 18 + 17;
        this.m_93228_(poseStack, this.f_97735_, this.f_97736_, 0, 0, this.f_97726_, chestHeight);
        this.m_93228_(poseStack, this.f_97735_, this.f_97736_ + chestHeight, 0, 126, this.f_97726_, 96);
    }

    @Override
    public void m_6305_(PoseStack poseStack, int mouseX, int mouseY, float partialTicks) {
        this.m_7333_(poseStack);
        super.m_6305_(poseStack, mouseX, mouseY, partialTicks);
        this.m_7025_(poseStack, mouseX, mouseY);
    }
}
