// Stand-in for Minecraft's BlockEntityRenderDispatcher: the block-entity renderers by block-entity type, built once per resource load.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.Map;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class BlockEntityRenderDispatcher {
    private Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = Map.of();

    // The resource load: every registered renderer is built.
    public void m_6213_(ResourceManager resourceManager) {
        renderers = BlockEntityRenderers.m_173598_(new BlockEntityRendererProvider.Context(this));
    }

    @SuppressWarnings("unchecked")
    public <E extends BlockEntity> BlockEntityRenderer<E> m_112265_(E blockEntity) {
        return (BlockEntityRenderer<E>) renderers.get(blockEntity.m_58903_());
    }

    public <E extends BlockEntity> void m_112267_(E blockEntity, float partialTick, PoseStack poseStack,
                                                  MultiBufferSource buffer) {
        BlockEntityRenderer<E> renderer = m_112265_(blockEntity);
        // Unlike Minecraft, there is no shouldRender or view-distance check; only a null renderer
        // or a missing level skips drawing.
        if (renderer != null && blockEntity.m_58904_() != null) {
            int light = LevelRenderer.m_109541_(blockEntity.m_58904_(), blockEntity.m_58899_());
            renderer.m_6922_(blockEntity, partialTick, poseStack, buffer, light, OverlayTexture.f_118083_);
        }
    }
}
