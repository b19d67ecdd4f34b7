package blockrender;

import app.base2.BaseStorageContainer;

import blocks.ChestBlock;

import layers.ModLayers;

import java.util.function.Function;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Vector3f;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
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
import net.minecraft.world.level.block.state.properties.ChestType;

/**
 * Draws the wood chest of a base: one model for a single chest and a left and a right half for a
 * double chest, each with its own texture. The blueprint preview calls the extended render method
 * to draw a tinted ghost chest.
 */
public class ChestBlockEntityRenderer implements BlockEntityRenderer<BaseStorageContainer> {

    private static final ResourceLocation SINGLE_TEXTURE =
            new ResourceLocation("tcdeuaddons", "textures/entity/chest/wood_chest.png");
    private static final ResourceLocation LEFT_TEXTURE =
            new ResourceLocation("tcdeuaddons", "textures/entity/chest/wood_chest_left.png");
    private static final ResourceLocation RIGHT_TEXTURE =
            new ResourceLocation("tcdeuaddons", "textures/entity/chest/wood_chest_right.png");

    private final ChestParts single;
    private final ChestParts doubleLeft;
    private final ChestParts doubleRight;

    public ChestBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
        // The three layers are registered with the entity models in onRegisterLayerDefinitions.
        EntityModelSet models = Minecraft.m_91087_().m_167973_();
        this.single = new ChestParts(models.m_171103_(ModLayers.CHEST));
        this.doubleLeft = new ChestParts(models.m_171103_(ModLayers.DOUBLE_CHEST_LEFT));
        this.doubleRight = new ChestParts(models.m_171103_(ModLayers.DOUBLE_CHEST_RIGHT));
    }

    /**
     * A 14x10x14 body inset one pixel from the block edges, a 14x5x14 lid hinged at the back edge
     * (pivot y 9, z 1) and a 2x4x1 latch on the front.
     */
    public static LayerDefinition createSingleBodyLayer() {
        // The body spans x 1 to 15, and the 2-wide latch at x 7 to 9 is centred on the block's x
        // 8.
        return createLayer(1.0F, 14.0F, 7.0F, 2.0F);
    }

    /**
     * The left half reaches the block's x 0 side so it meets the right half: 15 wide, latch half
     * on its x 0 edge.
     */
    public static LayerDefinition createDoubleBodyLeftLayer() {
        return createLayer(0.0F, 15.0F, 0.0F, 1.0F);
    }

    /**
     * The right half reaches the block's x 16 side: 15 wide from x 1, latch half on its x 16 edge.
     */
    public static LayerDefinition createDoubleBodyRightLayer() {
        return createLayer(1.0F, 15.0F, 15.0F, 1.0F);
    }

    private static LayerDefinition createLayer(float minX, float width, float lockX, float lockWidth) {
        MeshDefinition meshDefinition = new MeshDefinition();
        PartDefinition partDefinition = meshDefinition.m_171576_();
        // The body spans y 0 to 10 and z 1 to 15, one pixel in from the front and the back.
        partDefinition.m_171599_("bottom", CubeListBuilder.m_171558_().m_171514_(0, 19)
                .m_171481_(minX, 0.0F, 1.0F, width, 10.0F, 14.0F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        // The lid box starts at its pivot, so it sits at y 9 to 14, overlapping the body's top
        // pixel, and at z 1 to 15.
        partDefinition.m_171599_("lid", CubeListBuilder.m_171558_().m_171514_(0, 0)
                .m_171481_(minX, 0.0F, 0.0F, width, 5.0F, 14.0F), PartPose.m_171419_(0.0F, 9.0F, 1.0F));
        // The latch's pivot y 8 puts it at y 7 to 11 on the front, at z 15 to 16; it shares UV
        // origin (0, 0) with the lid.
        partDefinition.m_171599_("lock", CubeListBuilder.m_171558_().m_171514_(0, 0)
                .m_171481_(lockX, -1.0F, 15.0F, lockWidth, 4.0F, 1.0F), PartPose.m_171419_(0.0F, 8.0F, 0.0F));
        // The lid takes texture rows 0 to 18 (14 deep plus 5 high), which is why the body's UV
        // starts at row 19.
        return LayerDefinition.m_171565_(meshDefinition, 64, 64);
    }

    @Override
    public void m_6922_(BaseStorageContainer chest, float partialTick, PoseStack poseStack,
                        MultiBufferSource buffer, int packedLight, int packedOverlay) {
        // Colour factors of 1 draw the texture unchanged and opaque.
        render(chest, partialTick, poseStack, buffer, packedLight, packedOverlay,
                RenderType::m_110458_, 1.0F, 1.0F, 1.0F, 1.0F);
    }

    /**
     * Draws the chest with the given render-type factory and colour. The chest is turned to its
     * facing about the block centre; a state without the chest properties (an item or preview
     * outside a level) is drawn as a single chest facing north.
     */
    public void render(BaseStorageContainer chest, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight, int packedOverlay,
                       Function<ResourceLocation, RenderType> renderTypes,
                       float red, float green, float blue, float alpha) {
        BlockState state = chest.m_58900_();
        ChestType type = state.m_61138_(ChestBlock.TYPE) ? state.m_61143_(ChestBlock.TYPE) : ChestType.SINGLE;
        Direction facing = state.m_61138_(ChestBlock.FACING) ? state.m_61143_(ChestBlock.FACING) : Direction.NORTH;

        // The part and texture switches must pick the same half; any type other than LEFT or RIGHT
        // draws as a single chest.
        ChestParts parts = switch (type) {
            case LEFT -> this.doubleLeft;
            case RIGHT -> this.doubleRight;
            default -> this.single;
        };
        ResourceLocation texture = switch (type) {
            case LEFT -> LEFT_TEXTURE;
            case RIGHT -> RIGHT_TEXTURE;
            default -> SINGLE_TEXTURE;
        };

        poseStack.m_85836_();
        // Rotate about the block centre, then move back so the model's origin is the block corner
        // again.
        poseStack.m_85837_(0.5D, 0.5D, 0.5D);
        poseStack.m_85845_(Vector3f.f_122225_.m_122240_(-facing.m_122435_()));
        poseStack.m_85837_(-0.5D, -0.5D, -0.5D);
        // The caller's factory sets the render type, and this is how the preview draws its tinted
        // chest.
        VertexConsumer consumer = buffer.m_6299_(renderTypes.apply(texture));
        parts.render(poseStack, consumer, packedLight, packedOverlay, red, green, blue, alpha);
        poseStack.m_85849_();
    }

    /**
     * The parts of one chest layer, drawn as posed in the layer: lid and latch closed.
     */
    private record ChestParts(ModelPart bottom, ModelPart lid, ModelPart lock) {
        /**
         * These names must match those created in createLayer.
         */
        ChestParts(ModelPart root) {
            this(root.m_171324_("bottom"), root.m_171324_("lid"), root.m_171324_("lock"));
        }

        void render(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay,
                    float red, float green, float blue, float alpha) {
            // Every part gets the same colour, so a tint covers the whole chest.
            this.lid.m_104306_(poseStack, consumer, packedLight, packedOverlay, red, green, blue, alpha);
            this.lock.m_104306_(poseStack, consumer, packedLight, packedOverlay, red, green, blue, alpha);
            this.bottom.m_104306_(poseStack, consumer, packedLight, packedOverlay, red, green, blue, alpha);
        }
    }
}
