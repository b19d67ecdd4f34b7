// Stand-in for Minecraft's BlockRenderDispatcher: looks up the baked model of a block state.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderDispatcher {
    private final BakedModel missingModel = new BakedModel();

    public BakedModel m_110910_(BlockState state) {
        // The same empty model for every state.
        return missingModel;
    }

    public void m_110912_(BlockState state, PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                          int packedOverlay) {
    }
}
