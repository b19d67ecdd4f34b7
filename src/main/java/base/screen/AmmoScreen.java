/*
 * Draws a container screen for a CorpseMenu from a 256x512 texture sheet by joining two slices of
 * it into one panel and printing two labels over it. The constructor sets the layout numbers,
 * m_7286_ paints the background and m_7027_ draws the labels. m_6305_ runs m_7333_, then the
 * inherited render, then m_7025_, so each later call paints over the earlier ones.
 */
package base.screen;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import menu.CorpseMenu;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

public class AmmoScreen extends AbstractContainerScreen<CorpseMenu> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("tcdeuaddons", "textures/gui/container/generic_81.png");

    public AmmoScreen(CorpseMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);

        this.f_97726_ = 176;
        this.f_97727_ = 204;
        // 110 is the y that m_7027_ uses for the second label, 3 rows under the seam at 107.
        this.f_97731_ = 110;
    }

    @Override
    protected void m_7286_(PoseStack poseStack, float partialTicks, int mouseX, int mouseY) {
        RenderSystem.m_157456_(0, TEXTURE);

        // The top 107 rows come from v=0. The second blit skips rows 107 to 178 of the sheet,
        // takes 96 rows from v=179 and places them right below at y+107, so the drawn panel is 203
        // rows tall.
        m_93133_(poseStack, this.f_97735_, this.f_97736_, 0, 0, 176, 107, 256, 512);
        m_93133_(poseStack, this.f_97735_, this.f_97736_ + 107, 0, 179, 176, 96, 256, 512);
    }

    @Override
    protected void m_7027_(PoseStack poseStack, int mouseX, int mouseY) {
        // 2105376 is 0x202020 as a packed RGB colour, and both labels use it.
        this.f_96547_.m_92889_(poseStack, this.f_96539_, this.f_97728_, this.f_97729_, 2105376);
        this.f_96547_.m_92889_(poseStack, this.f_169604_, this.f_97730_, this.f_97731_, 2105376);
    }

    @Override
    public void m_6305_(PoseStack poseStack, int mouseX, int mouseY, float partialTicks) {
        this.m_7333_(poseStack);
        super.m_6305_(poseStack, mouseX, mouseY, partialTicks);
        this.m_7025_(poseStack, mouseX, mouseY);
    }
}
