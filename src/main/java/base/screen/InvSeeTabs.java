/*
 * Static helpers for the three tabs above an inventory-style panel: they draw the tabs with item
 * icons, test mouse positions against them and open the screen or menu each tab leads to. Tabs are
 * placed from the panel's leftPos and topPos at x offsets 0, 30 and 60, 28 rows above the panel.
 * The equipment and crafting open methods branch on InvSeeState. While it is active, they request
 * the inspected target's menu through OpenInspectPacket instead of sending the player's own menu
 * messages.
 */
package base.screen;

import network.NetworkChannel2;
import network2.OpenInspectPacket;

import com.craftingdead.core.network.NetworkChannel;
import com.craftingdead.core.network.message.play.OpenCraftingMenuMessage;
import com.craftingdead.core.network.message.play.OpenEquipmentMenuMessage;
import com.craftingdead.core.world.item.ModItems;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import item.ModItems2;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;

public final class InvSeeTabs {

    /**
     * Picks which tab renderTabs draws as selected.
     */
    public enum Tab {
        INVENTORY,
        CRAFTING,
        PLAYER_RECIPES
    }

    private static final ResourceLocation EQUIPMENT_TEXTURE =
            new ResourceLocation("craftingdead", "textures/gui/container/equipment.png");

    private static final int TAB_Y = -28;
    private static final int INVENTORY_TAB_X = 0;
    private static final int CRAFTING_TAB_X = 30;
    private static final int PLAYER_RECIPES_TAB_X = 60;
    /**
     * Hit boxes are tested inclusively, so a width of 29 covers 30 columns: with offsets 0, 30 and
     * 60 the tabs cover columns 0 to 29, 30 to 59 and 60 to 89 with no overlap.
     */
    private static final int TAB_WIDTH = 29;
    private static final int TAB_HIT_HEIGHT = 28;

    public static void renderTabs(PoseStack poseStack, int leftPos, int topPos, Tab activeTab) {
        RenderSystem.m_157456_(0, BaseManagementScreen.TEXTURE_LOCATION);
        // The selected tab reads its sprite from source offset 0 and is drawn 35 tall, while the
        // others read from offset 36 and are 28 tall, so the selected one reaches 7 rows further
        // down onto the panel top. The first tab's sprite comes from column 183 and is 28 wide,
        // and the other two come from column 211 and are 29 wide.
        GuiComponent.m_93143_(poseStack, leftPos + INVENTORY_TAB_X, topPos + TAB_Y, 0, 183, activeTab == Tab.INVENTORY ? 0 : 36, 28, activeTab == Tab.INVENTORY ? 35 : 28, 256, 256);
        GuiComponent.m_93143_(poseStack, leftPos + CRAFTING_TAB_X, topPos + TAB_Y, 0, 211, activeTab == Tab.CRAFTING ? 0 : 36, 29, activeTab == Tab.CRAFTING ? 35 : 28, 256, 256);
        GuiComponent.m_93143_(poseStack, leftPos + PLAYER_RECIPES_TAB_X, topPos + TAB_Y, 0, 211, activeTab == Tab.PLAYER_RECIPES ? 0 : 36, 29, activeTab == Tab.PLAYER_RECIPES ? 35 : 28, 256, 256);
        // Icons are drawn after all three tab backgrounds so they sit on top of them.
        renderBaseTabItems(leftPos, topPos);
    }

    /**
     * Draws only the recipes tab, from the equipment texture: the sprite is always read at offset
     * 0 and only its height changes with active. The recipe book icon here is 8 rows down, not 6
     * as in renderBaseTabItems.
     */
    public static void renderPlayerRecipeTab(PoseStack poseStack, int leftPos, int topPos, boolean active) {
        RenderSystem.m_157456_(0, EQUIPMENT_TEXTURE);
        GuiComponent.m_93143_(poseStack, leftPos + PLAYER_RECIPES_TAB_X, topPos + TAB_Y, 0, 211, 0, 29, active ? 35 : 28, 256, 256);

        Minecraft.m_91087_().m_91291_().m_115203_(
                new ItemStack(ModItems2.recipeBook.get()),
                leftPos + PLAYER_RECIPES_TAB_X + 6,
                topPos + TAB_Y + 8);
    }

    /**
     * Example: with leftPos 100 and topPos 50, mouse x 160 to 189 and y 22 to 50 count as a hit.
     */
    public static boolean isPlayerRecipeTab(int leftPos, int topPos, double mouseX, double mouseY) {
        return isInside(leftPos + PLAYER_RECIPES_TAB_X, topPos + TAB_Y, TAB_WIDTH, TAB_HIT_HEIGHT, mouseX, mouseY);
    }

    public static boolean isInventoryTab(int leftPos, int topPos, double mouseX, double mouseY) {
        return isInside(leftPos + INVENTORY_TAB_X, topPos + TAB_Y, TAB_WIDTH, TAB_HIT_HEIGHT, mouseX, mouseY);
    }

    public static boolean isCraftingTab(int leftPos, int topPos, double mouseX, double mouseY) {
        return isInside(leftPos + CRAFTING_TAB_X, topPos + TAB_Y, TAB_WIDTH, TAB_HIT_HEIGHT, mouseX, mouseY);
    }

    public static void openPlayerRecipes() {
        playClick();
        // prepareRecipeScreen runs before the new PlayerRecipesScreen is built and shown.
        InvSeeState.prepareRecipeScreen();
        Minecraft.m_91087_().m_91152_(new PlayerRecipesScreen());
    }

    public static void openBaseRecipes() {
        // Unlike openPlayerRecipes, this plays a different sound at volume 2.0, does not call
        // InvSeeState and opens PlayerRecipesScreen with true.
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player != null) {
            player.m_5496_(SoundEvents.f_11713_, 2.0F, 1.0F);
        }
        Minecraft.m_91087_().m_91152_(new PlayerRecipesScreen(true));
    }

    public static void openEquipmentMenu() {
        playClick();
        // While inspecting another player, ask the server for that player's menu instead
        if (InvSeeState.active()) {
            NetworkChannel2.PLAY.getSimpleChannel().sendToServer(
                    new OpenInspectPacket(InvSeeState.target(), OpenInspectPacket.InspectTab.EQUIPMENT));
            return;
        }
        NetworkChannel.PLAY.getSimpleChannel().sendToServer(new OpenEquipmentMenuMessage());
    }

    public static void openCraftingMenu() {
        playClick();
        // This uses the same branching as openEquipmentMenu but asks for the CRAFTING tab of the
        // inspected target.
        if (InvSeeState.active()) {
            NetworkChannel2.PLAY.getSimpleChannel().sendToServer(
                    new OpenInspectPacket(InvSeeState.target(), OpenInspectPacket.InspectTab.CRAFTING));
            return;
        }
        NetworkChannel.PLAY.getSimpleChannel().sendToServer(new OpenCraftingMenuMessage());
    }

    private static void renderBaseTabItems(int leftPos, int topPos) {
        ItemRenderer itemRenderer = Minecraft.m_91087_().m_91291_();
        itemRenderer.m_115203_(
                new ItemStack(ModItems.MEDIUM_BLUE_BACKPACK.get()),
                leftPos + INVENTORY_TAB_X + 6,
                topPos + TAB_Y + 8);
        itemRenderer.m_115203_(
                new ItemStack(ModItems.PICKAXE.get()),
                leftPos + CRAFTING_TAB_X + 6,
                topPos + TAB_Y + 6);
        itemRenderer.m_115203_(
                new ItemStack(ModItems2.recipeBook.get()),
                leftPos + PLAYER_RECIPES_TAB_X + 6,
                topPos + TAB_Y + 6);
    }

    /**
     * The sound plays only when a local player exists; with none, the call does nothing.
     */
    public static void playClick() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player != null) {
            player.m_5496_(SoundEvents.f_12490_, 0.2F, 1.0F);
        }
    }

    private static boolean isInside(int left, int top, int width, int height, double mouseX, double mouseY) {
        return mouseX >= left && mouseX <= left + width && mouseY >= top && mouseY <= top + height;
    }
}
