package blockrender;

import app.base2.BaseCampfireBlockEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Vector3f;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Draws the food cooking on a base campfire: up to four items lying flat on the logs, one per
 * quarter, starting from the campfire's facing and going round by 90 degrees.
 */
public class ContainerBlockRenderer implements BlockEntityRenderer<BaseCampfireBlockEntity> {

    // Items lie 0.44921875 (7.1875 pixels) above the block bottom, on top of the logs.
    private static final double ITEM_HEIGHT = 0.44921875D;
    // Each item sits 0.3125 (5 pixels) from the centre towards its corner, at 0.375 scale.
    private static final float ITEM_OFFSET = 0.3125F;
    private static final float ITEM_SCALE = 0.375F;

    public ContainerBlockRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void m_6922_(BaseCampfireBlockEntity campfire, float partialTick, PoseStack poseStack,
                        MultiBufferSource buffer, int packedLight, int packedOverlay) {
        BlockState state = campfire.m_58900_();
        // A state without the facing property falls back to north instead of failing the lookup.
        Direction facing = state.m_61138_(CampfireBlock.f_51230_) ? state.m_61143_(CampfireBlock.f_51230_) : Direction.NORTH;
        NonNullList<ItemStack> items = campfire.getCookingItems();
        ItemRenderer itemRenderer = Minecraft.m_91087_().m_91291_();
        // The seed keeps random item models (e.g. stacked variants) stable per campfire.
        int seed = campfire.m_58899_().hashCode();

        // Slot order fixes the corner. Slot 0 sits in the facing's quarter and each later slot is
        // 90 degrees further round. An empty slot leaves its corner bare.
        for (int slot = 0; slot < items.size(); slot++) {
            ItemStack stack = items.get(slot);
            if (stack.m_41619_()) {
                continue;
            }
            // Paired with the matching call at the end of the loop body, so one item's turns and
            // scale never carry into the next slot.
            poseStack.m_85836_();
            poseStack.m_85837_(0.5D, ITEM_HEIGHT, 0.5D);
            // Same corner per slot as the smoke in BaseCampfireBlockEntity.particleTick.
            poseStack.m_85845_(Vector3f.f_122225_.m_122240_(-facing.m_122435_() + slot * 90.0F));
            // Tipping 90 degrees about x lays the item flat. The offset after it then moves within
            // the item's own plane towards the corner.
            poseStack.m_85845_(Vector3f.f_122223_.m_122240_(90.0F));
            // This comes after both turns, so the offset points at the slot's corner for any
            // facing. -0.3125 on both axes puts the item about 0.44 blocks diagonally from the
            // centre.
            poseStack.m_85837_(-ITEM_OFFSET, -ITEM_OFFSET, 0.0D);
            poseStack.m_85841_(ITEM_SCALE, ITEM_SCALE, ITEM_SCALE);
            // Adding the slot to the seed gives each slot its own random model, and that model
            // stays the same from frame to frame.
            BakedModel model = itemRenderer.m_174264_(stack, campfire.m_58904_(), null, seed + slot);
            itemRenderer.m_115143_(stack, ItemTransforms.TransformType.FIXED, false, poseStack, buffer,
                    packedLight, packedOverlay, model);
            poseStack.m_85849_();
        }
    }
}
