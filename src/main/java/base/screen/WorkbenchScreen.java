package base.screen;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import menu.BaseFurnaceMenu;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

public class WorkbenchScreen extends AbstractContainerScreen<BaseFurnaceMenu> {

    private static final ResourceLocation TEXTURE = new ResourceLocation("tcdeuaddons", "textures/gui/container/furnace.png");

    public WorkbenchScreen(BaseFurnaceMenu menu, Inventory playerInventory, Component title) {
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

        // The flame works as in StorageScreen but sits at x+56, y+37: burnProgress is cut from the
        // top of the 14x13 sprite at u=176.
        if (this.f_97732_.isLit()) {
            int burnProgress = this.f_97732_.getBurnProgressScaled(13);
            this.m_93228_(poseStack, this.f_97735_ + 56, this.f_97736_ + 37 + burnProgress, 176, burnProgress, 14, 13 - burnProgress);
        }

        // The arrow sprite at u=176, v=14 is 17 tall and grows left to right up to 24 wide. With
        // metalProgress=12, the left half is drawn.
        int metalProgress = this.f_97732_.getMetalProgressScaled(24);

        // With metalProgress of 0, the draw is skipped.
        if(metalProgress > 0) {
            this.m_93228_(poseStack, this.f_97735_ + 105, this.f_97736_ + 35, 176, 14, metalProgress, 17);
        }
    }

    @Override
    protected void m_7027_(PoseStack poseStack, int mouseX, int mouseY) {
        // Centres the title across the 176-wide panel, the same as StorageScreen.
        int titleX = (this.f_97726_ - this.f_96547_.m_92852_(this.f_96539_)) / 2;

        this.f_96547_.m_92889_(poseStack, this.f_96539_, titleX, this.f_97729_, 0);
        this.f_96547_.m_92889_(poseStack, this.f_169604_, this.f_97730_, this.f_97731_,
                0);
    }
}
