// Stand-in for CraftingDead's CraftingScreen: the screen of a player's crafting menu, with the player model beside the slots.
package com.craftingdead.core.client.gui.screen.inventory;

import com.craftingdead.core.world.inventory.CraftingMenu;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.gui.screens.inventory.EffectRenderingInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class CraftingScreen extends EffectRenderingInventoryScreen<CraftingMenu> {

    public CraftingScreen(CraftingMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void m_7286_(PoseStack poseStack, float partialTicks, int mouseX, int mouseY) {
        this.renderPlayerEntity(mouseX, mouseY);
        this.renderInteractiveTooltips(poseStack, mouseX, mouseY);
    }

    protected void renderPlayerEntity(int mouseX, int mouseY) {
        InventoryScreen.m_98850_(this.f_97735_ + 51, this.f_97736_ + 75, 30,
                this.f_97735_ + 51 - mouseX, this.f_97736_ + 25 - mouseY,
                this.f_97732_.getPlayer().entity());
    }

    protected void renderInteractiveTooltips(PoseStack poseStack, int mouseX, int mouseY) {}
}
