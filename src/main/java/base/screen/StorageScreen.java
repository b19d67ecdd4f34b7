package base.screen;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import menu.BaseCampfireMenu;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

/**
 * 176x166 background. The flame overlay is drawn only while the menu's isLit() is true.
 */
public class StorageScreen extends AbstractContainerScreen<BaseCampfireMenu> {

    private static final ResourceLocation TEXTURE = new ResourceLocation("tcdeuaddons", "textures/gui/container/campfire.png");

    public StorageScreen(BaseCampfireMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.f_97726_ = 176;
        this.f_97727_ = 166;
    }

    @Override
    public void m_6305_(PoseStack poseStack, int mouseX, int mouseY, float partialTicks) {
        this.m_7333_(poseStack);
        super.m_6305_(poseStack, mouseX, mouseY, partialTicks);
        this.m_7025_(poseStack, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(PoseStack poseStack, float partialTicks, int mouseX, int mouseY) {
        RenderSystem.m_157456_(0, TEXTURE);

        this.m_93228_(poseStack, this.f_97735_, this.f_97736_, 0, 0, this.f_97726_, this.f_97727_);

        // The 14x13 flame at u=176 is cropped from the top by burnProgress. Screen y and source v
        // both shift down by burnProgress, and the height shrinks to 13 - burnProgress. With
        // burnProgress=5, the bottom 8 rows are drawn. With burnProgress=13, nothing is drawn.
        if (this.f_97732_.isLit()) {
            int burnProgress = this.f_97732_.getBurnProgressScaled(13);
            this.m_93228_(poseStack, this.f_97735_ + 81, this.f_97736_ + 36 + burnProgress, 176, burnProgress, 14, 13 - burnProgress);
        }
    }

    @Override
    protected void m_7027_(PoseStack poseStack, int mouseX, int mouseY) {
        // Centres the title in the panel. For a 60-pixel title, titleX = (176 - 60) / 2 = 58.
        int titleX = (this.f_97726_ - this.f_96547_.m_92852_(this.f_96539_)) / 2;

        this.f_96547_.m_92889_(poseStack, this.f_96539_, titleX, this.f_97729_, 0);
        this.f_96547_.m_92889_(poseStack, this.f_169604_, this.f_97730_, this.f_97731_,
                0);
    }
}
