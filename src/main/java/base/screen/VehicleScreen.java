/*
 * Container screen for a VaultMenu whose height follows the menu's row count. It draws the vanilla
 * generic_54 chest texture in two slices: the slot rows with their header, then the
 * player-inventory part joined directly below them.
 */
package base.screen;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import menu.VaultMenu;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

public class VehicleScreen extends AbstractContainerScreen<VaultMenu> {

    private final int rows;

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("minecraft", "textures/gui/container/generic_54.png");

    public VehicleScreen(VaultMenu container, Inventory inv, Component title) {
        super(container, inv, title);

        this.rows = container.getRows();

        // 🔥 TAM dynamic
        this.f_97726_ = 176;
        // Height grows by 18 px per row: 3 rows give 114 + 54 = 168, and 6 rows give 222.
        this.f_97727_ = 114 + rows * 18;

        // Kept 94 px above the bottom edge, e.g. 74 for a 168 px height.
        this.f_97731_ = this.f_97727_ - 94;
    }

    @Override
    protected void m_7286_(PoseStack stack, float partialTicks, int mouseX, int mouseY) {

        RenderSystem.m_157456_(0, TEXTURE);

        int x = this.f_97735_;
        int y = this.f_97736_;

        // 🔥 chest texture dynamic draw
        this.m_93228_(stack, x, y, 0, 0, this.f_97726_, this.rows * 18 + 17);
        // The lower 96 px slice is read from texture y 126 and placed right under the top slice,
        // which skips the texture's unused rows.
        this.m_93228_(stack, x, y + this.rows * 18 + 17, 0, 126,
                this.f_97726_, 96);
    }

    @Override
    public void m_6305_(PoseStack stack, int mouseX, int mouseY, float partialTicks) {
        this.m_7333_(stack);
        super.m_6305_(stack, mouseX, mouseY, partialTicks);
        this.m_7025_(stack, mouseX, mouseY);
    }
}
