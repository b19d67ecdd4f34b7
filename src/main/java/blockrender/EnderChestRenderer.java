package blockrender;

import blocks.BlockRegistry;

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
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BedBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;

/**
 * Renderer of the bed block entity type, which the sleeping bag shares with the vanilla beds
 * (BrownBedBlock.registerBlockEntitySupport). A sleeping bag is drawn as a flat padded bag with a
 * pillow at its head; every other bed as a raised mattress on four legs with its colour's texture.
 */
public class EnderChestRenderer implements BlockEntityRenderer<BedBlockEntity> {

    private static final ResourceLocation SLEEPING_BAG_TEXTURE =
            new ResourceLocation("tcdeuaddons", "textures/entity/bed/sleeping_bag.png");

    private final ModelPart bedHead;
    private final ModelPart bedFoot;
    private final ModelPart bagHead;
    private final ModelPart bagFoot;

    /**
     * All four model parts are baked once here and reused on every frame.
     */
    public EnderChestRenderer(BlockEntityRendererProvider.Context context) {
        this.bedHead = createBedLayer(true).m_171564_();
        this.bedFoot = createBedLayer(false).m_171564_();
        this.bagHead = createSleepingBagLayer(true).m_171564_();
        this.bagFoot = createSleepingBagLayer(false).m_171564_();
    }

    /**
     * Built in block pixels, y up, with the head end at z 0 (the bed facing north). The mattress
     * is 16x6x16 on 3-pixel legs at the two corners of the half's outer end.
     */
    private static LayerDefinition createBedLayer(boolean head) {
        MeshDefinition meshDefinition = new MeshDefinition();
        PartDefinition partDefinition = meshDefinition.m_171576_();
        // Each half puts its legs at its own outer end. For the head half the legs span z 0 to 3,
        // and for the foot half z 13 to 16.
        float legZ = head ? 0.0F : 13.0F;
        partDefinition.m_171599_("mattress", CubeListBuilder.m_171558_().m_171514_(0, head ? 0 : 22)
                .m_171481_(0.0F, 3.0F, 0.0F, 16.0F, 6.0F, 16.0F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        partDefinition.m_171599_("left_leg", CubeListBuilder.m_171558_().m_171514_(50, head ? 0 : 6)
                .m_171481_(0.0F, 0.0F, legZ, 3.0F, 3.0F, 3.0F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        partDefinition.m_171599_("right_leg", CubeListBuilder.m_171558_().m_171514_(50, head ? 12 : 18)
                .m_171481_(13.0F, 0.0F, legZ, 3.0F, 3.0F, 3.0F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        // The UV offsets above must fall inside this 64x64 texture.
        return LayerDefinition.m_171565_(meshDefinition, 64, 64);
    }

    /**
     * A 14-wide, 2-high pad inset one pixel from the sides; the head half also has a 10x1x5 pillow
     * two pixels in from the head end.
     */
    private static LayerDefinition createSleepingBagLayer(boolean head) {
        MeshDefinition meshDefinition = new MeshDefinition();
        PartDefinition partDefinition = meshDefinition.m_171576_();
        // The head pad spans z 1 to 16 and the foot pad z 0 to 15. The joined bag is inset one
        // pixel at both outer ends and has no gap where the halves meet.
        partDefinition.m_171599_("pad", CubeListBuilder.m_171558_().m_171514_(0, head ? 0 : 17)
                .m_171481_(1.0F, 0.0F, head ? 1.0F : 0.0F, 14.0F, 2.0F, 15.0F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        if (head) {
            partDefinition.m_171599_("pillow", CubeListBuilder.m_171558_().m_171514_(0, 34)
                    .m_171481_(3.0F, 2.0F, 2.0F, 10.0F, 1.0F, 5.0F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        }
        return LayerDefinition.m_171565_(meshDefinition, 64, 64);
    }

    @Override
    public void m_6922_(BedBlockEntity bed, float partialTick, PoseStack poseStack, MultiBufferSource buffer,
                        int packedLight, int packedOverlay) {
        BlockState state = bed.m_58900_();
        // A state without the part property is drawn as a head half.
        boolean head = !state.m_61138_(BedBlock.f_49440_) || state.m_61143_(BedBlock.f_49440_) == BedPart.HEAD;
        Direction facing = state.m_61138_(BedBlock.f_54117_) ? state.m_61143_(BedBlock.f_54117_) : Direction.NORTH;
        // Only the registered sleeping bag block gets the flat bag model. Every other bed block
        // gets the raised bed.
        boolean sleepingBag = state.m_60713_(BlockRegistry.sleepingBag.get());

        ModelPart part = sleepingBag ? (head ? this.bagHead : this.bagFoot) : (head ? this.bedHead : this.bedFoot);
        ResourceLocation texture = sleepingBag ? SLEEPING_BAG_TEXTURE : bedTexture(state.m_60734_());

        poseStack.m_85836_();
        // The models face north; north is 180 degrees in yaw, so the turn is 180 minus the facing.
        poseStack.m_85837_(0.5D, 0.0D, 0.5D);
        // Facing south (0 degrees) turns the model 180 degrees, and facing north (180) leaves it
        // as built.
        poseStack.m_85845_(Vector3f.f_122225_.m_122240_(180.0F - facing.m_122435_()));
        // Moving back by the same half block makes the turn pivot on the block centre, so the
        // model stays inside its own block.
        poseStack.m_85837_(-0.5D, 0.0D, -0.5D);
        // One texture is bound per bed: the sleeping bag's own, or the colour texture from
        // bedTexture.
        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110458_(texture));
        part.m_104301_(poseStack, consumer, packedLight, packedOverlay);
        poseStack.m_85849_();
    }

    /**
     * "minecraft:red_bed" uses "minecraft:textures/entity/bed/red.png".
     */
    private static ResourceLocation bedTexture(Block block) {
        // The block's namespace is kept, so a bed from another namespace looks among that
        // namespace's textures. A path without the _bed suffix is used whole, e.g. "x:cot" gives
        // "x:textures/entity/bed/cot.png".
        ResourceLocation id = block.getRegistryName();
        String colour = id.m_135815_().endsWith("_bed")
                ? id.m_135815_().substring(0, id.m_135815_().length() - "_bed".length())
                : id.m_135815_();
        return new ResourceLocation(id.m_135827_(), "textures/entity/bed/" + colour + ".png");
    }
}
