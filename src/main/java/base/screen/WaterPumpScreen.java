/*
 * Paints a PumpMenu container from one texture: a background region, then a water strip and a
 * bubble strip whose heights come from the menu's scaled getters. When m_6774_ accepts the mouse
 * position for the water strip's box, a translated message carrying stored water and capacity is
 * added.
 */
package base.screen;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import menu.PumpMenu;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

public class WaterPumpScreen extends AbstractContainerScreen<PumpMenu> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("tcdeuaddons", "textures/gui/container/water_pump.png");
    private static final int BUBBLE_TEXTURE_X = 176;
    private static final int BUBBLE_TEXTURE_Y = 0;
    private static final int WATER_TEXTURE_X = 188;
    private static final int WATER_TEXTURE_Y = 0;

    public WaterPumpScreen(PumpMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.f_97726_ = 176;
        this.f_97727_ = 166;
    }

    @Override
    public void m_6305_(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
        this.m_7333_(poseStack);
        super.m_6305_(poseStack, mouseX, mouseY, partialTick);
        this.m_7025_(poseStack, mouseX, mouseY);

        // This box at (8, 7), 3 by 72, matches the water strip drawn below at left + 7 + 1 and top
        // + 7, 3 wide and at most 72 high.
        if (this.m_6774_(8, 7, 3, 72, mouseX, mouseY)) {
            this.m_96602_(poseStack, new TranslatableComponent("tooltip.tcdeuaddons.water_pump.water", this.f_97732_.getStoredWater(), this.f_97732_.getCapacity()), mouseX, mouseY);
        }
    }

    @Override
    protected void m_7286_(PoseStack poseStack, float partialTick, int mouseX, int mouseY) {
        RenderSystem.m_157456_(0, TEXTURE);
        this.m_93228_(poseStack, this.f_97735_, this.f_97736_, 0, 0, this.f_97726_, this.f_97727_);
        int waterProgress = this.f_97732_.getWaterScaled(72);
        if (waterProgress > 0) {
            // The strip is anchored at the bottom: offset skips the empty top both on screen and
            // in the texture. For example, a scaled value of 18 gives offset 54, so 18 rows are
            // copied from texture y 54 to screen y top + 61.
            int offset = 72 - waterProgress;
            this.m_93228_(poseStack, this.f_97735_ + 7 + 1, this.f_97736_ + 7 + offset, WATER_TEXTURE_X, WATER_TEXTURE_Y + offset, 3, waterProgress);
        }

        if (this.f_97732_.isProcessing()) {
            // Same bottom-anchored scheme over 16 rows: a value of 4 gives offset 12, copying 4
            // rows from texture y 12 to top + 47.
            int bubbleProgress = this.f_97732_.getProcessProgressScaled(16);
            if (bubbleProgress > 0) {
                int offset = 16 - bubbleProgress;
                this.m_93228_(poseStack, this.f_97735_ + 82 + 1, this.f_97736_ + 34 + offset + 1, BUBBLE_TEXTURE_X, BUBBLE_TEXTURE_Y + offset, 12, bubbleProgress);
            }
        }
    }

    @Override
    protected void m_7027_(PoseStack poseStack, int mouseX, int mouseY) {
        // Half the gap between f_97726_ (176) and m_92852_ of f_96539_; for example, 176 and 60
        // give 58.
        int x = (this.f_97726_ - this.f_96547_.m_92852_(this.f_96539_)) / 2;
        this.f_96547_.m_92889_(poseStack, this.f_96539_, x, this.f_97729_, 0);
    }
}
