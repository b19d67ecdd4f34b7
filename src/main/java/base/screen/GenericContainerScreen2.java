/*
 * Draws a container screen for a LootBagMenu whose height grows with the menu's row count. The
 * background is built from two regions of one 256 by 512 texture: a top part sized to the rows and
 * a fixed 96-pixel strip below it. Both labels are drawn in black.
 */
package base.screen;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

import menu.LootBagMenu;

public class GenericContainerScreen2 extends AbstractContainerScreen<LootBagMenu> {
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("tcdeuaddons", "textures/gui/container/generic_81.png");
    private static final int LABEL_COLOR = 0x000000;

    private final int rows;

    public GenericContainerScreen2(LootBagMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // Rows are read once here and the field is final, so the size fields and the background
        // keep this row count for the screen's whole life.
        this.rows = menu.getRows();
        this.f_97726_ = 176;
        // Height is 114 plus 18 per row, so 3 rows give 168, and the field set below sits 94
        // pixels above the bottom, at 74.
        this.f_97727_ = 114 + rows * 18;
        this.f_97731_ = this.f_97727_ - 94;
    }

    @Override
    protected void m_7286_(PoseStack poseStack, float partialTick, int mouseX, int mouseY) {
        RenderSystem.m_157456_(0, TEXTURE);
        // With 3 rows the top section is 71 pixels tall, and the second blit starts at texture v
        // 179 directly under it.
        int containerHeight = rows * 18 + 17;
        m_93133_(poseStack, f_97735_, f_97736_, 0, 0, f_97726_, containerHeight, 256, 512);
        m_93133_(poseStack, f_97735_, f_97736_ + containerHeight, 0, 179, f_97726_, 96, 256, 512);
    }

    @Override
    protected void m_7027_(PoseStack poseStack, int mouseX, int mouseY) {
        this.f_96547_.m_92889_(poseStack, this.f_97732_.getLiveTitle(this.f_96541_.f_91074_), this.f_97728_, this.f_97729_, LABEL_COLOR);
        this.f_96547_.m_92889_(poseStack, this.f_169604_, this.f_97730_, this.f_97731_, LABEL_COLOR);
    }

    @Override
    public void m_6305_(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
        this.m_7333_(poseStack);
        // m_7333_ runs before the inherited render and m_7025_ after it, so the first draws
        // beneath the container and the last draws on top of it.
        super.m_6305_(poseStack, mouseX, mouseY, partialTick);
        this.m_7025_(poseStack, mouseX, mouseY);
    }
}
