package blockrender;

import app.base2.CustomSignBlockEntity;

import blocks.CustomWallSignBlock;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Vector3f;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * Draws the mod's wood signs (standing and wall) from CustomSignBlockEntity: the board, and the
 * stick for standing signs. A wall sign hangs against the block it faces away from.
 */
public class BarrelRenderer implements BlockEntityRenderer<CustomSignBlockEntity> {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("tcdeuaddons", "textures/entity/signs/wood.png");
    // Signs are modelled at 16 pixels per block and drawn at two thirds of that.
    private static final float MODEL_SCALE = 0.6666667F;

    private final ModelPart board;
    private final ModelPart stick;

    public BarrelRenderer(BlockEntityRendererProvider.Context context) {
        // The sign layer belongs to this renderer alone, so it is baked here, not registered.
        ModelPart root = createSignLayer().m_171564_();
        // These names must match those given in createSignLayer.
        this.board = root.m_171324_("board");
        this.stick = root.m_171324_("stick");
    }

    /**
     * A 24x12x2 board whose bottom edge is 2 pixels above the pivot, on a 2x14x2 stick going down
     * from the pivot.
     */
    private static LayerDefinition createSignLayer() {
        MeshDefinition meshDefinition = new MeshDefinition();
        PartDefinition partDefinition = meshDefinition.m_171576_();
        partDefinition.m_171599_("board", CubeListBuilder.m_171558_().m_171514_(0, 0)
                .m_171481_(-12.0F, -14.0F, -1.0F, 24.0F, 12.0F, 2.0F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        partDefinition.m_171599_("stick", CubeListBuilder.m_171558_().m_171514_(0, 14)
                .m_171481_(-1.0F, -2.0F, -1.0F, 2.0F, 14.0F, 2.0F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        // The board's texture takes rows 0 to 13 (2 deep plus 12 high), so the stick's texture
        // starts at row 14 of the 64 by 32 texture.
        return LayerDefinition.m_171565_(meshDefinition, 64, 32);
    }

    @Override
    public void m_6922_(CustomSignBlockEntity sign, float partialTick, PoseStack poseStack,
                        MultiBufferSource buffer, int packedLight, int packedOverlay) {
        BlockState state = sign.m_58900_();
        boolean onWall = state.m_60734_() instanceof CustomWallSignBlock;

        poseStack.m_85836_();
        // Moving to the block centre first makes the rotation turn about it.
        poseStack.m_85837_(0.5D, 0.5D, 0.5D);
        if (onWall) {
            // A wall sign state that lacks the facing property is drawn facing north.
            Direction facing = state.m_61138_(BlockStateProperties.f_61374_)
                    ? state.m_61143_(BlockStateProperties.f_61374_) : Direction.NORTH;
            // Rotating before the wall offset keeps the offset pointing at the wall whichever way
            // the sign faces.
            poseStack.m_85845_(Vector3f.f_122225_.m_122240_(-facing.m_122435_()));
            // 5 pixels down and 7 back, against the wall behind the sign.
            poseStack.m_85837_(0.0D, -0.3125D, -0.4375D);
        }
        // This is set every frame because one stick part serves both standing and wall signs.
        this.stick.f_104207_ = !onWall;
        // y and z are flipped because the model is built with y pointing down.
        poseStack.m_85841_(MODEL_SCALE, -MODEL_SCALE, -MODEL_SCALE);
        // Board and stick share one texture, so one buffer serves both.
        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110458_(TEXTURE));
        this.board.m_104301_(poseStack, consumer, packedLight, packedOverlay);
        this.stick.m_104301_(poseStack, consumer, packedLight, packedOverlay);
        // This pairs with the push above; without it the transform would carry into whatever is
        // drawn next.
        poseStack.m_85849_();
    }
}
