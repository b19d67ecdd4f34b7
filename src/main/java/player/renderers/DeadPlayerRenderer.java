/*
 * Draws a dead player's corpse lying flat, in that player's skin, with clothing, gear and
 * held-item layers. Each render first resolves the skin into currentSkin, which the texture lookup
 * then returns, so that lookup only holds a meaningful value during a render call. Skins come from
 * the live player list when possible, then from a shared cache, and last from an asynchronous skin
 * request whose result fills the cache; the default skin shows until then.
 */
package player.renderers;

import addons2.AddonsMod;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Vector3f;

import corpse.CorpseEntity;

import models.player.PlayerBodyModel;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DeadPlayerRenderer
        extends
        LivingEntityRenderer<CorpseEntity, PlayerBodyModel> {
    /**
     * Both sets are static and keyed by the dead player's UUID, and both the render path and the
     * skin callback write them, so they are concurrent collections.
     */
    private static final Map<UUID, ResourceLocation> SKIN_CACHE = new ConcurrentHashMap<>();
    private static final Set<UUID> PENDING_SKINS = ConcurrentHashMap.newKeySet();

    private ResourceLocation currentSkin;

    public DeadPlayerRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new PlayerBodyModel(renderManager.m_174023_(ModelLayers.f_171162_)),
                0.35F);
        this.m_115326_(new ClothingLayer(this));
        this.m_115326_(new EquipmentLayer(this));
        this.m_115326_(new ItemInHandLayer<>(this));
    }

    @Override
    public void m_7392_(CorpseEntity entity, float yaw, float partialTicks,
            PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        if (!AddonsMod.isEnabled()) {
            return;
        }

        this.currentSkin = resolveSkin(entity);
        // A null skin, from a missing UUID or a missing profile, skips the whole render, layers
        // included.
        if (this.currentSkin == null) {
            return;
        }

        // The body state must reach the model before the parent render poses and draws it.
        this.f_115290_.applyBodyState(entity.getBodyState());

        super.m_7392_(entity, yaw, partialTicks, poseStack, bufferSource, packedLight);
    }

    @Override
    protected void m_7523_(CorpseEntity entity, PoseStack poseStack, float bob,
            float yBodyRot,
            float partialTicks) {
        // Turns the body to its yaw, tips it 90 degrees about X to lay it flat, then shifts it
        // down one block and back by 0.125625; the parent's rotation setup is not called.
        poseStack.m_85845_(Vector3f.f_122225_.m_122240_(180.0F - yBodyRot));
        poseStack.m_85845_(Vector3f.f_122223_.m_122240_(90.0F));
        poseStack.m_85837_(0, -1, -0.125625);
    }

    @Override
    @NotNull
    public ResourceLocation m_5478_(@NotNull CorpseEntity entity) {
        return this.currentSkin;
    }

    @Override
    protected boolean m_6512_(CorpseEntity entity) {
        // Corpses never show a name tag.
        return false;
    }

    @Nullable
    private static ResourceLocation resolveSkin(CorpseEntity entity) {
        UUID playerUuid = entity.getDeadPlayerUuid();

        if (playerUuid == null) {
            return null;
        }

        Minecraft minecraft = Minecraft.m_91087_();

        if (minecraft.m_91403_() != null) {
            PlayerInfo playerInfo = minecraft.m_91403_().m_104949_(playerUuid);
            if (playerInfo != null) {
                ResourceLocation resolvedSkin = playerInfo.m_105337_();
                // A listed player whose resolved skin still equals the UUID's default while having
                // a textures property counts as not yet loaded and falls through. A custom skin,
                // or no textures at all, is cached and used. Example: default skin plus one
                // textures entry leads to the fall-through.
                boolean hasSignedSkin = playerInfo.m_105312_().getProperties().get("textures")
                        .size() > 0;
                if (!DefaultPlayerSkin.m_118627_(playerUuid).equals(resolvedSkin)
                        || !hasSignedSkin) {
                    SKIN_CACHE.put(playerUuid, resolvedSkin);
                    return resolvedSkin;
                }
            }
        }

        ResourceLocation cachedSkin = SKIN_CACHE.get(playerUuid);
        if (cachedSkin != null) {
            return cachedSkin;
        }

        GameProfile skinProfile = entity.createSkinProfile();
        if (skinProfile == null) {
            return null;
        }

        // add returns false while a request for this UUID is pending, so repeated frames start no
        // duplicate requests; the callback clears the entry whatever texture type arrives.
        if (PENDING_SKINS.add(playerUuid)) {
            minecraft.m_91109_().m_118817_(skinProfile, (type, skinLocation, texture) -> {
                if (type == MinecraftProfileTexture.Type.SKIN) {
                    SKIN_CACHE.put(playerUuid, skinLocation);
                }
                PENDING_SKINS.remove(playerUuid);
            }, false);
        }

        // Returns the default skin until a SKIN result is cached, since profiles without a custom
        // skin never produce one.
        return DefaultPlayerSkin.m_118627_(playerUuid);
    }
}
