/*
 * Replaces the GUI icon of blueprint items with a composite. The blueprintBaseCenter item is drawn
 * at full size, and the item the blueprint builds is drawn at half size on top, one pixel in from
 * the corner. substituteStack picks the top item and returns the empty stack for anything else,
 * which leaves vanilla rendering untouched. The static rendering flag stops nested draws from
 * being substituted again. It is shared by every ItemRenderer and assumes drawing happens on one
 * thread.
 */
package com.lorvolia.mod.mixin;

import blocks.BlockRegistry;

import item.ModItems2;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemRenderer.class)
public abstract class ItemRendererMixin {
    /**
     * Scale for the overlaid item: 0.5 turns a 16-pixel icon into 8 pixels.
     */
    private static final float GUI_SCALE = 0.5F;
    // Guards against re-entering this hook while drawing the substituted items
    private static boolean rendering;

    /**
     * The full descriptor pins the one tryRenderGuiItem overload taking an entity, a stack and
     * four ints.
     */
    @Inject(
            method = "tryRenderGuiItem(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/item/ItemStack;IIII)V",
            at = @At("HEAD"),
            cancellable = true
    )
    private void replaceGuiItem(LivingEntity entity, ItemStack stack, int x, int y, int light, int overlay, CallbackInfo ci) {
        // If the nested draws below re-enter this hook, it returns so vanilla draws them plainly
        // instead of recursing.
        if (rendering) {
            return;
        }

        // Example: a blueprintChest stack yields a woodChest stack, while any non-blueprint item
        // yields the empty stack and vanilla proceeds.
        ItemStack renderedStack = substituteStack(stack);
        if (renderedStack.m_41619_()) {
            return;
        }

        // The flag is set before drawing and cleared in finally, so an exception while rendering
        // cannot leave later icons unsubstituted.
        rendering = true;
        try {
            ItemRenderer self = (ItemRenderer)(Object)this;
            // If this call re-enters the hook for the blueprintBaseCenter stack, which
            // substituteStack would itself map, the rendering flag stops it there.
            self.m_115203_(new ItemStack(ModItems2.blueprintBaseCenter.get()), x, y);
            // Adding 1 to x and y moves the half-size item one pixel in from the icon's top-left
            // corner.
            renderScaledItem(self, renderedStack, x + 1.0F, y + 1.0F, GUI_SCALE);
        } finally {
            rendering = false;
        }
        // Cancelling after both draws skips vanilla's own draw of the blueprint stack at this
        // slot.
        ci.cancel();
    }

    // Item drawn on top of a blueprint's icon; empty for anything that is not a blueprint
    private static ItemStack substituteStack(ItemStack stack) {
        // Items are compared by identity and the first match wins. The block, wall, door wall and
        // platform blueprints of each material all share that material's block.
        Item item = stack.m_41720_();

        if (item == ModItems2.blueprintBaseCenter.get()) return new ItemStack(ModItems2.baseCenter.get());
        if (item == ModItems2.blueprintSleepingBag.get()) return new ItemStack(ModItems2.sleepingBag.get());
        if (item == ModItems2.blueprintSiegeLadder.get()) return new ItemStack(ModItems2.siegeLadder.get());
        if (item == ModItems2.blueprintChest.get()) return new ItemStack(ModItems2.woodChest.get());
        if (item == ModItems2.blueprintCampfire.get()) return new ItemStack(Items.f_42781_);
        if (item == ModItems2.blueprintFurnace.get()) return new ItemStack(Items.f_41962_);
        if (item == ModItems2.blueprintWoodSign.get()) return new ItemStack(ModItems2.woodSign.get());
        if (item == ModItems2.blueprintWoodFence.get()) return new ItemStack(ModItems2.woodFence.get());
        if (item == ModItems2.blueprintWoodFenceGate.get()) return new ItemStack(ModItems2.woodFenceGate.get());
        if (item == ModItems2.blueprintCfmStrippedOakMailBox.get()) return new ItemStack(BlockRegistry.mailBoxStrippedOak.get());
        if (item == ModItems2.blueprintCfmStrippedSpruceChair.get()) return new ItemStack(BlockRegistry.chairStrippedSpruce.get());
        if (item == ModItems2.blueprintWiredFence.get()) return new ItemStack(ModItems2.wiredFence.get());
        if (item == ModItems2.blueprintWaterPump.get()) return new ItemStack(ModItems2.waterPump.get());
        if (item == ModItems2.blueprintWoodBlock.get() || item == ModItems2.blueprintWoodWall.get() || item == ModItems2.blueprintWoodDoorWall.get() || item == ModItems2.blueprintWoodPlatform.get()) return new ItemStack(ModItems2.woodBlock.get());
        if (item == ModItems2.blueprintStoneBlock.get() || item == ModItems2.blueprintStoneWall.get() || item == ModItems2.blueprintStoneDoorWall.get() || item == ModItems2.blueprintStonePlatform.get()) return new ItemStack(ModItems2.stoneBlock.get());
        if (item == ModItems2.blueprintMetalBlock.get() || item == ModItems2.blueprintMetalWall.get() || item == ModItems2.blueprintMetalDoorWall.get() || item == ModItems2.blueprintMetalPlatform.get()) return new ItemStack(ModItems2.metalBlock.get());
        if (item == ModItems2.blueprintConcreteBlock.get() || item == ModItems2.blueprintConcreteWall.get() || item == ModItems2.blueprintConcreteDoorWall.get() || item == ModItems2.blueprintConcretePlatform.get()) return new ItemStack(ModItems2.concreteBlock.get());
        if (item == ModItems2.blueprintWoodDoor.get()) return new ItemStack(ModItems2.woodDoor.get());
        if (item == ModItems2.blueprintMetalDoor.get()) return new ItemStack(ModItems2.metalDoor.get());
        if (item == ModItems2.blueprintSteelDoor.get()) return new ItemStack(ModItems2.steelDoor.get());
        if (item == ModItems2.blueprintBarbedWire.get()) return new ItemStack(ModItems2.barbedWire.get());
        if (item == ModItems2.blueprintReinforcedBarbedWire.get()) return new ItemStack(ModItems2.reinforcedBarbedWire.get());
        if (item == ModItems2.blueprintWoodSlab.get()) return new ItemStack(ModItems2.woodSlab.get());
        if (item == ModItems2.blueprintStoneSlab.get()) return new ItemStack(ModItems2.stoneSlab.get());
        if (item == ModItems2.blueprintMetalSlab.get()) return new ItemStack(ModItems2.metalSlab.get());
        if (item == ModItems2.blueprintConcreteSlab.get()) return new ItemStack(ModItems2.concreteSlab.get());
        if (item == ModItems2.blueprintSandbagSlab.get()) return new ItemStack(ModItems2.sandbagSlab.get());
        if (item == ModItems2.blueprintWoodStairs.get()) return new ItemStack(ModItems2.woodStairs.get());
        if (item == ModItems2.blueprintStoneStairs.get()) return new ItemStack(ModItems2.stoneStairs.get());
        if (item == ModItems2.blueprintMetalStairs.get()) return new ItemStack(ModItems2.metalStairs.get());
        if (item == ModItems2.blueprintConcreteStairs.get()) return new ItemStack(ModItems2.concreteStairs.get());

        // f_41583_ is the shared empty stack; the caller checks it with m_41619_ and treats it as
        // no substitution.
        return ItemStack.f_41583_;
    }

    /**
     * The offset lives in the pose, so the item is drawn at 0,0. Example: x 20, y 30 and scale 0.5
     * arrive as 21 and 31, so the 16-pixel item covers 21 to 29 across. Z is translated by 10 and
     * only X and Y are scaled. The pop must balance the push, or later GUI drawing would inherit
     * the offset and scale.
     */
    private static void renderScaledItem(ItemRenderer itemRenderer, ItemStack stack, float x, float y, float scale) {
        PoseStack poseStack = RenderSystem.m_157191_();
        poseStack.m_85836_();
        poseStack.m_85837_(x, y, 10.0F);
        poseStack.m_85841_(scale, scale, 1.0F);
        RenderSystem.m_157182_();
        itemRenderer.m_115203_(stack, 0, 0);
        poseStack.m_85849_();
        RenderSystem.m_157182_();
    }
}
