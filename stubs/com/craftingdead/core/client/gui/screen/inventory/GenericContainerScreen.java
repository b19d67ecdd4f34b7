// Stand-in for CraftingDead's GenericContainerScreen: the screen of a generic menu, with a button returning to the equipment menu.
package com.craftingdead.core.client.gui.screen.inventory;

import com.craftingdead.core.world.inventory.GenericMenu;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.function.Consumer;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class GenericContainerScreen extends AbstractContainerScreen<GenericMenu> {

    protected Consumer<Button> returnButtonAction = button -> this.m_7379_();

    public GenericContainerScreen(GenericMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void m_7286_(PoseStack poseStack, float partialTicks, int mouseX, int mouseY) {}
}
