/*
 * Changes how LevelRenderer handles block destruction progress on the client. When custom mining
 * is allowed and the mod is enabled, tick is replaced: entries whose id DamageTints recognizes are
 * kept until their stage goes negative, while others expire after one tick without an update. A
 * redirect on getUpdatedRenderTick gives tint entries the same treatment otherwise. It also raises
 * a squared-distance constant in renderLevel and points setupRender's player coordinates at a
 * spectated player when there is one. Finally, it re-renders block entities with a tint stage from
 * 0 to 9 through a decal consumer, skipping BaseCenterBlockEntity.
 */
package com.lorvolia.mod.mixin;

import addons2.AddonsMod;

import app.base2.BaseCenterBlockEntity;

import blueprint.BlueprintItem;

import clienthooks.SpectatorState;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.SheetedDecalTextureGenerator;
import com.mojang.math.Matrix4f;
import com.lorvolia.mod.config.Configuration;

import siege.DamageTints;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectMap;

import java.util.Iterator;
import java.util.SortedSet;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.BlockDestructionProgress;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LevelRenderer.class)
public abstract class LevelRendererMixin
{
    /**
     * Scales the decal up by 0.2% about the block centre so its faces lie slightly outside the
     * block entity's own geometry.
     */
    @Unique private static final float DECAL_SCALE = 1.002f;

    @Shadow private int f_109477_;
    @Shadow private ClientLevel f_109465_;
    @Shadow @Final private Int2ObjectMap<BlockDestructionProgress> f_109408_;
    @Shadow @Final private Long2ObjectMap<SortedSet<BlockDestructionProgress>> f_109409_;
    @Shadow @Final private Minecraft f_109461_;
    @Shadow @Final private BlockEntityRenderDispatcher f_172946_;
    @Shadow @Final private RenderBuffers f_109464_;

    @Shadow
    private void m_109765_(BlockDestructionProgress pBreakingProgress)
    {
    }

    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void tickDestructionProgress(CallbackInfo pInfo)
    {
        if(Configuration.SERVER_CONFIG.allowCustomMining.get() && AddonsMod.isEnabled())
        {
            // The counter is advanced here because pInfo.cancel() below skips the rest of tick.
            ++this.f_109477_;

            Iterator<BlockDestructionProgress> iterator = this.f_109408_.values().iterator();
            while (iterator.hasNext())
            {
                BlockDestructionProgress progress = iterator.next();
                int updatedTick = progress.m_139991_();
                int stage = progress.m_139988_();

                // Non-tint entries expire once more than one tick has passed since their last
                // update. For example, counter 50 and updated tick 48 gives 2 > 1, so the entry is
                // removed. Tint entries are removed only when their stage is negative.
                boolean remove = !DamageTints.isDamageTint(progress.m_142980_()) && this.f_109477_ - updatedTick > 1;

                if (stage < 0 || remove)
                {
                    iterator.remove();
                    // Removed from f_109408_ through the iterator first, then passed to m_109765_.
                    this.m_109765_(progress);
                }
            }

            // Cancelled only inside the config check, so with custom mining off tick runs
            // unchanged and getRenderTick applies instead.
            pInfo.cancel();
        }
    }

    @Redirect(method = "tick()V", at = @At(value = "INVOKE", target = "Lnet/minecraft/server/level/BlockDestructionProgress;getUpdatedRenderTick()I"))
    private int getRenderTick(BlockDestructionProgress blockdestructionprogress)
    {
        // Returning the current counter makes a tint entry look freshly updated, so any age
        // comparison in tick sees zero elapsed ticks.
        return DamageTints.isDamageTint(blockdestructionprogress.m_142980_()) ? this.f_109477_ : blockdestructionprogress.m_139991_();
    }

    /**
     * Replaces the 1024.0 constant with the square of m_193772_() * 16, but never lowers it. For
     * example, 12 gives 192 and 36864, while 2 gives 32 and stays at 1024.
     */
    @ModifyConstant(method = "renderLevel", constant = @Constant(doubleValue = 1024.0))
    private double clampRenderDistance(double pConstant)
    {
        double renderDistance = this.f_109461_.f_91066_.m_193772_() * 16;
        return Math.max(pConstant, renderDistance * renderDistance);
    }

    @Redirect(method = "setupRender", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/player/LocalPlayer;getX()D"))
    private double getCameraX(LocalPlayer localPlayer)
    {
        // With a spectated player, setupRender reads that player's coordinates instead of the
        // local player's. The Y and Z redirects below follow the same rule.
        AbstractClientPlayer clientPlayer = SpectatorState.getSpectatedPlayer();
        return clientPlayer == null ? localPlayer.m_20185_() : clientPlayer.m_20185_();
    }

    @Redirect(method = "setupRender", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/player/LocalPlayer;getY()D"))
    private double getCameraY(LocalPlayer localPlayer)
    {
        AbstractClientPlayer clientPlayer = SpectatorState.getSpectatedPlayer();
        return clientPlayer == null ? localPlayer.m_20186_() : clientPlayer.m_20186_();
    }

    @Redirect(method = "setupRender", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/player/LocalPlayer;getZ()D"))
    private double getCameraZ(LocalPlayer localPlayer)
    {
        AbstractClientPlayer clientPlayer = SpectatorState.getSpectatedPlayer();
        return clientPlayer == null ? localPlayer.m_20189_() : clientPlayer.m_20189_();
    }

    @Inject(method = "renderLevel", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/MultiBufferSource$BufferSource;endBatch()V", ordinal = 0))
    private void renderDestructionOverlays(
            PoseStack pPoseStack,
            float pPartialTick,
            long pFinishNanoTime,
            boolean pRenderBlockOutline,
            Camera pCamera,
            GameRenderer pGameRenderer,
            LightTexture pLightTexture,
            Matrix4f pProjectionMatrix,
            CallbackInfo pInfo
    )
    {
        // Nothing to draw without a client level or with an empty f_109409_ map.
        if (this.f_109465_ == null || this.f_109409_.isEmpty())
        {
            return;
        }

        Vec3 cameraPos = pCamera.m_90583_();
        double renderDistance = this.f_109461_.f_91066_.m_193772_() * 16;
        // Uses the same 1024 floor as clampRenderDistance, so both agree on the limit.
        double maxRenderDistanceSquared = Math.max(1024, renderDistance * renderDistance);

        for (Long2ObjectMap.Entry<SortedSet<BlockDestructionProgress>> entry : this.f_109409_.long2ObjectEntrySet())
        {
            // Only the last entry of each sorted set decides; -1 means there is no tint stage to
            // draw.
            int destructionStage = getDestructionStage(entry.getValue());
            if (destructionStage < 0)
            {
                continue;
            }

            BlockPos pos = BlockPos.m_122022_(entry.getLongKey());
            // Measured from the block's minimum corner, not its centre.
            double distanceSquared = this.distanceSqToCamera(pos, cameraPos);
            if (distanceSquared > maxRenderDistanceSquared)
            {
                continue;
            }

            // Positions without a block entity are skipped; only block entities get this overlay.
            BlockEntity blockEntity = this.f_109465_.m_7702_(pos);
            if (blockEntity != null)
            {
                this.renderDecal(blockEntity, destructionStage, pPoseStack, pPartialTick, cameraPos);
            }
        }
    }

    @Unique
    private void renderDecal(BlockEntity pBlockEntity, int pStage, PoseStack pPoseStack, float pPartialTick, Vec3 pCameraPos)
    {
        if(pBlockEntity instanceof BaseCenterBlockEntity)
        {
            return;
        }

        BlockPos blockPos = pBlockEntity.m_58899_();
        // Pushed here and popped at the end so the translation and scale do not leak into later
        // rendering.
        pPoseStack.m_85836_();
        pPoseStack.m_85837_(
                (double) blockPos.m_123341_() - pCameraPos.m_7096_(),
                (double) blockPos.m_123342_() - pCameraPos.m_7098_(),
                (double) blockPos.m_123343_() - pCameraPos.m_7094_()
        );
        // Translate to the centre, scale, then translate back, so the scale is applied about the
        // block centre rather than its corner.
        pPoseStack.m_85837_(0.5D, 0.5D, 0.5D);
        pPoseStack.m_85841_(DECAL_SCALE, DECAL_SCALE, DECAL_SCALE);
        pPoseStack.m_85837_(-0.5D, -0.5D, -0.5D);

        // The decal consumer takes the pose and normal matrices as they stand after the scale.
        PoseStack.Pose cameraPose = pPoseStack.m_85850_();
        SheetedDecalTextureGenerator vertexConsumer = new SheetedDecalTextureGenerator(
                this.f_109464_.m_110108_().m_6299_(BlueprintItem.get(pStage)),
                cameraPose.m_85861_(),
                cameraPose.m_85864_()
        );


        // Every render type the block entity renderer asks for is answered with the same consumer,
        // so all its geometry goes into the buffer for BlueprintItem.get(pStage).
        MultiBufferSource multiBufferSource = renderType -> vertexConsumer;
        this.f_172946_.m_112267_(pBlockEntity, pPartialTick, pPoseStack, multiBufferSource);
        pPoseStack.m_85849_();
    }

    @Unique
    private double distanceSqToCamera(BlockPos pTarget, Vec3 pCameraPos)
    {
        double dx = pTarget.m_123341_() - pCameraPos.m_7096_();
        double dy = pTarget.m_123342_() - pCameraPos.m_7098_();
        double dz = pTarget.m_123343_() - pCameraPos.m_7094_();
        return dx * dx + dy * dy + dz * dz;
    }

    @Unique
    private static int getDestructionStage(SortedSet<BlockDestructionProgress> pProgressSet)
    {
        if (pProgressSet == null || pProgressSet.isEmpty())
        {
            return -1;
        }

        BlockDestructionProgress stage = pProgressSet.last();
        int progress = stage.m_139988_();
        // Returns the stage only for a damage tint in 0..9; a non-tint entry or stage 10, for
        // example, yields -1.
        return DamageTints.isDamageTint(stage.m_142980_()) && !(progress < 0) && !(progress > 9) ? progress : -1;
    }
}
